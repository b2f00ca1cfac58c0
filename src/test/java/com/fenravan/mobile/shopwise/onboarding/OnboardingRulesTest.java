/*
 * Drives the onboarding activity under Robolectric through three flows: a first run going forward
 * and back, the categories step opened alone from the home screen's drawer, and the dealers step
 * loaded again after connectivity returns. Each test builds the activity from an intent, then
 * reads its currentStep field and the fragment in R.id.fragment_container to see where it stands.
 * Clicks post their work to the main looper, so most taps are followed by idling that looper
 * before asserting. The BackendRule field is a JUnit rule, so it wraps every test, and its waitFor
 * and settle poll or pause until the screens have their data.
 */
package com.fenravan.mobile.shopwise.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenravan.mobile.shopwise.onboarding.OnboardingTesting.list;
import static com.fenravan.mobile.shopwise.onboarding.OnboardingTesting.next;
import static com.fenravan.mobile.shopwise.onboarding.OnboardingTesting.pickACity;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.favourites.FavouritesTesting;
import com.fenravan.mobile.shopwise.onboarding.OnBoardingActivity.OnboardingStep;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;
import com.fenravan.utils.Preferences;
import com.fenravan.utils.network.connectivity.ConnectivityChangeEvent;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnboardingRulesTest {
    @Rule
    public final BackendRule backend = new BackendRule();


    @Test
    public void stepsGoInOrderBothWaysAndSkipTheLocationWhenTheCityIsKnown() throws Exception {
        // Location access and a known city are set before the activity is built, so the first run
        // starts with both in place; the asserts below show categories then lead straight to flyer
        // dealers with no location step between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        YpCityManager.get().setCity(SWApplication.getAppContext(), new City("Toronto, ON", 43.6532, -79.3832));
        ActivityController<OnBoardingActivity> controller = onboardingOfAFirstRun();
        OnBoardingActivity onboarding = controller.get();
        assertEquals(OnboardingStep.GENDER, onboarding.currentStep);
        // Tapping a gender answers the GENDER step and moves on with no tap on the next button;
        // the move is posted, so the looper is idled before the step is read.
        onboarding.findViewById(R.id.man).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnboardingStep.CATEGORIES, onboarding.currentStep);
        // next waits for the categories list to hold more than one row before it taps the button.
        next(onboarding);
        assertEquals(OnboardingStep.FLYER_DEALERS, onboarding.currentStep);
        assertTrue(onboarding.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OnBoardingFlyerDealersFragment);

        // Back goes one step back inside the activity and swaps the fragment in the container to
        // the categories one.
        onboarding.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnboardingStep.CATEGORIES, onboarding.currentStep);
        assertTrue(onboarding.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OnBoardingCategoriesFragment);
    }

    @Test
    public void preferencesFromTheDrawerOpenTheCategoriesAloneWithDone() throws Exception {
        // The drawer's first row opens the preferences; the intent it started for a result is read
        // from the main activity's shadow and used to build the onboarding, so that activity gets
        // whatever extras the drawer set.
        MainActivity main = ShellScreens.startMain();
        ListView drawer = main.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, started).setup().get();
        // More than one item in the categories list means its data has arrived.
        BackendRule.waitFor(() -> list(onboarding).getAdapter().getItemCount() > 1);

        assertEquals(OnboardingStep.CATEGORIES, onboarding.currentStep);
        TextView next = onboarding.findViewById(R.id.activity_onboarding_next_button);
        // Opened from the drawer, the button reads Done from the start and still does after a
        // category is picked, so this flow holds only the categories step.
        assertEquals(onboarding.getString(R.string.onboarding_button_done), next.getText().toString());
        // Row 1 is tapped and row 0 is not; after Done exactly one category is kept in the
        // profile.
        list(onboarding).getChildAt(1).findViewById(R.id.container).performClick();
        assertEquals(onboarding.getString(R.string.onboarding_button_done), next.getText().toString());
        next.performClick();
        assertTrue(onboarding.isFinishing());
        assertEquals(1, Profile.get().getCategories().size());
    }

    @Test
    public void reloadingTheDealersStepKeepsOneRowPerDealer() throws Exception {
        // No city is set here, so the city is picked by hand: the select_city button starts the
        // picker for a result and pickACity completes it.
        ActivityController<OnBoardingActivity> controller = onboardingOfAFirstRun();
        OnBoardingActivity onboarding = controller.get();
        onboarding.findViewById(R.id.woman).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(onboarding);
        onboarding.findViewById(R.id.select_city).performClick();
        pickACity(controller);
        // The dealers come through FlyerDealersIntentService, so the service started for it is run
        // before waiting for the rows.
        FavouritesTesting.runStartedServices(FlyerDealersIntentService.class);
        BackendRule.waitFor(() -> list(onboarding).getAdapter().getItemCount() > 1);
        // This row count must hold after both loads below, so loading again has to replace rows
        // rather than add to them.
        int rows = list(onboarding).getAdapter().getItemCount();

        // Back online: loaded again, first from what was just kept, then from the network once that is old.
        EventBus.getDefault().post(new ConnectivityChangeEvent(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list(onboarding).getAdapter().getItemCount());
        // Setting the last-loaded time to 0 makes the kept copy old, so the second connectivity
        // event goes to the network through the service again.
        Preferences.setLong(onboarding, OnBoardingFlyerDealersFragment.PREFS_LAST_LOADED_TIMESTAMP, 0);
        EventBus.getDefault().post(new ConnectivityChangeEvent(true));
        FavouritesTesting.runStartedServices(FlyerDealersIntentService.class);
        BackendRule.settle(500);
        assertEquals(rows, list(onboarding).getAdapter().getItemCount());
    }

    /** The onboarding as a first run opens it (with no step), here on its own. */
    private static ActivityController<OnBoardingActivity> onboardingOfAFirstRun() {
        Intent firstRun = new Intent(SWApplication.getAppContext(), OnBoardingActivity.class);
        return Robolectric.buildActivity(OnBoardingActivity.class, firstRun).setup();
    }
}
