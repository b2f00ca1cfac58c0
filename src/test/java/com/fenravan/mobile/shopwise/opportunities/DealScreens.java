/*
 * Puts the deal screens in the state a user reaches them in: chooseCity grants location and sets
 * the city, action builds an Action from key and value pairs, and open turns that action into an
 * activity and fragment and builds them. The view helpers then read what the screen shows:
 * fragment looks one up with its class name as the tag, recycler finds a list, and texts walks the
 * view tree collecting shown text. openShopTab selects the home screen's second tab and waits for
 * its deals list to get an adapter. Tests call chooseCity before open so the screen loads deals
 * for that city.
 */
package com.fenravan.mobile.shopwise.opportunities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.ActionTypeFactory;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The deals screens as a user reaches them: a city chosen, an action followed into the activity it opens. */
public final class DealScreens {

    /**
     * DealsRequestTest expects these coordinates in the geo path, longitude first.
     */
    public static final City MONTREAL = new City("Montréal", 45.5017, -73.5673);
    /** 21 deals of the data set lie near Calgary: one more than a page of deals for you or geo results. */
    public static final City CALGARY = new City("Calgary", 51.0447, -114.0719);

    private DealScreens() {
    }

    /** The city the user picked; location access is granted, as after onboarding. */
    public static void chooseCity(City city) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        YpCityManager.get().setCity(SWApplication.getAppContext(), city);
    }

    /** An action as the config and pages JSON give it: keys that name an Action field (function, title) set it. */
    public static Action action(String... keysAndValues) {
        // Arguments go in as key then value, so their count must be even; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return ActionHelper.createActionFromMap(map);
    }

    /**
     * Opens the action the way Navigation.go does from another activity: the activity and fragment the config gives
     * it, the action in the intent.
     */
    @SuppressWarnings("unchecked")
    public static Activity open(Action action) {
        // The ActionType chosen from the action's values gives both classes: the activity to build
        // and the fragment class, passed under SecondaryActivity.FRAGMENT_CLASS_NAME next to the
        // action under "ACTION".
        ActionType type = ActionTypeFactory.getActionType(action);
        Intent intent = new Intent(SWApplication.getAppContext(), type.getActivityClass()).putExtra("ACTION", action)
                .putExtra(SecondaryActivity.FRAGMENT_CLASS_NAME, type.getFragmentClass().getName());
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) type.getActivityClass(), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the app work against the stand-in for the given time, its main looper clock moving along. */
    public static void settle(long millis) throws InterruptedException {
        // Each pass moves the looper clock 50 ms and sleeps 20 ms of real time so other threads
        // get time as well; settle(120) makes passes at t = 0, 50 and 100, so the clock moves 150
        // ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // The tag looked up is the full class name, and null comes back when no fragment was added
        // under it; the cast takes the tagged fragment to be of that type.
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** Opens the shop tab of the home screen; its pages are made by the time its deals have loaded. */
    public static ShopPageAdapter openShopTab(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.app_bar_tab_layout)).getTabAt(1).select();
        // Tab 1 is the shop tab; its pager page 1 may not exist yet, so the wait needs both that
        // page and an adapter on its deals list.
        final ViewPager pager = (ViewPager) main.findViewById(R.id.shop_page_view_pager);
        BackendRule.waitFor(() -> ((ShopPageAdapter) pager.getAdapter()).getFragmentAt(1) != null
                && recycler(((ShopPageAdapter) pager.getAdapter()).getFragmentAt(1).getView(), R.id.deals_for_you_recycler_view).getAdapter() != null);
        return (ShopPageAdapter) pager.getAdapter();
    }

    public static RecyclerView recycler(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Views that are not shown are skipped along with their children, as are empty text views; the
     * walk is depth first, parent before children, which gives layout order.
     */
    private static void collect(View view, List<String> out) {
        if (view == null || !view.isShown()) {
            return;
        }
        // A view that is both a TextView and a ViewGroup gives its own text first and then its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
