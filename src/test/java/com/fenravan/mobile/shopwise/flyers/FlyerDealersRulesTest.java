package com.fenravan.mobile.shopwise.flyers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealersAdapter;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategory;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategoryListDialogFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules the Flyers tab's All page rests on: dealers grouped A to Z, narrowed to the categories chosen in Refine,
 * and an expanded dealer's flyers fetched when the DSL answered the dealer without them (or without their pages).
 */
@RunWith(RobolectricTestRunner.class)
public class FlyerDealersRulesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void closeScreens() {
        // Closes the screens that the FlyersScreens helpers opened during the test.
        FlyersScreens.closeScreens();
    }

    @Test
    public void dealersAreGroupedUnderTheCapitalOfTheirFirstLetterInNameOrder() {
        // The activity is built but not set up; here it serves only as the adapter's context.
        FlyerDealersAdapter adapter = new FlyerDealersAdapter(Robolectric.buildActivity(MainActivity.class).get());
        List<DslDealer> dealers = new ArrayList<>();
        // The names cover a lower-case first letter, a leading digit and an empty name.
        for (String name : new String[]{"Zoo Store", "bravo Market", "7-Eleven", "Apple Farm", "", "Bargain Hut", "Aldo"}) {
            // Each dealerId is the list's size before the add, so the ids run from 0 to 6 in array
            // order.
            dealers.add(new Gson().fromJson("{\"dealerId\":\"" + dealers.size() + "\",\"dealerName\":\"" + name + "\"}", DslDealer.class));
        }
        adapter.setData(dealers);

        // Each header comes before its dealers. "7-Eleven" falls under "#", and "bravo Market"
        // sorts after "Bargain Hut" under "B", so case is ignored. The dealer with the empty name
        // appears nowhere.
        assertEquals(List.of("#", "7-Eleven", "A", "Aldo", "Apple Farm", "B", "Bargain Hut", "bravo Market", "Z", "Zoo Store"), FlyersScreens.dealersShown(adapter));
    }

    @Test
    public void refineNarrowsTheDealersToTheChosenCategories() throws Exception {
        MainActivity activity = FlyersScreens.openFlyersTab();
        ExpandableListView list = (ExpandableListView) FlyersScreens.flyerPage(activity, FlyersScreens.selectFlyerTab(activity, "All"))
                .findViewById(R.id.expandableListView);
        // The list is filled asynchronously; the test waits for its first group.
        BackendRule.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);

        refine(activity, "Electronics");
        // With only Electronics ticked, TechZone is the one dealer left.
        BackendRule.waitFor(() -> FlyersScreens.dealersShown(list.getExpandableListAdapter()).equals(List.of("T", "TechZone")));

        refine(activity, "Grocery");
        // The second Refine only ticks Grocery, yet both dealers are shown, so the earlier choice
        // is kept.
        BackendRule.waitFor(() -> FlyersScreens.dealersShown(list.getExpandableListAdapter()).equals(List.of("F", "FreshCo Foods", "T", "TechZone")));
    }

    @Test
    public void anExpandedDealerAnsweredWithoutFlyersShowsTheFlyersFetchedForIt() throws Exception {
        // A dealer answered with no flyers field at all.
        ViewPager flyers = expandOnAllPage("{\"dealerId\":\"2\",\"dealerName\":\"FreshCo Foods\"}");
        // The pager reaches two pages once the dealer's flyers have been fetched.
        BackendRule.waitFor(() -> flyers.getAdapter().getCount() == 2);
        // Lets the pager build its page views before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> names = new HashSet<>();
        for (View name : FlyersScreens.all(flyers, R.id.flyer_dealers_flyer_item_text)) {
            names.add(((TextView) name).getText().toString());
        }
        // Compared as a set, so the order of the pager's pages is not checked.
        assertEquals(Set.of("Weekly Savings", "Holiday Flyer"), names);
    }

    @Test
    public void eachFlyerAnsweredWithoutPagesOfAFavouriteDealerGetsItsOwnThumbnail() throws Exception {
        // the images Picasso is asked for
        List<String> loaded = new CopyOnWriteArrayList<>();
        // Picasso refuses a new singleton while one exists, so the field is cleared by reflection
        // first.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // Records each request's URI and passes the request on unchanged.
        Picasso.setSingletonInstance(new Picasso.Builder(SWApplication.getAppContext())
                .requestTransformer(request -> { loaded.add(String.valueOf(request.uri)); return request; }).build());
        try {
            // The dealer is made a favourite before its row is expanded.
            FavouritesManager.get().addFavouriteFlyerDealer(new Gson().fromJson("{\"dealerId\":\"2\",\"dealerName\":\"FreshCo Foods\"}", DslDealer.class));
            // its flyers without pages or image id; the dealer search that fills them in answers 5003 (pages 3500301...)
            // then 5011 (3501101...)
            expandOnAllPage("{\"dealerId\":\"2\",\"dealerName\":\"FreshCo Foods\",\"numFlyer\":2,\"flyers\":["
                    + "{\"id\":\"5003\",\"nameLocalized\":[{\"text\":\"Weekly Savings\"}]},{\"id\":\"5011\",\"nameLocalized\":[{\"text\":\"Holiday Flyer\"}]}]}");
            // Each flyer's own first page must be requested, so two flyers never share one
            // thumbnail.
            BackendRule.waitFor(() -> loaded.toString().contains(FlyerHelper.splitRfdImgIdAsPath("3500301")));
            BackendRule.waitFor(() -> loaded.toString().contains(FlyerHelper.splitRfdImgIdAsPath("3501101")));
        } finally {
            // Clears the recording instance so later tests get a default Picasso.
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        }
    }

    /**
     * Opens the Flyers tab's All page, has its list show the one dealer as in this DSL answer, expands the dealer and
     * gives its flyers' pager.
     */
    private static ViewPager expandOnAllPage(String dealer) throws Exception {
        MainActivity activity = FlyersScreens.openFlyersTab();
        ExpandableListView list = (ExpandableListView) FlyersScreens.flyerPage(activity, FlyersScreens.selectFlyerTab(activity, "All"))
                .findViewById(R.id.expandableListView);
        BackendRule.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        FlyerDealersAdapter dealers = (FlyerDealersAdapter) list.getExpandableListAdapter();
        // The dealer list handed over is a mutable copy.
        dealers.setData(new ArrayList<>(List.of(new Gson().fromJson(dealer, DslDealer.class))));
        dealers.notifyDataSetChanged();
        // Lets the list rebuild its rows after notifyDataSetChanged.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the only header expands the one dealer.
        FlyersScreens.all(list, R.id.header).get(0).performClick();
        // The expanded dealer's flyers pager is the first view with that id in the list.
        ViewPager flyers = (ViewPager) FlyersScreens.all(list, R.id.pager).get(0);
        BackendRule.waitFor(() -> flyers.getAdapter() != null);
        return flyers;
    }

    /** Taps Refine, ticks the category with this name and confirms. */
    private static void refine(MainActivity activity, String category) throws Exception {
        // Refine opens once the flyer categories have arrived.
        BackendRule.waitFor(() -> {
            // Refine is tapped again only while no dialog is shown, so an early tap is retried and
            // an open dialog is not opened twice.
            if (refineDialog(activity) == null) {
                activity.findViewById(R.id.refine_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            return refineDialog(activity) != null;
        });
        FlyerCategoryListDialogFragment dialog = refineDialog(activity);
        ListView categories = (ListView) dialog.getDialog().findViewById(R.id.dialogList);
        for (int i = 0; i < categories.getCount(); i++) {
            // Every row whose category has this name is ticked.
            if (category.equals(((FlyerCategory) categories.getItemAtPosition(i)).getName())) {
                categories.performItemClick(categories.getChildAt(i), i, i);
            }
        }
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Applies the confirmed choice before the test checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog is found by the class's simple name as tag; the result is null while it is not
     * shown.
     */
    private static FlyerCategoryListDialogFragment refineDialog(MainActivity activity) {
        return (FlyerCategoryListDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FlyerCategoryListDialogFragment.class.getSimpleName());
    }
}
