/*
 * Plain JVM checks of NavigationManager's URL parsing, with no Robolectric runner or backend.
 * getDeepLinkSection maps a site URL's path to a DeepLinkSection, and getCampaignWithUrl builds a
 * Campaign from the yp* query parameters. The path table covers the English and French forms of
 * each section.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenravan.mobile.shopwise.navigation.NavigationManager;
import com.fenravan.mobile.shopwise.navigation.NavigationManager.DeepLinkSection;
import com.fenravan.tracker.zentaTix.Campaign;

import org.junit.Test;

/** The rules of a site URL opened from outside: which section a site URL names, and the yp* campaign it carries. */
public class DeepLinkPatternsTest {

    @Test
    public void eachSiteUrlNamesItsSectionDetailsBeforeLists() {
        String site = "http://shopwise-en.example";
        // Each case is a path followed by its expected section. A detail path ends in a numeric id
        // and its list form does not: "/deals/winter-boots-40-off-1234" is DEAL_DETAIL, while
        // "/deals" is DEALS_SECTION. An unmatched path, or a playlist path with no trailing
        // number, gives ERROR.
        Object[][] cases = {
                {"/deals/winter-boots-40-off-1234", DeepLinkSection.DEAL_DETAIL},
                {"/rabais/mode/bottes/987", DeepLinkSection.DEAL_DETAIL},
                {"/deals", DeepLinkSection.DEALS_SECTION},
                {"/rabais/mode", DeepLinkSection.DEALS_SECTION},
                {"/flyers/super-c/55", DeepLinkSection.FLYER_DEALER},
                {"/circulaires/super-c/circulaire-hebdo/77", DeepLinkSection.FLYER_DETAIL},
                {"/flyers-canada", DeepLinkSection.FLYER_SECTION},
                {"/circulaires/epicerie", DeepLinkSection.FLYER_SECTION},
                {"/pl/back-to-school-12", DeepLinkSection.PLAYLIST},
                {"/tips/save-on-groceries-81", DeepLinkSection.SMARTTIP},
                {"/trucs/economiser-30", DeepLinkSection.SMARTTIP},
                {"/about-us", DeepLinkSection.ERROR},
                {"/pl/no-id", DeepLinkSection.ERROR},
        };
        for (Object[] c : cases) {
            // The path is the failure message, so a failing case names itself.
            assertEquals((String) c[0], c[1], NavigationManager.getDeepLinkSection(site + c[0]));
        }
    }

    @Test
    public void theYpParametersMakeTheCampaign() {
        Campaign campaign = NavigationManager.getCampaignWithUrl(
                "http://shopwise-en.example/deals?lang=en&ypsource=newsletter&ypmedium=email&ypcampaign=spring%20sale&ypcontent=top");
        assertEquals("newsletter", campaign.getYpsource());
        assertEquals("email", campaign.getYpmedium());
        // The value comes back URL-decoded: "spring%20sale" becomes "spring sale". The unrelated
        // lang parameter plays no part.
        assertEquals("spring sale", campaign.getYpcampaign());
        assertEquals("top", campaign.getYpcontent());
        // A URL with no yp* parameters gives null, not an empty Campaign.
        assertNull(NavigationManager.getCampaignWithUrl("http://shopwise-en.example/deals"));
    }
}
