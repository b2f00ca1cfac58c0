/*
 * Launches MainActivity from a launcher intent under Robolectric and checks the first screen it
 * builds. The home fragment must be shown under its class-name tag, the app bar must have four
 * tabs, and the drawer list must have at least seven entries.
 */
package com.fenravan.mobile.shopwise.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.pages.homepage.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void launcherShowsHomeWithFourTabsAndTheDrawer() {
        // The permission and profile are set before the activity is built, so they are already in
        // place during its create and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Profile.get().setGender("F");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(SWApplication.getAppContext(), MainActivity.class);

        // setup() takes the activity through create, start and resume. The idle that follows runs
        // work posted during those steps, such as fragment transactions, before the assertions.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()) instanceof HomeFragment);
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.app_bar_tab_layout)).getTabCount());
        // The drawer is checked as "at least seven" rather than an exact count, so adding entries
        // does not break the test.
        assertTrue(((ListView) activity.findViewById(R.id.drawer_list)).getAdapter().getCount() >= 7);
    }
}
