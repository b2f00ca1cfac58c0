/*
 * Onboarding step that asks for the user's gender. The buttons start out reflecting the gender
 * stored in the profile, and the intro text differs depending on whether an install time is
 * already stored. Choosing a button stores "F" or "M" in the profile, reports the choice to both
 * trackers and as a user property, and moves the flow forward. The next state is SKIP until a
 * gender is chosen and NEXT afterwards.
 */
package com.fenravan.mobile.shopwise.onboarding;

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
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.utils.GoogleAnalyticsHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.tracker.zentaTix.TCTracker;
import com.fenravan.utils.Preferences;

public class OnBoardingGenderFragment extends BaseOnboardingFragment {

    @InjectView(R.id.man)
    Button man;
    @InjectView(R.id.woman)
    Button woman;
    @InjectView(R.id.intro)
    TextView intro;
    @InjectView(R.id.intro2)
    TextView intro2;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent; inject must fill the annotated fields before they are read
        // below.
        final View view = inflater.inflate(R.layout.fragment_onboarding_gender, null, false);
        ButterKnife.inject(this, view);

        // restore the gender already stored in the profile
        man.setSelected("M".equals(Profile.get().getGender()));
        woman.setSelected("F".equals(Profile.get().getGender()));
        man.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        woman.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        intro.setTypeface(SWApplication.getTypeFace("museo-100.otf"));

        //Check if upgrade or before installing the app for the first time
        intro.setText(Preferences.exists(getActivity(), "PREF_INSTALL_TIME") ? R.string.onboarding_intro_upgrade : R.string.onboarding_intro_new);
        intro2.setTypeface(SWApplication.getTypeFace("museo-300.otf"));

        // Neither button is selected when the stored gender is missing or is neither "M" nor "F",
        // so the step can be skipped.
        if (!woman.isSelected() && !man.isSelected()) {
            onboardingNavigationListener.setNextState(OnboardingNavigationListener.NextState.SKIP);
        } else {
            onboardingNavigationListener.setNextState(OnboardingNavigationListener.NextState.NEXT);
        }

        return view;
    }

    @OnClick({R.id.man, R.id.woman})
    public void onGenderSelected(View v) {
        // The fields are null after the view injector's reset, so a click arriving then does
        // nothing.
        if (man != null && woman != null) {
            man.setSelected(false);
            woman.setSelected(false);
            // Clearing both buttons before selecting the tapped one keeps exactly one of them
            // selected.
            v.setSelected(true);
            Profile.get().setGender(v.getId() == R.id.woman ? "F" : "M");
            onboardingNavigationListener.setNextState(getNextState());

            final String action = v.getId() == R.id.woman ? "select_gender_woman" : "select_gender_man";

            //GA
            GoogleAnalyticsHelper.getInstance().trackEvent("CLICK", String.format("%s_%s", "onboarding", "gender"), action, onboardingStepNumber);
            YPTracker.track(new TCTouch(action, String.format("%s_%s", "onboarding", "gender"), String.valueOf(onboardingStepNumber)));
            //Swrve
            SwrveWrapper.getInstance().addProperty(getContext(), "ypsw.gender", Profile.get().getSupportedGender(Profile.get().getGender()));

            // Moves on at once, so one tap both records the gender and advances the flow.
            onboardingNavigationListener.next(false);
        }
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // When the tracker dataset is not ready, tracking is marked as pending, but the page
        // details below are set either way.
        if (TCTracker.getsAppDataset() == null) {
            trackPending = true;
            final String LOG_TAG = "AppVars - TCSetup";
            Log.d(LOG_TAG, "set track pending");
        }

        getAMPage().setName(getPageNameWithCampaign(getOnboardingpageName()));
        getAMPage().setMainCategory("onboarding");
        getAMPage().getPageCategories().add("gender");
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().trackPageView(getPageNameWithCampaign(getOnboardingpageName()));
    }
}
