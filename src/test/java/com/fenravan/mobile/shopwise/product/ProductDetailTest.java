/*
 * Drives the product detail screen from start to finish against the test backend. It picks a city,
 * opens the screen through a "product" action and waits until loading ends. It then reads the
 * title, the gallery, the tab labels and the three tab pages as text. A second action with an
 * unknown product id must end on the error view with its retry button.
 */
package com.fenravan.mobile.shopwise.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.opportunities.DealScreens;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void productShowsItsGalleryDescriptionAvailabilityAndSpecs() throws Exception {
        DealScreens.chooseCity(DealScreens.MONTREAL);
        Activity screen = DealScreens.open(DealScreens.action("action", "product", "product_id", "az-102"));
        // Every assertion below reads views that are filled only after loading, so the progress
        // bar turning GONE is the signal to start.
        BackendRule.waitFor(() -> screen.findViewById(R.id.fragment_layout_product_details_progress_bar).getVisibility() == View.GONE);

        assertEquals("Smart Watch S2", DealScreens.texts(screen.findViewById(R.id.fragment_layout_product_details_title)).get(0));
        // one picture a retailer
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.fragment_layout_product_details_image_gallery)).getAdapter().getCount());
        assertEquals("[Description, Availability, Specifications]", DealScreens.texts(screen.findViewById(R.id.fragment_layout_product_details_tabs)).toString());
        // The pager pages come back in tab order: index 0 is Description, 1 is Availability and 2
        // is Specifications, matching the tab labels asserted above.
        List<String> pages = DealScreens.texts(screen.findViewById(R.id.fragment_layout_product_details_view_pager));
        assertTrue(pages.get(0), pages.get(0).contains("Tracks runs, heart rate and sleep.") && pages.get(0).contains("• Accurate GPS"));
        assertTrue(pages.get(1), pages.get(1).contains("TechZone Sainte-Catherine\n1500 rue Sainte-Catherine O, Montréal, QC H3G 1P1\n1.0 km"));
        assertTrue(pages.get(2), pages.get(2).startsWith("Battery : 2 days"));
        // an unknown product: the error and Retry
        Activity unknown = DealScreens.open(DealScreens.action("action", "product", "product_id", "az-999"));
        // Only the retry label is searched for, anywhere in the window's text, so the check does
        // not depend on which view holds it.
        BackendRule.waitFor(() -> DealScreens.texts(unknown.getWindow().getDecorView()).contains(unknown.getString(R.string.error_retry_button)));
    }
}
