/*
 * Drives the main screen for a returning user who has not granted location. The permission
 * fragment shows first; after a denial its settings entry opens the app's details page, and a
 * later grant replaces it with the home fragment. Robolectric only records permission requests, so
 * each result is fed to the activity by hand. Shell starts the activity and idles the main looper
 * after every step.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.location.LocationPermissionFragment;
import com.fenravan.mobile.shopwise.pages.homepage.HomeFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;

/** Without the location permission the screen asks for it and replays the waiting action once granted. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aQuickRefusalOffersSettingsAndAGrantReplaysTheWaitingAction() {
        // Passing false leaves both location permissions ungranted, so the main activity starts on
        // LocationPermissionFragment, which is looked up by its class name used as the tag.
        Shell.returningUser(false);
        MainActivity main = Shell.startMain(Shell.launcher());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(LocationPermissionFragment.class.getName()) != null);

        PermissionsRequest refused = ask(main);
        // Both entries are denied, matching the two permissions that ask checked; after this
        // result the fragment shows the settings entry clicked next.
        main.onRequestPermissionsResult(refused.requestCode, refused.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Shell.idle();
        click(main, main.getString(R.string.permission_settings));
        // getNextStartedActivityForResult only finds the details page if it was started for a
        // result, not through a plain startActivity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        PermissionsRequest granted = ask(main);
        // The shadow application is granted the permissions before the result arrives, so any
        // permission check the app makes afterwards sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted.requestedPermissions);
        main.onRequestPermissionsResult(granted.requestCode, granted.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Shell.idle();
        // instanceof is also false for null, so this fails unless a HomeFragment was added under
        // its class-name tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()) instanceof HomeFragment);
    }

    /** Taps the screen's button, which asks Android for fine and coarse location (as LocationRequest listens). */
    private static PermissionsRequest ask(MainActivity main) {
        // Calling ask twice in one test works because each tap records a new request and
        // getLastRequestedPermission returns only the latest.
        click(main, main.getString(R.string.permission_onboarding_enable));
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        return request;
    }

    /**
     * Collects the views whose text matches and clicks the last one in the decor view's traversal
     * order. With no match, found.get(-1) throws and the test fails.
     */
    private static void click(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        Shell.idle();
    }
}
