/*
 * Checks the All page's dealer list two ways: by feeding a hand-made list straight into
 * FlyerDealersAdapter and reading back its groups, and through the running app, where refine opens
 * the Refine dialog, ticks one category and confirms, after which FlyersScreens.dealersShown must
 * read only the matching dealers.
 */
package com.fenravan.mobile.shopwise.flyers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealersAdapter;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategory;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategoryListDialogFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the Flyers tab's All page rests on: dealers grouped A to Z, and narrowed to the categories chosen in Refine. */
@RunWith(RobolectricTestRunner.class)
public class FlyerDealersRulesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Screens opened through FlyersScreens stay in its static list until this shuts them; without
     * it the next test in this JVM would still see them.
     */
    @After
    public void closeScreens() {
        FlyersScreens.closeScreens();
    }

    @Test
    public void dealersAreGroupedUnderTheCapitalOfTheirFirstLetterInNameOrder() {
        FlyerDealersAdapter adapter = new FlyerDealersAdapter(Robolectric.buildActivity(MainActivity.class).get());
        List<DslDealer> dealers = new ArrayList<>();
        for (String name : new String[]{"Zoo Store", "bravo Market", "7-Eleven", "Apple Farm", "", "Bargain Hut", "Aldo"}) {
            // The id is the list's size before the add, so the seven dealers get ids "0" to "6".
            dealers.add(new Gson().fromJson("{\"dealerId\":\"" + dealers.size() + "\",\"dealerName\":\"" + name + "\"}", DslDealer.class));
        }
        adapter.setData(dealers);

        // Traced from the input: "7-Eleven" starts with a digit and goes under "#", which comes
        // first; "bravo Market" goes under "B" after "Bargain Hut", so order ignores case; the
        // dealer with the empty name appears nowhere.
        assertEquals(List.of("#", "7-Eleven", "A", "Aldo", "Apple Farm", "B", "Bargain Hut", "bravo Market", "Z", "Zoo Store"), FlyersScreens.dealersShown(adapter));
    }

    @Test
    public void refineNarrowsTheDealersToTheChosenCategories() throws Exception {
        MainActivity activity = FlyersScreens.openFlyersTab();
        ExpandableListView list = (ExpandableListView) FlyersScreens.flyerPage(activity, FlyersScreens.selectFlyerTab(activity, "All"))
                .findViewById(R.id.expandableListView);
        BackendRule.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);

        refine(activity, "Electronics");
        BackendRule.waitFor(() -> FlyersScreens.dealersShown(list.getExpandableListAdapter()).equals(List.of("T", "TechZone")));

        // The expected list after this call holds both dealers, so Electronics stays chosen when
        // Grocery is ticked.
        refine(activity, "Grocery");
        BackendRule.waitFor(() -> FlyersScreens.dealersShown(list.getExpandableListAdapter()).equals(List.of("F", "FreshCo Foods", "T", "TechZone")));
    }

    /** Taps Refine, ticks the category with this name and confirms. */
    private static void refine(MainActivity activity, String category) throws Exception {
        // Refine opens once the flyer categories have arrived.
        BackendRule.waitFor(() -> {
            // The button is clicked only while no dialog is found, so repeated checks do not stack
            // dialogs; idling the main looper lets the fragment be added before the lookup.
            if (refineDialog(activity) == null) {
                activity.findViewById(R.id.refine_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            return refineDialog(activity) != null;
        });
        FlyerCategoryListDialogFragment dialog = refineDialog(activity);
        ListView categories = (ListView) dialog.getDialog().findViewById(R.id.dialogList);
        // Every matching row is clicked, with no early exit; getChildAt(i) is the row at position
        // i only while the list shows from position 0.
        for (int i = 0; i < categories.getCount(); i++) {
            if (category.equals(((FlyerCategory) categories.getItemAtPosition(i)).getName())) {
                categories.performItemClick(categories.getChildAt(i), i, i);
            }
        }
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FlyerCategoryListDialogFragment refineDialog(MainActivity activity) {
        // Null until the dialog has been shown; the tag looked up is the fragment's simple class
        // name.
        return (FlyerCategoryListDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FlyerCategoryListDialogFragment.class.getSimpleName());
    }
}
