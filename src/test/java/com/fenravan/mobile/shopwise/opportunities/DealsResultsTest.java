/*
 * Opens the deals results screen for three kinds of action in Montréal, a keyword search, a pushed
 * list of deal ids and a geo search, and checks what each one lists. The list screen uses a
 * ListView with a footer, so deal counts take the footers off; the geo screen uses a RecyclerView
 * whose count includes its end footer. inMontreal runs before each test, so every search is for
 * the same city.
 */
package com.fenravan.mobile.shopwise.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DealsResultsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void inMontreal() {
        DealScreens.chooseCity(DealScreens.MONTREAL);
    }

    @Test
    public void aKeywordSearchListsTheMatchingDealsWithTheRefineButton() throws Exception {
        Activity screen = DealScreens.open(DealScreens.action("action", "deals", "keyword", "coffee", "title", "Coffee"));
        BackendRule.waitFor(() -> ((ListView) screen.findViewById(R.id.opportunitiesList)).getAdapter().getCount() > 0);

        ListView list = (ListView) screen.findViewById(R.id.opportunitiesList);
        List<String> shown = DealScreens.texts(list);
        assertEquals("Free pastry with any coffee", shown.get(0));
        // Index 2 of the shown texts is the merchant line, with its trailing space since no
        // distance is added.
        assertEquals("Café Olimpico ", shown.get(2));
        // The adapter count less its footers is the number of deals: one.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount()); // the end of the results: the only page is in
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refine_button).getVisibility());
    }

    @Test
    public void aWeekendPushListsItsDealsAndATappedOneIsLoadedByItsId() throws Exception {
        Activity screen = DealScreens.open(DealScreens.action("action", "deals", "title", "Weekend deals",
                "json", "{\"data\":[{\"id\":301},{\"id\":303}]}"));
        ListView list = (ListView) screen.findViewById(R.id.opportunitiesList);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);

        List<String> shown = DealScreens.texts(list);
        assertTrue(shown.toString(), shown.contains("40% off wireless headphones") && shown.contains("Free pastry with any coffee"));
        ShellScreens.click(list, 0);
        // The detail title has to be shown as well as present, since the detail opens on the same
        // screen as the list.
        BackendRule.waitFor(() -> screen.findViewById(R.id.deal_detail_title) != null && screen.findViewById(R.id.deal_detail_title).isShown());
        // The first text of the list is the tapped row's title, which the detail repeats.
        assertEquals(shown.get(0), DealScreens.texts(screen.findViewById(R.id.deal_detail_title)).get(0));
    }

    @Test
    public void geoResultsListTheDealsAroundTheCityClosestFirst() throws Exception {
        Activity screen = DealScreens.open(DealScreens.action("action", "deals", "function", "search/geo", "title", "Near me"));
        // Geo results go to OpportunityGeoSerpFragment and its RecyclerView rather than the
        // ListView; more than one item means rows beyond the footer.
        BackendRule.waitFor(() -> DealScreens.recycler(screen.getWindow().getDecorView(), R.id.geoOpportunitiesList).getAdapter().getItemCount() > 1);

        assertTrue(DealScreens.fragment(screen, OpportunityGeoSerpFragment.class) != null);
        // 6 deals around Montréal and the end footer
        assertEquals(7, DealScreens.recycler(screen.getWindow().getDecorView(), R.id.geoOpportunitiesList).getAdapter().getItemCount());
        // Closest first: the first text of the list is the nearest deal's title.
        assertEquals("Sunscreen buy one get one", DealScreens.texts(screen.findViewById(R.id.geoOpportunitiesList)).get(0));
    }
}
