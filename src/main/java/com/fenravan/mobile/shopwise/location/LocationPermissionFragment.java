/*
 * Gate screen shown until fine location permission is granted. Each resume checks that permission.
 * If it is granted, the fragment starts the app's location-dependent features and navigates to the
 * Action stored in the "action" argument. Otherwise it shows a retryable error whose button
 * requests fine and coarse location. Results arrive through the Permissions listener, which is
 * registered in onCreateView and removed in onDestroyView. A grant takes the same
 * launch-and-navigate path, and a permanent denial shows a snackbar over the root view.
 */
package com.fenravan.mobile.shopwise.location;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.mobile.shopwise.utils.Error;

public class LocationPermissionFragment extends BaseFragment implements
        Permissions.Listener {

    /**
     * Empty RelativeLayout created in onCreateView; it is the fragment's view, so showError
     * reaches it through getView(), and it also anchors the permission snackbar.
     */
    private ViewGroup mainView;

    @Override
    public void onPermissionResult(final String name, final Permissions.Result result, final int requestCode) {

        // Results for any other permission, including the coarse location requested with it, are
        // ignored.
        if (name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Any result other than these two does nothing here, so the retry screen stays shown.
            if (result == Permissions.Result.GRANTED) {
                SWApplication.launchLocationDependantFunctionality();
                finish();
            } else if (result == Permissions.Result.DENIED_PERMANENTLY) {
                Permissions.get().showPermissionsSnackBar(mainView, R.string.permission_required_location);
            }
        }

    }

    protected void finish() {
        // Reads the destination Action from the "action" argument and passes it, with the
        // activity's support fragment manager, to Navigation.go.
        Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), (Action) getArguments().getSerializable("action"), true);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_location);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = new RelativeLayout(getActivity());
        // Pairs with the removal in onDestroyView, so the listener is registered only while the
        // view exists.
        Permissions.get().addListener(this);
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Permissions.get().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Permissions.get().isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // If the user has actually granted the permission, exit this fragment
            SWApplication.launchLocationDependantFunctionality();
            finish();
        } else {
            // Permission not granted yet: show the retry screen
            showError();
        }
    }

    protected void showError() {
        // The overrides supply the error icon, title, description and retry label; retrying shows
        // the system permission request.
        Error.showError(getActivity(), getView(), Error.Type.OTHER_RETRYABLE, -1, new Error.OnRetryListener() {
            @Override
            public void onRetry() {
                // Both fine and coarse location are requested, but onPermissionResult acts only on
                // the fine location result.
                Permissions.get().request(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }, new Error.MessagesOverride() {
            @Override
            public int getErrorResourceId() {
                return R.drawable.icon_location_error;
            }

            @Override
            public String getErrorMsgTitle() {
                return getString(R.string.permission_required_location);
            }

            @Override
            public String getErrorMsgDescription() {
                return getString(R.string.permission_onboarding_location_title);
            }

            @Override
            public String getRetryText() {
                return getString(R.string.permission_onboarding_enable);
            }
        });
    }

}
