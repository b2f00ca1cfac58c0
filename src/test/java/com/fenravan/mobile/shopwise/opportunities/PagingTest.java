package com.fenravan.mobile.shopwise.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.nearby.NearByRequest;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;
import com.fenravan.ypcity.YpCityManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void dealsForYouPagesToTheLastDealAndStopsThere() throws Exception {
        DealScreens.chooseCity(DealScreens.CALGARY);
        View page = DealScreens.openShopTab(ShellScreens.startMain()).getFragmentAt(1).getView();
        RecyclerView deals = DealScreens.recycler(page, R.id.deals_for_you_recycler_view);
        BackendRule.waitFor(() -> deals.getAdapter().getItemCount() == 1 + 20 + 1); // header, a page of 20, footer

        scrollToEnd(deals);
        BackendRule.waitFor(() -> deals.getAdapter().getItemCount() == 1 + 21 + 1);
        scrollToEnd(deals);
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
        YpCityManager.get().findCity(main); // as the city picker tells the screens
        BackendRule.waitFor(() -> deals.getAdapter().getItemCount() == 1 + 20 + 1);
        BackendRule.settle(300);
        assertEquals(1 + 20 + 1, deals.getAdapter().getItemCount());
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
        assertEquals(2, geoRequests());
        assertEquals(View.VISIBLE, deals.findViewHolderForAdapterPosition(21).itemView.findViewById(R.id.recycler_ending_footer_end).getVisibility());
    }

    @Test
    public void aShortNearbyPageEndsTheChainEvenWhenTheTotalSaysMore() throws Exception {
        List<Integer> pages = new ArrayList<>();
        LatLng montreal = new LatLng(45.5017, -73.5673);
        NearByRequest request = new NearByRequest(montreal, new LatLngBounds(new LatLng(45.45, -73.65), new LatLng(45.55, -73.5)),
                NearByRequest.Order.CLOSEST_FIRST, 0, new Hashtable<String, String>(), new NearByRequest.OnNearbyResultsListener() {
            @Override
            public void onResponse(List<Opportunity> response, int page, int totalPages, int totalResults, LatLngBounds bounds) {
                pages.add(page);
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        BackendRule.waitFor(() -> pages.size() == 1 && !NearByRequest.isRequesting());

        request.handleResults(new ArrayList<Opportunity>(), new Gson().fromJson("{\"total\":100,\"total_pages\":3,\"page\":2}", GenericSerpResponse.Pager.class));
        assertFalse(NearByRequest.isRequesting());
    }

    private static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(0);
        BackendRule.settle(100);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        BackendRule.settle(100);
    }

    /** The geo searches the results screen sent, as its API client logs them. */
    private static int geoRequests() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("API DCR")) {
            count += item.msg.startsWith("---> HTTP GET") && item.msg.contains("/search/geo/") ? 1 : 0;
        }
        return count;
    }
}
