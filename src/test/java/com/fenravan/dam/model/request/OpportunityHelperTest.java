package com.fenravan.dam.model.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenravan.dam.model.RequestSettings;

import org.junit.Test;

public class OpportunityHelperTest {

    @Test
    public void buildsTheDealsUrlFromItsSettings() {
        RequestSettings.rfdApiEndpoint = "http://deals.test/api/";
        OpportunityHelper helper = new OpportunityHelper(RequestSettings.rfdApiEndpoint);
        helper.setFunction(OpportunityHelper.Function.SEARCH_LATEST);
        helper.setCategories(3, 7);
        helper.setTags(12);
        helper.setExcludedTags();
        helper.setCount(20);
        helper.setPage(2);

        assertEquals("http://deals.test/api/search/latest?&show=deal+coupon&count=20&page=2"
                + "&categories_list[]=3&categories_list[]=7&tags_list[]=12", helper.toString());
    }

    @Test
    public void anEmptyCategoryArrayCountsAsNone() {
        OpportunityHelper helper = new OpportunityHelper("http://deals.test/api");
        helper.setCategories(new int[0]);

        assertNull(helper.getCategories());
        assertEquals("http://deals.test/api/search/popular?&show=deal+coupon", helper.toString());
    }
}
