package com.fenravan.mobile.shopwise.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.drawer.DrawerMenu;
import com.fenravan.mobile.shopwise.onboarding.Profile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starting the app from its launcher (onboarding done, location granted) and using its drawer and lists. */
public final class ShellScreens {

    private ShellScreens() {
    }

    public static MainActivity startMain() {
        return launchMain().get();
    }

    /** Like startMain, with the controller that recreates the screen as a rotation or a process restore does. */
    public static ActivityController<MainActivity> launchMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Profile.get().setGender("F");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(SWApplication.getAppContext(), MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the drawer entry (a DrawerMenu.MENU_* name). */
    public static void openDrawerItem(MainActivity main, String menu) {
        click((ListView) main.findViewById(R.id.drawer_list), DrawerMenu.getInstance(main).getItemPositionByName(menu));
    }

    /** The drawer's Notifications entry, opened in the SecondaryActivity it starts. */
    public static SecondaryActivity openNotifications(MainActivity main) {
        openDrawerItem(main, DrawerMenu.MENU_NOTIFICATIONS);
        SecondaryActivity screen = Robolectric.buildActivity(SecondaryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    public static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
