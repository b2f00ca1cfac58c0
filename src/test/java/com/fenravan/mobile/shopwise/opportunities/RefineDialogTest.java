/*
 * Exercises the refine dialog of the deals results after a keyword search for "off" in Montréal:
 * ticking categories and subcategories, ticking a deal type, and applying to narrow the list.
 * searchOff runs before each test and checks the four starting titles, so every test begins from
 * the same list. The dialog is found by its fragment's simple class name, and rows are matched by
 * the text they show, not by position. After applying, the tests wait for the results list to be
 * visible again before reading titles.
 */
package com.fenravan.mobile.shopwise.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryListDialogFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefineDialogTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Activity screen;
    private ListView results;

    @Before
    public void searchOff() throws Exception {
        DealScreens.chooseCity(DealScreens.MONTREAL);
        // Keyword and title are both "off"; the four deals asserted next are what this search
        // lists.
        screen = DealScreens.open(DealScreens.action("action", "deals", "keyword", "off", "title", "off"));
        results = (ListView) screen.findViewById(R.id.opportunitiesList);
        BackendRule.waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals("[40% off wireless headphones, Free pastry with any coffee, Sunscreen buy one get one, Cushions 25% off]", titles());
    }

    @Test
    public void aCategoryTakesItsSubcategoriesAlongAndApplyingNarrowsTheResults() throws Exception {
        Dialog dialog = openRefine();
        View categories = dialog.findViewById(R.id.categoryDialogList);
        tap(checkbox(categories, "Electronics"));
        // Ticking a category ticks its subcategories too.
        assertTrue(checkbox(categories, "Phones").isChecked());
        // Ticking Phones again below brings the category back once all of its subcategories are
        // ticked.
        tap(checkbox(categories, "Phones")); // no longer every subcategory: the category is unchecked
        assertFalse(checkbox(categories, "Electronics").isChecked());
        tap(checkbox(categories, "Phones"));
        assertTrue(checkbox(categories, "Electronics").isChecked());

        apply(dialog);
        assertEquals("[40% off wireless headphones]", titles());
        // The refine button shows as selected while a filter is applied.
        assertTrue(screen.findViewById(R.id.refine_button).isSelected());
    }

    @Test
    public void aDealTypeSearchesWithItsFunction() throws Exception {
        Dialog dialog = openRefine();
        // The deal types sit in their own list, R.id.listview; Expiring soon narrows the results
        // to one deal.
        tap(checkbox(dialog.findViewById(R.id.listview), "Expiring soon"));
        apply(dialog);
        assertEquals("[Free pastry with any coffee]", titles());
    }

    private Dialog openRefine() throws Exception {
        screen.findViewById(R.id.refine_button).performClick();
        BackendRule.settle(300);
        // The dialog fragment is looked up by its simple class name and its Dialog returned; if
        // the lookup finds nothing this throws NullPointerException.
        return ((DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(OpportunityCategoryListDialogFragment.class.getSimpleName())).getDialog();
    }

    private void apply(Dialog dialog) throws Exception {
        dialog.findViewById(R.id.refine_confirmation).performClick();
        // Waiting for the list to be visible and then settling gives the refined rows time to lay
        // out before titles are read.
        BackendRule.waitFor(() -> results.getVisibility() == View.VISIBLE);
        BackendRule.settle(200);
    }

    private static void tap(View view) throws Exception {
        view.performClick();
        BackendRule.settle(100);
    }

    /** The check box of the row showing the name. */
    private static CheckBox checkbox(View list, String name) {
        // Only rows laid out as children are searched, so a row scrolled out of view is not found
        // and the AssertionError below ends the test.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (DealScreens.texts(rows.getChildAt(i)).contains(name)) {
                return (CheckBox) rows.getChildAt(i).findViewById(R.id.checkbox);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private String titles() {
        StringBuilder titles = new StringBuilder();
        // Only children holding the deal summary view add a title, so footers and other rows are
        // skipped; the result reads like "[a, b]".
        for (int i = 0; i < results.getChildCount(); i++) {
            View title = results.getChildAt(i).findViewById(R.id.item_widget_carousel_deal_summary);
            if (title != null) {
                titles.append(titles.length() > 0 ? ", " : "").append(DealScreens.texts(title).get(0));
            }
        }
        return "[" + titles + "]";
    }
}
