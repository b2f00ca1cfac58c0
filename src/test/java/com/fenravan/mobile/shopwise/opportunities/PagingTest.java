/*
 * Checks that deals lists load page by page: the deals-for-you list on the home screen's shop tab
 * and the geo results list, each in Calgary, where 21 deals make a page of 20 and one more.
 * scrollToEnd brings on the next page, and the tests check that the second page adds the last deal
 * and that scrolling past it asks for nothing further. A third test checks that choosing a new
 * city makes the deals-for-you list start over from a page of 20.
 */
package com.fenravan.mobile.shopwise.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;
import com.fenravan.ypcity.YpCityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void dealsForYouPagesToTheLastDealAndStopsThere() throws Exception {
        DealScreens.chooseCity(DealScreens.CALGARY);
        View page = DealScreens.openShopTab(ShellScreens.startMain()).getFragmentAt(1).getView();
        RecyclerView deals = DealScreens.recycler(page, R.id.deals_for_you_recycler_view);
        // A header row, the 20 deals of the first page and a footer; the geo list below has no
        // header, so its counts are one less.
        BackendRule.waitFor(() -> deals.getAdapter().getItemCount() == 1 + 20 + 1); // header, a page of 20, footer

        scrollToEnd(deals);
        // The second page holds the one deal left, so the count goes from 22 to 23.
        BackendRule.waitFor(() -> deals.getAdapter().getItemCount() == 1 + 21 + 1);
        scrollToEnd(deals);
        // After another scroll with no page left, the count stays at 23 and no error row appears.
        BackendRule.settle(500);
        assertEquals(1 + 21 + 1, deals.getAdapter().getItemCount());
        assertNull(page.findViewWithTag("Error")); // no page asked past the last one ("No Deals Found")
    }

    @Test
    public void dealsForYouReloadsFromTheFirstPageOfANewCity() throws Exception {
        DealScreens.chooseCity(DealScreens.MONTREAL);
        MainActivity main = ShellScreens.startMain();
        View page = DealScreens.openShopTab(main).getFragmentAt(1).getView();
        RecyclerView deals = DealScreens.recycler(page, R.id.deals_for_you_recycler_view);

        DealScreens.chooseCity(DealScreens.CALGARY);
        // findCity is called the way the city picker tells the screens, so the shop page learns of
        // the change and loads again.
        YpCityManager.get().findCity(main); // as the city picker tells the screens
        BackendRule.waitFor(() -> deals.getAdapter().getItemCount() == 1 + 20 + 1);
        BackendRule.settle(300);
        // Loading again from page 1 gives 20 deals, not the old city's deals with Calgary's added
        // on; the settle shows the count holds.
        assertEquals(1 + 20 + 1, deals.getAdapter().getItemCount());
        // The fourth text is checked against Calgary's data.
        assertEquals("Pet Valley offer 1", DealScreens.texts(deals).get(3));
    }

    @Test
    public void geoResultsPageToTheLastPageAndAskForNoFurther() throws Exception {
        DealScreens.chooseCity(DealScreens.CALGARY);
        Activity screen = DealScreens.open(DealScreens.action("action", "deals", "function", "search/geo", "title", "Near me"));
        RecyclerView deals = DealScreens.recycler(screen.getWindow().getDecorView(), R.id.geoOpportunitiesList);
        BackendRule.waitFor(() -> deals.getAdapter().getItemCount() == 20 + 1);

        scrollToEnd(deals);
        BackendRule.waitFor(() -> deals.getAdapter().getItemCount() == 21 + 1);
        scrollToEnd(deals);
        BackendRule.settle(500);
        // Two geo searches, one per page; the second scroll sent none.
        assertEquals(2, geoRequests());
        // Position 21 is the footer after the 21 deals, and its end view is now visible.
        assertEquals(View.VISIBLE, deals.findViewHolderForAdapterPosition(21).itemView.findViewById(R.id.recycler_ending_footer_end).getVisibility());
    }

    private static void scrollToEnd(RecyclerView list) throws Exception {
        // Going to the top and then to the last item makes the end come into view anew on each
        // call, even if the list already sat at its end; each scroll is followed by a settle so
        // layout and loading can run.
        list.scrollToPosition(0);
        BackendRule.settle(100);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        BackendRule.settle(100);
    }

    /** The geo searches the results screen sent, as its API client logs them. */
    private static int geoRequests() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("API DCR")) {
            // Only messages under the "API DCR" tag that start with "---> HTTP GET" and contain
            // /search/geo/ count; every other log line under that tag is ignored.
            count += item.msg.startsWith("---> HTTP GET") && item.msg.contains("/search/geo/") ? 1 : 0;
        }
        return count;
    }
}
