/*
 * Opens a merchant screen through a DealScreens action for one merchant id. It checks the card,
 * the title and the tabs, that the call and directions buttons start the expected intents, and
 * that an id which fails to load shows an error. installApp registers fake apps with Robolectric's
 * package manager so the dial and navigation intents resolve, and each button's result is read as
 * the activity's next started intent. Both tests choose the city first, then wait for the progress
 * container to disappear before looking at any view.
 */
package com.fenravan.mobile.shopwise.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.opportunities.DealScreens;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MerchantDetailTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void merchantShowsItsCardAndTabsAndCallsOrGuidesThere() throws Exception {
        // These registrations give the dial and navigation intents an activity to resolve to when
        // the buttons are clicked.
        installApp("dialer", Intent.ACTION_DIAL, "tel");
        installApp("maps", Intent.ACTION_VIEW, "google.navigation");
        DealScreens.chooseCity(DealScreens.MONTREAL);
        Activity screen = DealScreens.open(DealScreens.action("action", "merchant", "yp_id", "1005"));
        BackendRule.waitFor(() -> screen.findViewById(R.id.progressBarContainer).getVisibility() == View.GONE);

        View card = screen.findViewById(R.id.merchant_details_card);
        // The card's texts appear in layout order: name, address parts, a number in parentheses,
        // the phone and the directions label.
        assertEquals("[TechZone Sainte-Catherine, 1500 rue Sainte-Catherine O, Montréal, QC, H3G 1P1, (58), 514-555-0105, Directions]",
                DealScreens.texts(card).toString());
        assertEquals("TechZone Sainte-Catherine", ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString());
        assertEquals("[General info, Flyers, Deals]", DealScreens.texts(screen.findViewById(R.id.tabs)).toString());

        card.findViewById(R.id.dealDetailMerchantCallBtn).performClick();
        // Each click records one started intent, and getNextStartedActivity pops them in order.
        // The call therefore has to be checked before the directions click.
        assertEquals("tel:514-555-0105", shadowOf(screen).getNextStartedActivity().getDataString());
        card.findViewById(R.id.dealDetailMerchantGetDirectionsBtn).performClick();
        // The navigation URI carries the merchant's latitude and longitude, with its name as the
        // title.
        assertEquals("google.navigation:ll=45.4972,-73.579&title=TechZone Sainte-Catherine", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMerchantThatFailsToLoadShowsTheErrorInsteadOfTheSpinner() throws Exception {
        DealScreens.chooseCity(DealScreens.MONTREAL);
        // This id makes the load fail, so once the spinner is gone, a view tagged Error must be
        // shown in its place.
        Activity screen = DealScreens.open(DealScreens.action("action", "merchant", "yp_id", "9999"));
        BackendRule.waitFor(() -> screen.findViewById(R.id.progressBarContainer).getVisibility() == View.GONE);
        assertNotNull(screen.getWindow().getDecorView().findViewWithTag("Error"));
    }

    /**
     * Adds an activity under a package built from the given name, with a filter for the action,
     * the default category and the scheme. Implicit intents with that action and a URI in that
     * scheme then match it. addActivityIfNotPresent leaves an existing activity of the same name
     * as it is.
     */
    private static void installApp(String name, String action, String scheme) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Android only matches implicit intents passed to startActivity against filters that
        // include the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }
}
