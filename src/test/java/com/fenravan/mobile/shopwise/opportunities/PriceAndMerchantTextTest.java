/*
 * Checks the text pieces the deals list shows: getPrice joins sale price, regular price and
 * savings with spaces and styles the last two, and getMerchantInfoText names the merchant and adds
 * the distance only while geolocation is on. Both are static on OpportunitiesAdapter and take the
 * application context, so no screen is built. assertSpan reads the first span of a type and checks
 * both the text it covers and that it is exclusive at both ends.
 */
package com.fenravan.mobile.shopwise.opportunities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.ypcity.YpCityManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceAndMerchantTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePriceComesFirstThenTheStruckRegularPriceThenTheColouredSavings() {
        // Arguments run regular, sale, savings, but the text runs sale, regular, savings: "$89.99
        // $149.99 40%".
        SpannableString price = OpportunitiesAdapter.getPrice(context, "$149.99", "$89.99", "40%");
        assertEquals("$89.99 $149.99 40%", price.toString());
        assertSpan(price, StrikethroughSpan.class, "$149.99");
        assertSpan(price, ForegroundColorSpan.class, "40%");
        assertEquals(context.getResources().getColor(R.color.deal_savings_text_color),
                price.getSpans(0, price.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void missingPricePartsAreLeftOut() {
        // With no sale price the regular price comes first, still struck through, and the empty
        // sale price adds no extra space.
        SpannableString noPrice = OpportunitiesAdapter.getPrice(context, "$20", "", "Save $5");
        assertEquals("$20 Save $5", noPrice.toString());
        assertSpan(noPrice, StrikethroughSpan.class, "$20");
        assertSpan(noPrice, ForegroundColorSpan.class, "Save $5");
        // A lone sale price or lone savings stands alone with no spaces; null parts are left out
        // just as empty ones are.
        assertEquals("$2.50", OpportunitiesAdapter.getPrice(context, null, "$2.50", null).toString());
        assertEquals("Free", OpportunitiesAdapter.getPrice(context, null, null, "Free").toString());
    }

    @Test
    public void theMerchantTextAddsTheDistanceOnlyWhileGeolocationIsUsed() {
        Opportunity deal = new Gson().fromJson("{\"kilometers\":2.34,\"result\":{\"id\":\"303\",\"Merchants\":[{\"id\":\"203\","
                + "\"Translation\":{\"en\":{\"name\":\"Café Olimpico\"},\"fr\":{\"name\":\"Café Olimpico\"}}}]}}", Opportunity.class);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        YpCityManager.get().useGeolocation(context, true);
        // 2.34 km shows with one decimal as 2.3 after " - "; with geolocation off only a space
        // follows the name.
        assertEquals("Café Olimpico - 2.3 km", OpportunitiesAdapter.getMerchantInfoText(context, deal));
        YpCityManager.get().useGeolocation(context, false);
        assertEquals("Café Olimpico ", OpportunitiesAdapter.getMerchantInfoText(context, deal));
        // A deal with no merchants gives an empty string, not even the trailing space.
        assertEquals("", OpportunitiesAdapter.getMerchantInfoText(context, new Gson().fromJson("{\"kilometers\":1,\"result\":{\"id\":\"1\"}}", Opportunity.class)));
    }

    private static void assertSpan(SpannableString text, Class<?> type, String covered) {
        Object span = text.getSpans(0, text.length(), type)[0];
        // The text between the span's start and end is what it covers, and its flag must be
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        assertEquals(covered, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(span));
    }
}
