/*
 * Base for the onboarding step fragments. Each fragment is tied to its host activity's navigation
 * listener and holds the button state and step number that the activity assigns before showing it.
 * It listens on the default EventBus only while resumed, so a TagSetup event can trigger page
 * tracking that is still pending.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.app.Activity;
import android.util.Log;

import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.tracker.zentaTix.TagSetup;

import de.greenrobot.event.EventBus;

public class BaseOnboardingFragment extends BaseFragment {

    protected OnboardingNavigationListener onboardingNavigationListener;

    /**
     * The fragment keeps this default unless the activity's load passes a state through
     * setNextState.
     */
    protected OnboardingNavigationListener.NextState nextState = OnboardingNavigationListener.NextState.NEXT;
    /**
     * 1-based; the activity sets it from the step's ordinal plus one.
     */
    protected int onboardingStepNumber;
    protected boolean trackPending;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnboardingNavigationListener, or this cast throws
        // ClassCastException on attach.
        onboardingNavigationListener = (OnboardingNavigationListener) activity;
    }

    public OnboardingNavigationListener.NextState getNextState() {
        return nextState;
    }

    public void setNextState(OnboardingNavigationListener.NextState nextState) {
        this.nextState = nextState;
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    public void setOnboardingStepNumber(int stepNumber){
        onboardingStepNumber = stepNumber;
    }

    protected String getOnboardingpageName() {
        // For step 2 this yields "onboarding_2".
        return String.format("%s_%d", "onboarding", onboardingStepNumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Lets the activity show or hide its navigation bar for the step now on screen.
        onboardingNavigationListener.updateSkippable();
        Log.d("AppVars - TCSetup", "registering");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the register in onResume, so events reach the fragment only while it is
        // resumed.
        EventBus.getDefault().unregister(this);
        Log.d("AppVars - TCSetup", "unregistering");
    }

    public void onEvent(TagSetup tcSetup) {
        // A TagSetup event that arrives while no tracking is pending is ignored.
        if (trackPending) {
            Log.d("AppVars - TCSetup", "received");
            trackPage();
        }
    }
}
