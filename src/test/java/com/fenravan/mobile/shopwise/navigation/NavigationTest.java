/*
 * Checks that an Action for the notification section makes Navigation start SecondaryActivity, and
 * that SecondaryActivity then shows NotificationsFragment under its class name tag. The main
 * looper is idled after each step, so queued work such as fragment transactions and posted starts
 * has run before anything is asserted.
 */
package com.fenravan.mobile.shopwise.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.notifications.NotificationsFragment;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void anActionOfAnotherActivityOpensItsFragmentInSecondaryActivity() {
        // A granted location permission and a set gender let MainActivity set up like a returning
        // user. OnboardingJobTest shows that a start without a profile begins onboarding instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Profile.get().setGender("M");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, "show");
        action.add(ActionTypeInputKey.SECTION, "notification");
        Navigation.go(main, main.getSupportFragmentManager(), action, true);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondaryActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records activity starts, so the recorded intent is replayed here to
        // build the real SecondaryActivity.
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(secondary.getSupportFragmentManager().findFragmentByTag(NotificationsFragment.class.getName()) instanceof NotificationsFragment);
    }
}
