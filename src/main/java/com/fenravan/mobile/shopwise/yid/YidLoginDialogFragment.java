/*
 * Shows a sign-in dialog with the message passed to newInstance and two buttons, fbConnect and
 * googleConnect. Each click calls YIDSessionManager.logout and, unless a request of that kind is
 * already pending, shows the progress overlay, tracks a touch and starts a login. A successful
 * login posts YIDStatusChangedEvent(true) on the default EventBus and dismisses, but only while
 * isAlive (set in onResume, cleared in onPause). When shouldGoBack is set, onDismiss also presses
 * back on the host activity.
 */
package com.fenravan.mobile.shopwise.yid;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;

import de.greenrobot.event.EventBus;

@SuppressWarnings("deprecation")
public class YidLoginDialogFragment extends DialogFragment {
    private TextView loginMessage;
    private FrameLayout progressBar;
    private boolean shouldGoBack    = false;
    /**
     * True only between onResume and onPause; the login callbacks check it so they call dismiss
     * only while the fragment is resumed.
     */
    boolean         isAlive;
    private AlertDialog     mAlert;
    private TCPage          mTCPage;
    private ImageButton     fbConnect, googleConnect;
    private boolean isFbRequestSent = false;

    private boolean isGoogleRequestSent = false;

    /**
     * onCreateView reads the "message" key from these arguments, so the fragment must be built
     * here; without arguments, getArguments() returns null and onCreateView throws.
     */
    public static YidLoginDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);

        YidLoginDialogFragment fragment = new YidLoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.yid_login_dialog_fragment_layout, container, false);
        progressBar = (FrameLayout) v.findViewById(R.id.login_progress_bar);

        loginMessage = (TextView) v.findViewById(R.id.yid_login_fragment_layout_top_msg);
        loginMessage.setText(getArguments().getString("message"));

        // hide title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setStyles(v);

        // Login button
        fbConnect = (ImageButton) v.findViewById(R.id.yid_login_fragment_layout_fb_connect_btn);
        googleConnect = (ImageButton) v.findViewById(R.id.yid_login_fragment_layout_google_connect_btn);

        fbConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout runs on every click, before the pending check, so a repeat tap while a
                // request is in flight still calls it.
                YIDSessionManager.logout(getActivity());

                // isFbRequestSent blocks a second request until onSuccess or showLoginError clears
                // it.
                if (!isFbRequestSent) {
                    showProgressBar();
                    isFbRequestSent = true;
                    YPTracker.track(new TCTouch("sign-up-facebook", "in_overlay", "1"));

                    YIDSessionManager.facebookLogin(getActivity(), new YIDSessionManager.YIDLoginHandler() {

                        @Override
                        public void onSuccess() {
                            isFbRequestSent = false;

                            // the activity may be gone by the time the login request returns
                            if (getActivity() != null) {
                                // Clearing shouldGoBack keeps the dismiss that follows a
                                // successful login from calling onBackPressed on the activity in
                                // onDismiss.
                                shouldGoBack = false;
                                EventBus.getDefault().post(new YIDStatusChangedEvent(true));
                                // If the fragment is paused when the reply arrives, it is not
                                // dismissed here; onResume dismisses it later if the session is
                                // then valid.
                                if (isAlive) {
                                    dismiss();
                                }                              
                            }
                        }

                        @Override
                        public void onFailure(YIDSessionManager.YIDLoginHandler.Error yidError, Throwable error) {
                            showLoginError();
                        }
                    });
                }
            }
        });

        googleConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YIDSessionManager.logout(getActivity());

                if (!isGoogleRequestSent) {
                    showProgressBar();
                    isGoogleRequestSent = true;
                    YPTracker.track(new TCTouch("sign-up-google", "in_overlay", "1"));

                    YIDSessionManager.googlePlusLogin(getActivity(), new YIDSessionManager.YIDLoginHandler() {
                        @Override
                        public void onSuccess() {
                            isGoogleRequestSent = false;
                            hideProgressBar();
                            // the activity may be gone by the time the login request returns
                            if (getActivity() != null) {

                                EventBus.getDefault().post(new YIDStatusChangedEvent(true));

                                if (isAlive) {
                                    dismiss();
                                }
                            }
                        }

                        @Override
                        public void onFailure(YIDSessionManager.YIDLoginHandler.Error yidError, Throwable error) {
                            showLoginError();
                        }
                    });
                }
            }
        });
        trackPage();
        return v;
    }

    /**
     * Clears both request flags so either button can start a new attempt, then shows an alert
     * unless the fragment is detached.
     */
    private void showLoginError() {
        hideProgressBar();
        isFbRequestSent = false;
        isGoogleRequestSent = false;

        // AlertDialog.Builder needs the activity as its context, so a detached fragment shows no
        // alert; the flags and progress bar are still reset.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle(getString(R.string.login_error_title))
            .setMessage(R.string.login_error_message)
            .setPositiveButton(getString(R.string.popup_ok), null);
        mAlert = builder.create();
        // When the alert closes, whether by OK or otherwise, logout runs again.
        mAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
               YIDSessionManager.logout(getActivity());
            }
        });
        mAlert.show();
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 668 closes this dialog; any other code is ignored after the super call.
        switch (requestCode) {
            case 668: // login intercept activity result
                dismiss();
                break;

            default: break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onBackPressed runs before super.onDismiss, and only when
        // setBackPressDismissActivity(true) was called and the fragment is still attached.
        if (shouldGoBack && getActivity() != null) {
            getActivity().onBackPressed();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        isAlive = true;
        // close the dialog if a session is valid
        if(YIDSessionManager.isSessionValid(SWApplication.getAppContext())) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        isAlive = false;
        super.onPause();
    }

    /**
     * With true, dismissing the dialog for any reason except a successful fbConnect login also
     * sends a back press to the host activity.
     */
    public void setBackPressDismissActivity(boolean flag) {
        this.shouldGoBack = flag;
    }

    /**
     * Sends one page event each time onCreateView runs, in manual track mode, with the current
     * language as the "#pg_lang#" parameter.
     */
    private void trackPage() {

        mTCPage = new TCPage();
        mTCPage.setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        mTCPage.setMainCategory("yid");
        mTCPage.getParams().put("#pg_lang#", Localization.getLanguage());
        mTCPage.setName("yid_login_intercept");
        YPTracker.track(mTCPage);
    }

    /**
     * yid_login_fragment_layout_top_msg is the same view as loginMessage, so the top text gets
     * both the argument message and this typeface.
     */
    private void setStyles(View v) {
        TextView topText = ((TextView) v.findViewById(R.id.yid_login_fragment_layout_top_msg));
        TextView separatorText = ((TextView) v.findViewById(R.id.yid_login_fragment_layout_separator_text));
        TextView bottomMessage = ((TextView) v.findViewById(R.id.yid_login_fragment_layout_bottom_msg));

        topText.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
        separatorText.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
        bottomMessage.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
    }
}
