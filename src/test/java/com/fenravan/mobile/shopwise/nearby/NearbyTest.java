/*
 * Walks the Nearby screen opened by a Montreal deals action. It waits for the map to get its pins,
 * checks the pin titles and the reported result count, switches to list mode and back, then opens
 * a deal from a pin's info card. DealScreens.settle lets time and queued work pass between steps,
 * because the map and the searches answer asynchronously.
 */
package com.fenravan.mobile.shopwise.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.opportunities.DealScreens;
import com.fenravan.mobile.shopwise.opportunities.OpportunityDetailFragment;
import com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void nearbyMapsTheDealsInViewListsThemAndAPinCardOpensTheDeal() throws Exception {
        DealScreens.chooseCity(DealScreens.MONTREAL);
        // An expiry one hour after the real clock keeps the countdown in the future for the whole
        // run.
        String inAnHour = String.valueOf(System.currentTimeMillis() + 3600000);
        Activity screen = DealScreens.open(DealScreens.action("action", "show", "section", "nearby", "title", "Nearby", "expire_date", inAnHour));
        NearbyFragment nearby = DealScreens.fragment(screen, NearbyFragment.class);
        GoogleMap map = ((NearbyMapFragment) nearby.getChildFragmentManager().findFragmentByTag(NearbyMapFragment.class.getName())).getMap();
        // Polls at most 100 times, settling 100 on each pass, and stops as soon as the map holds
        // any marker.
        for (int i = 0; i < 100 && map.getMarkers().isEmpty(); i++) {
            DealScreens.settle(100); // the map settles, then the deals of the area arrive
        }

        assertEquals(View.VISIBLE, screen.findViewById(R.id.countdown_container).getVisibility());
        List<String> pins = new ArrayList<>();
        Marker decoPin = null;
        for (Marker marker : map.getMarkers()) {
            pins.add(marker.getTitle());
            // Keeps the marker whose title starts with Maison for the click below. The map's
            // marker order is not relied on, which is why the titles are sorted before comparing.
            decoPin = marker.getTitle().startsWith("Maison") ? marker : decoPin;
        }
        Collections.sort(pins);
        assertEquals("[Café Olimpico, Maison Déco Laurier, TechZone Sainte-Catherine]", pins.toString());
        // the screen reports its results once the first page is in
        assertEquals("3", nearby.getAMPage().getParams().get("#se_results#"));

        // Menu item 123 toggles between map and list. The second click below brings the map back
        // so a marker can be clicked.
        shadowOf(screen).clickMenuItem(123); // list mode: the deals of the map's area
        OpportunityGeoSerpFragment list = (OpportunityGeoSerpFragment) nearby.getChildFragmentManager().findFragmentByTag(OpportunityGeoSerpFragment.class.getName());
        DealScreens.settle(200);
        // The adapter holds the three deals plus one more item, giving a count of four.
        assertEquals(3 + 1, DealScreens.recycler(list.getView(), R.id.geoOpportunitiesList).getAdapter().getItemCount());
        shadowOf(screen).clickMenuItem(123); // back to the map

        map.clickMarker(decoPin);
        DealScreens.settle(200);
        ViewGroup card = (ViewGroup) screen.findViewById(R.id.infoWindow);
        assertEquals("[Cushions 25% off, 25%, Maison Déco Laurier ]", DealScreens.texts(card).toString());
        // The card's first child opens the deal, and the detail fragment's first text must be the
        // same title the card showed.
        card.getChildAt(0).performClick();
        DealScreens.settle(500);
        assertEquals("Cushions 25% off", DealScreens.texts(DealScreens.fragment(screen, OpportunityDetailFragment.class).getView()).get(0));
    }
}
