/*
 * Checks the request URL that ActionHelper.getSERPRequest builds from an action's values,
 * comparing OpportunityHelper.toString with the expected address after
 * RequestSettings.rfdApiEndpoint. No screen is opened and no rule is used; only the mapping from
 * action keys to path and query is tested.
 */
package com.fenravan.mobile.shopwise.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealsRequestTest {

    @Test
    public void theActionsFiltersBecomeTheSearchOfTheDealsApi() {
        // Comma-separated categories become repeated categories_list[] entries, and each list key
        // gets its own list[] parameters in a fixed order, not the order the keys were given.
        OpportunityHelper request = ActionHelper.getSERPRequest(DealScreens.action("action", "deals",
                "categories", "10,20", "tags_list", "100", "not_tags_list", "101", "content_types_list", "1"));
        assertEquals(RequestSettings.rfdApiEndpoint + "search/popular?&lang=en&show=deal+coupon&count=100"
                + "&categories_list[]=10&categories_list[]=20&content_types_list[]=1&tags_list[]=100&not_tags_list[]=101", request.toString());
    }

    @Test
    public void aMerchantActionSearchesItsDealsAndTheFunctionNamesThePath() {
        // A yp_id turns the path into search/merchant with merchant_yp_id, even with search/latest
        // given as the function.
        OpportunityHelper merchant = ActionHelper.getSERPRequest(DealScreens.action("action", "deals", "yp_id", "1005", "function", "search/latest"));
        assertEquals(RequestSettings.rfdApiEndpoint + "search/merchant?&lang=en&show=deal+coupon&count=100&merchant_yp_id=1005", merchant.toString());

        OpportunityHelper geo = ActionHelper.getSERPRequest(DealScreens.action("action", "deals", "function", "search/geo"));
        // The geo path needs a city set on the request and puts longitude before latitude, so
        // Montréal at (45.5017, -73.5673) gives /-73.5673/45.5017.
        geo.setCity(DealScreens.MONTREAL);
        assertEquals(RequestSettings.rfdApiEndpoint + "search/geo/-73.5673/45.5017?&lang=en&show=deal+coupon&count=100", geo.toString());
    }

    @Test
    public void anActionWithoutCategoriesSearchesThemAll() {
        // The keyword adds no query parameter here and categories stay null, so the popular search
        // runs over all categories.
        OpportunityHelper request = ActionHelper.getSERPRequest(DealScreens.action("action", "deals", "keyword", "coffee"));
        assertNull(request.getCategories());
        assertEquals(RequestSettings.rfdApiEndpoint + "search/popular?&lang=en&show=deal+coupon&count=100", request.toString());
    }
}
