/*
 * Checks the Shop tab end to end. Montréal is chosen as the city, MainActivity is started and the
 * Shop tab opened through DealScreens, and the backend is given half a second to answer. The test
 * then reads the two tab titles, and the item counts and texts of both pages' recyclers.
 */
package com.fenravan.mobile.shopwise.opportunities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    /**
     * Public and non-static, as JUnit needs of a rule it applies around each test method.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void shopTabShowsTheCategoriesPageAndPopularDealsNearTheCity() throws Exception {
        // The city is chosen before MainActivity starts, so it is already stored when the screens
        // first load.
        DealScreens.chooseCity(DealScreens.MONTREAL);
        MainActivity main = ShellScreens.startMain();

        // The adapter is kept so each page's fragment, and so its view, can be reached by position
        // below.
        ShopPageAdapter pages = DealScreens.openShopTab(main);
        BackendRule.settle(500);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.shop_page_tabs);
        assertEquals("Categories", tabs.getTabAt(0).getText().toString());
        assertEquals("Popular deals", tabs.getTabAt(1).getText().toString());
        // the pages API "deals" page: its header and seven category tiles
        assertEquals(8, DealScreens.recycler(pages.getFragmentAt(0).getView(), R.id.recycler).getAdapter().getItemCount());
        // deals for you, with no categories in the profile: the "tell us" header, the 3 deals near Montréal (once each), the footer
        RecyclerView deals = DealScreens.recycler(pages.getFragmentAt(1).getView(), R.id.deals_for_you_recycler_view);
        // Counting items rather than texts catches a deal shown twice: one repeat would make this
        // 6.
        assertEquals(5, deals.getAdapter().getItemCount());
        List<String> shown = DealScreens.texts(deals);
        assertEquals("Get deals picked for you", shown.get(0));
        // The list itself is the failure message, so a missing deal shows what was on screen
        // instead.
        assertTrue(shown.toString(), shown.contains("40% off wireless headphones"));
    }
}
