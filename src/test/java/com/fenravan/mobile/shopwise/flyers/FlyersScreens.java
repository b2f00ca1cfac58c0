package com.fenravan.mobile.shopwise.flyers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.ExtendedFragmentStatePagerAdapter;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.NewFlyersWidgetIntentService;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from the launcher in Toronto (against the backend stand-in) and reads its flyer screens: the Flyers
 * tab's pages and the home screen's New flyers widget; runs started services as Android would.
 */
final class FlyersScreens {

    static final City TORONTO = new City("Toronto, ON", 43.6532, -79.3832, "CA", "Canada", "ON", "Toronto");

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private FlyersScreens() {
    }

    /** The launcher start of a returning user (profile set) with a chosen city, on the Home tab. */
    static MainActivity openHome() {
        return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The app started with this intent (the launcher's, a link's) by a returning user with a chosen city. */
    static MainActivity open(Intent intent) {
        endEarlierRun(NewFlyersWidgetIntentService.class);
        // Screens of earlier tests in this JVM are gone with their tests but are still registered for city changes.
        YpCityManager.get().unregisterAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Profile.get().setGender("F");
        YpCityManager.get().setCity(SWApplication.getAppContext(), TORONTO);
        return start(MainActivity.class, intent.setClass(SWApplication.getAppContext(), MainActivity.class));
    }

    /** Starts an activity as Android does and keeps it to be closed at the end of the test. */
    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** The user leaves the activity for another screen and comes back to it. */
    static void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : OPEN) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the screens the test opened, as the user leaving them does (so they stop listening for favourites,
     * cities and events): later tests in this JVM must not see them.
     */
    static void closeScreens() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** openHome, then a tap on the home screen's Flyers tab; returns when its tabs show. */
    static MainActivity openFlyersTab() throws Exception {
        final MainActivity activity = openHome();
        ((TabLayout) activity.findViewById(R.id.app_bar_tab_layout)).getTabAt(2).select();
        BackendRule.waitFor(() -> flyerTabs(activity).getTabCount() > 0);
        return activity;
    }

    /**
     * The home screen's New flyers widget once the service it starts (NewFlyersWidgetIntentService) has run, as
     * Android runs a started service, and the widget shows its dealers.
     */
    static RecyclerView newFlyersWidget(MainActivity home) throws Exception {
        BackendRule.waitFor(() -> home.findViewById(R.id.containerNewFlyers) != null);
        runStartedService(NewFlyersWidgetIntentService.class);
        RecyclerView widget = (RecyclerView) home.findViewById(R.id.containerNewFlyers).findViewById(R.id.recycler);
        // Until the service answers the widget shows empty placeholders.
        BackendRule.waitFor(() -> widget.getChildCount() > 0
                && !((TextView) widget.getChildAt(0).findViewById(R.id.flyerPeriod)).getText().toString().isEmpty());
        return widget;
    }

    /**
     * A service that an earlier test in this JVM started never ran, so its "running" flag is still up: end it, as a
     * new process would start without it.
     */
    static void endEarlierRun(Class<? extends Service> service) {
        Robolectric.buildService(service).create().destroy();
    }

    /** Runs the last started request for this service as Android would: created, then given the intent. */
    static void runStartedService(Class<? extends Service> service) {
        Intent started = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        if (started == null) {
            throw new AssertionError(service.getSimpleName() + " was not started");
        }
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    static TabLayout flyerTabs(MainActivity activity) {
        return (TabLayout) activity.findViewById(R.id.fragment_flyerdealers_tabs);
    }

    /** Selects the Flyers tab's inner tab with this title and gives its position. */
    static int selectFlyerTab(MainActivity activity, String title) {
        TabLayout tabs = flyerTabs(activity);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                shadowOf(Looper.getMainLooper()).idle();
                return i;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The view of the page now at this position of the Flyers tab's pager. */
    static View flyerPage(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_flyerdealers_pager);
        return ((ExtendedFragmentStatePagerAdapter) pager.getAdapter()).getFragmentAt(position).getView();
    }

    /** Waits for a flyers list page (event or Latest) to load and gives the ids of the flyers it shows, in order. */
    static List<String> flyerIds(MainActivity activity, int position) throws Exception {
        BackendRule.waitFor(() -> flyerPage(activity, position).findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
                && ((RecyclerView) flyerPage(activity, position).findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
        RecyclerView.Adapter<?> list = ((RecyclerView) flyerPage(activity, position).findViewById(R.id.recycler)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getItemViewType(i) == FlyersSerpFragment.RecyclerAdapter.VIEW_ITEM) {
                ids.add(String.valueOf(list.getItemId(i)));
            }
        }
        return ids;
    }

    /** What the All page's list holds: each group's letter followed by the names of its dealers. */
    static List<String> dealersShown(ExpandableListAdapter dealers) {
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < dealers.getGroupCount(); g++) {
            shown.add(String.valueOf(dealers.getGroup(g)));
            for (int c = 0; c < dealers.getChildrenCount(g); c++) {
                shown.add(((DslDealer) dealers.getChild(g, c)).getDealerName());
            }
        }
        return shown;
    }

    /** The views with this id under the given view, in layout order. */
    static List<View> all(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
