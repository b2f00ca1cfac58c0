/*
 * Helpers that move the onboarding on the way a user would: find the step's list, tap the
 * navigation button once that list has loaded, and pick a city through the location picker and
 * hand the result back. They act on an activity built by the caller's ActivityController, and
 * pickACity needs the onboarding to have just started the picker for a result.
 */
package com.fenravan.mobile.shopwise.onboarding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.location.LocationActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps through the onboarding screens the way a user does. */
final class OnboardingTesting {
    private OnboardingTesting() {
    }

    /** The step's list (categories or dealers). */
    static RecyclerView list(OnBoardingActivity onboarding) {
        return onboarding.findViewById(R.id.recyclerView);
    }

    /** Waits for the step's list, then taps the navigation bar's button. */
    static void next(OnBoardingActivity onboarding) throws Exception {
        // The list is null until the step's fragment has inflated, so that is checked first; more
        // than one item means the data has arrived.
        BackendRule.waitFor(() -> list(onboarding) != null && list(onboarding).getAdapter().getItemCount() > 1);
        onboarding.findViewById(R.id.activity_onboarding_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks a city in the city picker the onboarding opened: the picker covers the onboarding, which gets the result
     * when it comes back, before it resumes.
     */
    static void pickACity(ActivityController<OnBoardingActivity> controller) {
        OnBoardingActivity onboarding = controller.get();
        Intent picker = shadowOf(onboarding).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), picker.getComponent().getClassName());
        // The onboarding is paused and stopped as if covered before the picker is built, then
        // restarted, given the result, and only then resumed.
        controller.pause().stop();
        LocationActivity city = Robolectric.buildActivity(LocationActivity.class, picker).setup().get();
        ExpandableListView cities = city.findViewById(R.id.expandableListView);
        // Taps the row at position 2 of the list of cities, passing that row's view along with the
        // click.
        cities.performItemClick(cities.getChildAt(2), 2, 0);
        controller.restart().start();
        // The result code and intent the tap set on the picker are delivered to the onboarding
        // against the intent it started with.
        shadowOf(onboarding).receiveResult(picker, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
