/*
 * Tests the Nearby map screen and its pin renderer. The first test opens Nearby through
 * DealScreens with an action, waits for markers, and checks the pins, the reported result count,
 * list mode and the path from a pin's card to the deal detail. The second test fetches one
 * merchant's deals through DcrApi and feeds them to a ClusterManager with MarkerRenderer.
 * Picasso's static singleton is swapped for one whose downloader rewrites logo URLs, then put back
 * in a finally block. That test checks that each pin resolves to its own deal and that the
 * renderer ends holding no logo targets.
 */
package com.fenravan.mobile.shopwise.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.dam.model.model.Merchant;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.DcrApi;
import com.fenravan.mobile.shopwise.opportunities.DealScreens;
import com.fenravan.mobile.shopwise.opportunities.OpportunityDetailFragment;
import com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * JUnit applies this rule around every test method; both tests use its static waitFor.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void nearbyMapsTheDealsInViewListsThemAndAPinCardOpensTheDeal() throws Exception {
        // The city is chosen before the screen opens, so the map's area and its deals query start
        // there.
        DealScreens.chooseCity(DealScreens.MONTREAL);
        // 3600000 ms is one hour, passed as epoch milliseconds in a string, so the expiry lies in
        // the future and the countdown shows.
        String inAnHour = String.valueOf(System.currentTimeMillis() + 3600000);
        // DealScreens.action pairs the arguments up as key, value, key, value.
        Activity screen = DealScreens.open(DealScreens.action("action", "show", "section", "nearby", "title", "Nearby", "expire_date", inAnHour));
        NearbyFragment nearby = DealScreens.fragment(screen, NearbyFragment.class);
        // The map fragment is registered under its class name as its tag.
        GoogleMap map = ((NearbyMapFragment) nearby.getChildFragmentManager().findFragmentByTag(NearbyMapFragment.class.getName())).getMap();
        // At most 100 rounds of settle(100), stopping as soon as any marker exists; if none
        // appear, the assertions below fail.
        for (int i = 0; i < 100 && map.getMarkers().isEmpty(); i++) {
            DealScreens.settle(100); // the map settles, then the deals of the area arrive
        }

        assertEquals(View.VISIBLE, screen.findViewById(R.id.countdown_container).getVisibility());
        List<String> pins = new ArrayList<>();
        Marker decoPin = null;
        for (Marker marker : map.getMarkers()) {
            pins.add(marker.getTitle());
            // decoPin ends as the last marker whose title starts with "Maison", or stays null if
            // there is none.
            decoPin = marker.getTitle().startsWith("Maison") ? marker : decoPin;
        }
        // Sorting makes the comparison independent of marker order.
        Collections.sort(pins);
        assertEquals("[Café Olimpico, Maison Déco Laurier, TechZone Sainte-Catherine]", pins.toString());
        // the screen reports its results once the first page is in
        assertEquals("3", nearby.getAMPage().getParams().get("#se_results#"));

        shadowOf(screen).clickMenuItem(123); // list mode: the deals of the map's area
        // The list fragment is also found by its class name as its tag.
        OpportunityGeoSerpFragment list = (OpportunityGeoSerpFragment) nearby.getChildFragmentManager().findFragmentByTag(OpportunityGeoSerpFragment.class.getName());
        DealScreens.settle(200);
        // The adapter holds one item beyond the three deals on the map.
        assertEquals(3 + 1, DealScreens.recycler(list.getView(), R.id.geoOpportunitiesList).getAdapter().getItemCount());
        shadowOf(screen).clickMenuItem(123); // back to the map

        // Clicking the pin should bring up its info card, which is read after settling.
        map.clickMarker(decoPin);
        DealScreens.settle(200);
        ViewGroup card = (ViewGroup) screen.findViewById(R.id.infoWindow);
        assertEquals("[Cushions 25% off, 25%, Maison Déco Laurier ]", DealScreens.texts(card).toString());
        // The card's first child is the clickable part that opens the deal detail.
        card.getChildAt(0).performClick();
        DealScreens.settle(500);
        // The detail's first text must be the same deal title the card showed.
        assertEquals("Cushions 25% off", DealScreens.texts(DealScreens.fragment(screen, OpportunityDetailFragment.class).getView()).get(0));
    }

    /**
     * The clustered pins: two deals of one merchant (TechZone Sainte-Catherine), at its one address, are too few to
     * cluster and get a pin each, which leads to its own deal once the merchant's logo is on it; no logo target is
     * kept after that.
     */
    @Test
    public void clusteredPinsOfOneMerchantEachLeadToTheirOwnDealAndKeepNoLogoTarget() throws Exception {
        // The response handler fills this list; waitFor polls it until the answer has arrived.
        final List<Opportunity2<GeoDetail>> deals = new ArrayList<>();
        Hashtable<String, String> params = new Hashtable<>();
        // The merchants_list parameter limits the search to one merchant's deals.
        params.put("merchants_list", "201");
        DcrApi.getGeoDeals(DealScreens.MONTREAL, 20, 1, params, new ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>>() {
            @Override public void onSuccess(GenericSerpResponse<Opportunity2<GeoDetail>> response) {
                deals.addAll(response.getItems());
            }

            @Override public void onFailure(Throwable error) {
                throw new AssertionError(error);
            }
        });
        // An empty result never satisfies this wait, so the test cannot go on without deals.
        BackendRule.waitFor(() -> !deals.isEmpty());

        Context app = RuntimeEnvironment.getApplication();
        // The app's own instance is saved here so the finally block can put it back.
        Picasso appPicasso = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        // The renderer names its logo host in a literal: its logos are fetched from the stand-in's images.
        Picasso picasso = new Picasso.Builder(app).downloader(new UrlConnectionDownloader(app) {
            @Override protected HttpURLConnection openConnection(Uri uri) throws IOException {
                // Only that literal prefix is replaced; any other URL is opened unchanged.
                return super.openConnection(Uri.parse(uri.toString().replace("http://images.example/merchants/",
                        SWApplication.getProperty("RFD_IMAGES_MERCHANTS_ENDPOINT"))));
            }
        }).build();
        // Code that reads Picasso's static singleton now gets the rewriting instance.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", picasso);
        try {
            final GoogleMap map = new GoogleMap();
            ClusterManager<NearbyMapFragment.MerchantItem> clusterManager = new ClusterManager<>(app, map);
            final MarkerRenderer renderer = new MarkerRenderer(app, map, clusterManager);
            // The renderer is set before any item is added or clustered.
            clusterManager.setRenderer(renderer);
            for (Opportunity2<GeoDetail> deal : deals) {
                Merchant merchant = deal.getResult().getMerchant();
                // Each item pairs a deal with its merchant's coordinates, parsed from strings;
                // non-numeric coordinates would throw here.
                clusterManager.addItem(new NearbyMapFragment.MerchantItem(deal,
                        new LatLng(Double.parseDouble(merchant.getLatitude()), Double.parseDouble(merchant.getLongitude()))));
            }
            clusterManager.cluster();
            // Describes each marker as "title: deal id", with "null" when the renderer has no deal
            // for that marker yet, sorted for a stable comparison.
            Callable<String> pinDeals = () -> {
                List<String> pins = new ArrayList<>();
                for (Marker marker : map.getMarkers()) {
                    Opportunity2<GeoDetail> deal = renderer.getOpprtunity(marker);
                    pins.add(marker.getTitle() + ": " + (deal == null ? null : deal.getResult().getDealId()));
                }
                Collections.sort(pins);
                return pins.toString();
            };
            // Polls until at least two markers exist and every one resolves to a deal, for at most
            // 100 rounds.
            for (int i = 0; i < 100 && (map.getMarkers().size() < 2 || pinDeals.call().contains("null")); i++) {
                DealScreens.settle(100); // the pins are placed, then their logos load
            }

            // Both pins carry the merchant's title yet resolve to different deals.
            assertEquals("[TechZone Sainte-Catherine: 301, TechZone Sainte-Catherine: 302]", pinDeals.call());
            // the logo targets the renderer held while loading are all let go
            for (String targets : new String[]{"itemsTargets", "callBacks"}) {
                // The private collections are read by field name, and the name is also the
                // assertion's message.
                assertEquals(targets, 0, ReflectionHelpers.<Collection<?>>getField(renderer, targets).size());
            }
        } finally {
            // This runs even when an assertion fails, so later tests get the app's Picasso back
            // and the test instance is shut down.
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", appPicasso);
            picasso.shutdown();
        }
    }
}
