/*
 * Drives the Flyers tab of MainActivity under Robolectric, using the FlyersScreens helpers to open
 * screens, pick inner tabs and search view trees. Each helper-opened screen has its controller
 * recorded, and the @After method tears all of them down, so no test sees another's screens.
 * Backend answers arrive asynchronously, so each test polls with BackendRule.waitFor and then
 * idles the main looper so posted UI work has run before it asserts.
 */
package com.fenravan.mobile.shopwise.flyers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The Flyers tab: its All page, and its pages opened from an action or a link. */
@RunWith(RobolectricTestRunner.class)
public class FlyerDealersTest {

    /**
     * JUnit applies this rule around every test method; the tests here also call its static
     * waitFor to poll until a condition holds.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void closeScreens() {
        // This runs after a failed test too, and it clears FlyersScreens' static list of open
        // controllers; without it controllers would pile up across tests.
        FlyersScreens.closeScreens();
    }

    @Test
    public void allListsTheCitysDealersAToZAndADealerExpandsToItsFlyersAndIsStarred() throws Exception {
        MainActivity activity = FlyersScreens.openFlyersTab();
        // selectFlyerTab returns the position of the tab titled "All", and flyerPage turns that
        // position into the page fragment's view.
        View all = FlyersScreens.flyerPage(activity, FlyersScreens.selectFlyerTab(activity, "All"));
        final ExpandableListView list = (ExpandableListView) all.findViewById(R.id.expandableListView);
        // The && short-circuits, so getGroupCount is never called on a null adapter; waiting for
        // at least one group also skips an adapter that is set but still empty.
        BackendRule.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);

        // dealersShown flattens each group's letter followed by its dealers' names, so this
        // expects four letter groups of one dealer each, in letter order.
        assertEquals(List.of("F", "FreshCo Foods", "P", "PharmaPlus", "S", "Sport Alpha", "T", "TechZone"),
                FlyersScreens.dealersShown(list.getExpandableListAdapter()));
        assertEquals("F", ((TextView) FlyersScreens.all(list, R.id.groupText).get(0)).getText().toString());

        // all() searches depth first in layout order, so index 0 is the first dealer's header;
        // clicking it expands that group.
        View freshCo = FlyersScreens.all(list, R.id.header).get(0);
        freshCo.performClick();
        final ViewPager flyers = (ViewPager) FlyersScreens.all(list, R.id.pager).get(0);
        BackendRule.waitFor(() -> flyers.getAdapter() != null);
        // Idling runs the pager's posted layout work so its page views, and the text views read
        // below, exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, flyers.getAdapter().getCount());
        // A set makes the check independent of the order in which the pager lays out its pages.
        Set<String> names = new HashSet<>();
        for (View name : FlyersScreens.all(flyers, R.id.flyer_dealers_flyer_item_text)) {
            names.add(((TextView) name).getText().toString());
        }
        assertEquals(Set.of("Weekly Savings", "Holiday Flyer"), names);

        View star = FlyersScreens.all(list, R.id.item_flyerdealer_child_favourite_toggle_button).get(0);
        assertEquals(View.VISIBLE, star.getVisibility());
        // Child (0, 0) is the dealer under the first group, the same row the first star toggle
        // belongs to.
        DslDealer dealer = (DslDealer) list.getExpandableListAdapter().getChild(0, 0);
        // Two clicks must toggle the favourite on and then off again, as seen through the
        // FavouritesManager singleton.
        star.performClick();
        assertTrue(FavouritesManager.get().isFavouriteFlyer(dealer));
        star.performClick();
        assertFalse(FavouritesManager.get().isFavouriteFlyer(dealer));
    }

    @Test
    public void aTabAskedForJustBeforeTheUserLeavesIsShownOnReturn() throws Exception {
        MainActivity activity = FlyersScreens.openFlyersTab();
        TabLayout tabs = FlyersScreens.flyerTabs(activity);
        // The Flyers tab opens on its first inner tab.
        assertEquals(0, tabs.getSelectedTabPosition());
        Action latest = new Action();
        latest.add(ActionTypeInputKey.ACTION, "show");
        latest.add(ActionTypeInputKey.SECTION, "flyers");
        latest.add(ActionTypeInputKey.GROUP, "latest");
        latest.add("update", true);
        // routed as MainActivity routes a notification's action: the tab switch is posted to the pager, and the user
        // leaves before it runs
        Navigation.go(activity, activity.getSupportFragmentManager(), latest, false);
        // The matching controller is paused, stopped, restarted and resumed, then the looper is
        // idled, so the posted tab switch only runs around the return.
        FlyersScreens.leaveAndReturn(activity);
        // Checking the title rather than a position keeps the test independent of tab order.
        assertEquals("Latest", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void aFlyersLinkOpensTheTabWhoseLatestPageListsTheLatestFlyersNotTheEvents() throws Exception {
        // open() retargets the VIEW intent at MainActivity and sets up the same returning user and
        // city as a launcher start.
        MainActivity activity = FlyersScreens.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shopwise-en.example/flyers")));
        // flyerTabs is null until the flyers fragment is inflated, so it is checked before the tab
        // count.
        BackendRule.waitFor(() -> FlyersScreens.flyerTabs(activity) != null && FlyersScreens.flyerTabs(activity).getTabCount() == 3);

        // the link's action (with its campaign) is every page's; the event page's section must stay its own
        assertEquals(List.of("5003", "5009", "5013", "5014", "5015", "5016", "5017", "5018", "5019", "5004"),
                FlyersScreens.flyerIds(activity, FlyersScreens.selectFlyerTab(activity, "Latest")));
    }
}
