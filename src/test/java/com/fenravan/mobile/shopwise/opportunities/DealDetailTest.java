/*
 * Follows a deal from the results of a category action into its detail screen, checking the texts
 * shown, the image preview dialog, the favourite toggle and the link to the merchant. The Montréal
 * city and the category 20 action decide which deals load, so the expected texts come from the
 * data BackendRule serves for them. Each step waits on BackendRule until the fragment and views it
 * needs are in the window before asserting.
 */
package com.fenravan.mobile.shopwise.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.merchant.MerchantDetailFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aDealTappedInTheResultsShowsItsDetailPreviewAndFavouriteToggle() throws Exception {
        // The city is chosen first so the deals loaded when the screen opens are those around
        // Montréal.
        DealScreens.chooseCity(DealScreens.MONTREAL);
        Activity screen = DealScreens.open(DealScreens.action("action", "deals", "categories", "20", "title", "Electronics"));
        BackendRule.waitFor(() -> ((ListView) screen.findViewById(R.id.opportunitiesList)).getAdapter().getCount() > 0);

        // Tapping the first result brings in OpportunityDetailFragment in the same activity; the
        // wait also needs its title view inflated.
        ShellScreens.click((ListView) screen.findViewById(R.id.opportunitiesList), 0);
        BackendRule.waitFor(() -> DealScreens.fragment(screen, OpportunityDetailFragment.class) != null
                && screen.findViewById(R.id.deal_detail_title) != null);

        assertEquals("40% off wireless headphones", DealScreens.texts(screen.findViewById(R.id.deal_detail_title)).get(0));
        // Sale price, regular price, then savings: the same text getPrice gives for these values
        // in PriceAndMerchantTextTest.
        assertEquals("$89.99 $149.99 40%", DealScreens.texts(screen.findViewById(R.id.deal_detail_price)).get(0));
        // The trailing space belongs to the merchant text when no distance is added, as
        // getMerchantInfoText gives with geolocation off.
        assertEquals("TechZone Sainte-Catherine ", DealScreens.texts(screen.findViewById(R.id.deal_detail_merchant)).get(0));
        assertEquals("Every wireless headphone is 40% off in store.", DealScreens.texts(screen.findViewById(R.id.deal_detail_body)).get(0));
        assertEquals(screen.getString(R.string.title_deal_detail), ((AppCompatActivity) screen).getSupportActionBar().getTitle());

        // The preview is a dialog fragment found by its class's simple name; the settle lets it be
        // added before the lookup.
        screen.findViewById(R.id.deal_detail_image).performClick();
        BackendRule.settle(200);
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(ImagePreviewDialogFragment.class.getSimpleName()) != null);

        screen.findViewById(R.id.deal_detail_favourite).performClick();
        // The favourite is stored under the deal's id "301" and type DEAL at once, with no
        // waiting.
        assertTrue(FavouritesManager.get().isFavourite("301", FavouritesManager.Type.DEAL));

        // Tapping the merchant opens MerchantDetailFragment; the address text appears once the
        // merchant has loaded.
        screen.findViewById(R.id.deal_detail_merchant).performClick();
        BackendRule.waitFor(() -> DealScreens.fragment(screen, MerchantDetailFragment.class) != null
                && DealScreens.texts(screen.getWindow().getDecorView()).contains("1500 rue Sainte-Catherine O, Montréal, QC, H3G 1P1"));
    }
}
