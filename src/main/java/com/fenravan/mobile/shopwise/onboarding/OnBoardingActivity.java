/*
 * Runs onboarding as a fixed sequence of step fragments, shown one at a time in a single
 * container. The order of the OnboardingStep constants is the order of the flow. next moves
 * forward and onBackPressed moves back; both pass through getStepByLocationDependency, which skips
 * the location step once fine location is granted and a city is known. Fragments call back through
 * OnboardingNavigationListener to set the button label and show or hide the navigation bar. The
 * flow ends in goHome, which opens the homepage when this activity is the task root and then
 * finishes.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.homepage.HomeFragment;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.mobile.shopwise.utils.GoogleAnalyticsHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.FragmentSlider;
import com.fenravan.utils.location.LocationUtils;
import com.fenravan.utils.network.connectivity.Connectivity;
import com.fenravan.ypcity.YpCityManager;

import java.io.Serializable;

public class OnBoardingActivity extends BaseActivity implements OnboardingNavigationListener {

    /**
     * Ordinals drive both navigation and tracking, and ordinal plus one is the step number, so
     * GENDER is 1 and FLYER_DEALERS is 4. The constructor takes addToBackstack before skipable, so
     * GENDER stays off the back stack but is skippable, while LOCATION goes on the back stack but
     * is not skippable.
     */
    public enum OnboardingStep implements Serializable{
        GENDER(OnBoardingGenderFragment.class, false, true, "gender"),
        CATEGORIES(OnBoardingCategoriesFragment.class, true, true, "categories"),
        LOCATION(OnboardingLocationFragment.class, true, false, "location"),
        FLYER_DEALERS(OnBoardingFlyerDealersFragment.class, true, true, "dealers");

        Class clazz;
        boolean skipable;
        boolean addToBackstack;
        String trackingStepName;

        OnboardingStep(Class clazz, boolean addToBackstack, boolean skipable, String trackingStepName){
            this.clazz = clazz;
            this.skipable = skipable;
            this.addToBackstack = addToBackstack;
            this.trackingStepName = trackingStepName;
        }
    }

    public static final int LOCATION_PERMISSION_REQUEST = 12;

    @InjectView(R.id.activity_onboarding_navigation_bar)
    View navigationBar;
    @InjectView(R.id.activity_onboarding_next_button)
    TextView next;

    /**
     * The step on screen; load sets it only after the fragment is placed, and onBackPressed steps
     * it back.
     */
    OnboardingStep currentStep;
    /**
     * The step the flow started on; pressing back on this step leaves onboarding.
     */
    OnboardingStep initialStep;
    public static final String EXTRA_STEP = "step";

    /**
     * Tracking label, "skip" or "next", set by setNextState; it stays null until a state has been
     * set.
     */
    private String trackingEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        ButterKnife.inject(this);

        // The restored step lets the flow resume where it was after the activity is recreated.
        if (savedInstanceState != null) {
            currentStep = (OnboardingStep) savedInstanceState.getSerializable("currentStep");
        }

        Profile.get().save();

        next.setTypeface(SWApplication.getTypeFace("museo-100.otf"));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next(true);
            }
        });

        // A caller can open one specific step by passing it in EXTRA_STEP.
        if (getIntent().getExtras() != null){
            initialStep = (OnboardingStep) getIntent().getExtras().getSerializable(EXTRA_STEP);
        }

        if (initialStep == null) {
            initialStep = OnboardingStep.GENDER;

            // With no requested step, the flow resumes the saved step, or starts at GENDER when
            // there is none.
            load(currentStep != null ? currentStep : initialStep, null);

        } else {
            // A requested step is shown with the done label, so the next tap finishes onboarding
            // instead of advancing.
            load(initialStep, NextState.DONE);
        }
    }

    @Override
    public void next(boolean track) {

        if (track){
            // Both trackers receive the step name and its 1-based number, for example
            // "onboarding_categories" with 2 for CATEGORIES.
            GoogleAnalyticsHelper.getInstance().trackEvent("CLICK", String.format("%s_%s", "onboarding", currentStep.trackingStepName), trackingEvent, currentStep.ordinal() + 1);
            YPTracker.track(new TCTouch(trackingEvent, String.format("%s_%s", "onboarding", currentStep.trackingStepName), String.valueOf(currentStep.ordinal() + 1)));
        }

        // Advances only while the step is not the last constant and the button does not read done.
        // For example, from CATEGORIES the candidate is LOCATION, which becomes FLYER_DEALERS when
        // location is already granted and a city is set.
        if (currentStep.ordinal() < OnboardingStep.values().length - 1 && !isLastStep()) {
            load(getStepByLocationDependency(OnboardingStep.values()[currentStep.ordinal() + 1], false), null);
        } else {
            goHome();
        }
    }

    public boolean isLastStep(){
        // Compares the visible button text with the done string, so it depends on
        // setNextState(DONE) having been applied.
        return next.getText().equals(getString(R.string.onboarding_button_done));
    }

    @Override
    public void setNextState(NextState state) {
        // Each state also sets trackingEvent, which next reports on the following tap. SKIP uses
        // the lighter typeface and a gray bar; NEXT and DONE use the heavier typeface and a yellow
        // bar.
        switch (state) {
            case SKIP:
                trackingEvent = "skip";
                next.setTypeface(SWApplication.getTypeFace("museo-100.otf"));
                next.setText(getString(R.string.skip_button_label));
                next.setTextColor(getResources().getColor(R.color.liteBlack));
                navigationBar.setBackgroundColor(getResources().getColor(R.color.grayBg));
                break;
            case NEXT:
                trackingEvent = "next";
                next.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
                next.setText(getString(R.string.next_button_label));
                next.setTextColor(getResources().getColor(R.color.liteBlack));
                navigationBar.setBackgroundColor(getResources().getColor(R.color.ypYellow));
                break;
            case DONE:
                trackingEvent = "next";
                next.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
                next.setText(getString(R.string.onboarding_button_done));
                next.setTextColor(getResources().getColor(R.color.liteBlack));
                navigationBar.setBackgroundColor(getResources().getColor(R.color.ypYellow));
                break;
        }
    }

    @Override
    public void updateSkippable(){
        // Hides the whole bar for steps that are not skippable, which among the current constants
        // is only LOCATION.
        navigationBar.setVisibility(currentStep.skipable ? View.VISIBLE : View.GONE);
    }

    private OnboardingStep getStepByLocationDependency(OnboardingStep onboardingStep, boolean backPress) {
        // Only LOCATION is ever replaced; every other step is returned unchanged.
        if (onboardingStep == OnboardingStep.LOCATION){
            //If we already have access to location dont ask permission again
            if (Permissions.get().isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                //If user already selected a city, skip the location step
                if (YpCityManager.get().getCurrentCity(this) != null){
                    // Returns the neighbour in the direction of travel: CATEGORIES when going
                    // back, FLYER_DEALERS when going forward.
                    return OnboardingStep.values()[OnboardingStep.LOCATION.ordinal() + (backPress ? -1 : 1)];
                }
            }
        }

        return onboardingStep;
    }

    protected void goHome() {
        // The homepage is opened only when this activity is the task root; in either case the
        // activity then finishes.
        if(isTaskRoot()) {
            Action action = new Action();
            action.add(ActionTypeInputKey.ACTION, "show");
            action.add(ActionTypeInputKey.SECTION, "homepage");
            action.add("update", true);
            Navigation.go(this, getSupportFragmentManager(), action, false, HomeFragment.class.getName());
        }
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so that onCreate can read the step back when the activity is recreated.
        outState.putSerializable("currentStep", currentStep);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Below API 23 location permission is granted at install time, so geolocation is tried on
        // every resume without a permission step.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            findGeolocateCity();
        }
    }

    private void findGeolocateCity() {
        // The city lookup runs only when the network location provider is on, the device is
        // connected and no city has been chosen yet.
        if (LocationUtils.isNetworkLocationProviderEnabled(this) && Connectivity.isConnected(this)) {
            if (YpCityManager.get().getCurrentCity(this) == null) {

                YpCityManager.get().useGeolocation(this, true);
                YpCityManager.get().findCity(this);
            }
        }


    }

    private void load(OnboardingStep onboardingStepId, NextState defaultState) {
        try {
            BaseOnboardingFragment fragment;
            // Each step's class is created through its no-argument constructor and must extend
            // BaseOnboardingFragment.
            fragment = (BaseOnboardingFragment) onboardingStepId.clazz.newInstance();
            fragment.setOnboardingStepNumber(onboardingStepId.ordinal() + 1);

            // With no state given, the fragment keeps its own default.
            if (defaultState != null){
                fragment.setNextState(defaultState);
            }

            loadFragment(fragment, onboardingStepId.addToBackstack);
            // Set after the transaction, so a load that throws leaves currentStep on the previous
            // step.
            currentStep = onboardingStepId;

        } catch (Exception e) {
            // Failures are logged and swallowed, and the current screen stays in place.
            e.printStackTrace();
        }
    }

    private void loadFragment(Fragment fragment, boolean addToBackstack) {
        // The fragment's class name used here is the same name that onBackPressed passes to
        // popBackStackImmediate.
        FragmentSlider.replaceFragment(getSupportFragmentManager(), fragment, fragment.getClass().getName(), true, R.id.fragment_container, R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right, addToBackstack);
    }

    @Override
    public void onBackPressed() {
        // Back on the starting step leaves onboarding for the parent activity declared for it.
        if(currentStep == initialStep) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            // Steps back one constant and skips LOCATION the same way next does; for example, from
            // FLYER_DEALERS with a city already set this lands on CATEGORIES.
            currentStep = getStepByLocationDependency(OnboardingStep.values()[currentStep.ordinal() - 1], true);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0){
                // Flag 0 pops the entries above the named one and keeps the named entry, so the
                // previous step's fragment shows again.
                getSupportFragmentManager().popBackStackImmediate(currentStep.clazz.getName(), 0);
            }
        }
    }
}
