/*
 * Runs the location step of onboarding: it asks for location permission or lets the user pick a
 * city, then advances the flow once a city is known. The fragment listens to the Permissions
 * singleton while its view exists and to YpCityManager between onResume and onPause. Permission
 * answers and results from the city picker and location settings feed into `findGeolocateCity`,
 * which starts a city lookup and swaps the content for a loading view. `onYPCity` shows the
 * content again and calls next(true). Button and intro labels are refreshed on every resume from
 * permission and network-provider state.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.mobile.shopwise.utils.GoogleAnalyticsHelper;
import com.fenravan.utils.location.LocationUtils;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

public class OnboardingLocationFragment extends BaseOnboardingFragment implements YpCityManager.OnYPCityListener,
        Permissions.Listener {

    @InjectView(R.id.location_intro) TextView locationIntro;
    @InjectView(R.id.locate_me) Button locateMe;
    @InjectView(R.id.select_city) Button selectCity;

    public static final int LOCATION_SETTINGS_REQUEST_CODE = 999;
    @InjectView(R.id.location_container) View locationContainer;
    @InjectView(R.id.loading_location) View loadingLocation;
    private View mainView;
    /**
     * Token from the last permission request; results carrying any other code are ignored, so
     * answers to requests made elsewhere are not handled here.
     */
    private int requestCode;

    @Override public void onPermissionResult(String permission, Permissions.Result result, int resultRequestCode) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) && resultRequestCode == requestCode) {
            if (result == Permissions.Result.GRANTED) {
                findGeolocateCity();
            } else {
                // A refusal falls back to choosing a city by hand in the city picker.
                YpCityManager.get().startLocationActivity(this);
                // permission denied
            }
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_onboarding_location, container, false);
        // The @InjectView fields stay null until this runs, and onResume and the click handlers
        // rely on them.
        ButterKnife.inject(this, mainView);

        locationIntro.setTypeface(SWApplication.getTypeFace("museo-300.otf"));

        // Paired with removeListener in onDestroyView so the singleton holds no reference to a
        // destroyed view.
        Permissions.get().addListener(this);

        return mainView;
    }

    @Override public void onDestroyView() {
        Permissions.get().removeListener(this);
        super.onDestroyView();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the city manager first, whatever its code, before this fragment
        // checks the two codes it handles.
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);

        // result of the city selection screen
        if (requestCode == YpCityManager.LOCATION_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // OK with a stored city advances at once; OK without one shows the loading view in
            // place of the content.
            if (YpCityManager.get().getCurrentCity(SWApplication.getAppContext()) != null) {
                onboardingNavigationListener.next(true);
            } else {
                loadingLocation.setVisibility(View.VISIBLE);
                locationContainer.setVisibility(View.GONE);
            }
        }

        // On return from location settings the lookup starts only if the network provider is now
        // on; otherwise the screen stays as it was.
        if (requestCode == LOCATION_SETTINGS_REQUEST_CODE && LocationUtils.isNetworkLocationProviderEnabled(getActivity())) {
            findGeolocateCity();
        }
    }

    @OnClick(R.id.locate_me) public void onEnableLocationServices(View view) {
        // Fine and coarse are both requested, but onPermissionResult acts only on the
        // fine-location answer.
        requestCode = Permissions.get().request(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @OnClick(R.id.select_city) public void onSelectCity(View view) {
        YpCityManager.get().startLocationActivity(this);
    }

    private void findGeolocateCity() {
        // Geolocation is switched on in the city manager before findCity; the found city comes
        // back through onYPCity while this fragment is registered.
        YpCityManager.get().useGeolocation(SWApplication.getAppContext(), true);
        YpCityManager.get().findCity(this);
        loadingLocation.setVisibility(View.VISIBLE);
        locationContainer.setVisibility(View.GONE);

    }

    @Override public void onResume() {
        super.onResume();

        // When permission is held but the network location provider is off, the select-city button
        // is restyled and made visible.
        if (!LocationUtils.isNetworkLocationProviderEnabled(getActivity())
                && Permissions.get().isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            locateMe.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            locateMe.setText(getString(R.string.onboarding_location_unavailable));
            selectCity.setTypeface(SWApplication.getTypeFace("museo-100.otf"));
            selectCity.setVisibility(View.VISIBLE);
        }

        // The labels depend only on fine-location permission: without it the button asks to enable
        // permission, with it the button offers to locate.
        if (!Permissions.get().isGranted(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            locateMe.setText(R.string.permission_onboarding_enable);
            locationIntro.setText(R.string.permission_onboarding_location_title);
        } else {
            locateMe.setText(R.string.onboarding_location_locate_me);
            locationIntro.setText(R.string.onboarding_location_intro);
        }

        // Registration lasts until onPause, so city callbacks reach only a resumed fragment.
        YpCityManager.get().register(this);

        GoogleAnalyticsHelper.getInstance().trackPageView(getPageNameWithCampaign(getOnboardingpageName()));

        // With permission already held, every resume starts a fresh lookup, so coming back to this
        // step reruns geolocation.
        if (Permissions.get().isGranted(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            findGeolocateCity();
        }
    }

    @Override public void onPause() {
        YpCityManager.get().unregister(this);
        super.onPause();
    }

    /**
     * Any city result, whatever its value, restores the content and advances the flow.
     */
    @Override public void onYPCity(City ypCity) {
        loadingLocation.setVisibility(View.GONE);
        locationContainer.setVisibility(View.VISIBLE);
        onboardingNavigationListener.next(true);
    }

    @Override public void onGeolocationRequest() {
        Log.d(OnBoardingActivity.class.getSimpleName(), "onGeolocationRequest");
    }

    @Override public void onCityExpired() {
        Log.d(OnBoardingActivity.class.getSimpleName(), "onCityExpired");
    }

    @Override public void onLocationNotFound() {
        Log.d(OnBoardingActivity.class.getSimpleName(), "onLocationNotFound");
    }

    @Override public boolean needToTrack() {
        return true;
    }

    /**
     * Uses the same campaign-qualified page name as the page view tracked in onResume, under
     * category onboarding with sub-category location.
     */
    @Override public void setupPageView() {
        getAMPage().setName(getPageNameWithCampaign(getOnboardingpageName()));
        getAMPage().setMainCategory("onboarding");
        getAMPage().getPageCategories().add("location");
    }
}
