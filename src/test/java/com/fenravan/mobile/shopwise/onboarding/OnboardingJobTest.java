/*
 * Runs a first launch from end to end. MainActivity starts OnBoardingActivity, which is driven
 * through a gender and one category, a city picked by hand, and one favourite dealer. Done then
 * finishes onboarding, opens MainActivity and leaves the profile initialized. The
 * OnboardingTesting helpers list, next and pickACity read the current step's list, move to the
 * next step and choose a city, while BackendRule.waitFor polls until lists fill from the backend.
 */
package com.fenravan.mobile.shopwise.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenravan.mobile.shopwise.onboarding.OnboardingTesting.list;
import static com.fenravan.mobile.shopwise.onboarding.OnboardingTesting.next;
import static com.fenravan.mobile.shopwise.onboarding.OnboardingTesting.pickACity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.favourites.FavouritesTesting;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();


    @Test
    public void aFirstRunGoesThroughGenderCategoriesCityAndDealersToHome() throws Exception {
        // With no profile set yet, the first start sends the user into onboarding.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class, started).setup();
        OnBoardingActivity onboarding = controller.get();

        onboarding.findViewById(R.id.woman).performClick();
        // Waits until the category list exists and holds more than one item, because item 1 is
        // clicked next.
        BackendRule.waitFor(() -> list(onboarding) != null && list(onboarding).getAdapter().getItemCount() > 1);
        list(onboarding).getChildAt(1).findViewById(R.id.container).performClick();
        assertEquals("F", Profile.get().getGender());
        assertEquals(1, Profile.get().getCategories().size());
        next(onboarding);

        // The location step: no location is granted, so the city is selected by hand.
        onboarding.findViewById(R.id.select_city).performClick();
        pickACity(controller);
        // Picking the city moves on to the dealers step without finishing the activity.
        assertEquals(OnBoardingActivity.OnboardingStep.FLYER_DEALERS, onboarding.currentStep);
        assertFalse(onboarding.isFinishing());

        // FlyerDealersIntentService fills the dealers list, but Robolectric does not run started
        // services by itself, so the helper runs it here.
        FavouritesTesting.runStartedServices(FlyerDealersIntentService.class);
        BackendRule.waitFor(() -> list(onboarding).getAdapter().getItemCount() > 1);
        list(onboarding).getChildAt(1).findViewById(R.id.container).performClick();
        TextView next = onboarding.findViewById(R.id.activity_onboarding_next_button);
        // On the last step the next button reads as done, and the clicked dealer is now the one
        // favourite.
        assertEquals(onboarding.getString(R.string.onboarding_button_done), next.getText().toString());
        assertEquals(1, FavouritesManager.get().getFavouriteDealers().size());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done finishes onboarding, starts MainActivity and marks the profile as initialized.
        assertTrue(onboarding.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Profile.get().isInitialized());
    }
}
