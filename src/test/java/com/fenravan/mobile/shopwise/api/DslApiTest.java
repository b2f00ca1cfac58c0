package com.fenravan.mobile.shopwise.api;

import static com.fenravan.mobile.shopwise.api.Calls.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.fenravan.android.webservice.dsl.api.DslApiRestService;
import com.fenravan.android.webservice.dsl.bo.DslBookingAvailabilities;
import com.fenravan.android.webservice.dsl.bo.DslBookingAvailability;
import com.fenravan.android.webservice.dsl.bo.DslBookingResponse;
import com.fenravan.android.webservice.dsl.bo.DslBusinessStory;
import com.fenravan.android.webservice.dsl.bo.DslMerchantPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslProductContainer;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.dsl.helper.DslBookingResponseHandler;
import com.fenravan.android.webservice.dsl.request.DslSearch;
import com.fenravan.android.webservice.dsl.request.DslTransaction;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.ypcity.model.City;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The DSL calls no screen makes (booking, business stories, playlists by author or location) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DslApiTest {

    /**
     * JUnit makes a new test instance, and so a new BackendRule, for each test method and runs the
     * test inside the rule.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** DslApi's own service for the DSL endpoints (its key, secret and endpoint); DslApi has no public call for these. */
    private static DslApiRestService dsl() {
        // The DSL service is reached by reflection, so the string must match the method's name
        // exactly; a rename only fails when the test runs.
        return ReflectionHelpers.callStaticMethod(DslApi.class, "getDslApiRestService");
    }

    @Test
    public void aBookingTakesAnAvailableTime() throws Exception {
        // The first free slot is taken; the merchant check confirms the availability answer is for
        // the café that was asked about.
        DslBookingAvailability slot = availabilities().getAvailabilities().get(0);
        assertEquals("1012", slot.getMerchantId());

        // A CREATE transaction of type BOOKING, bound to BOOKING, for the same merchant and guest
        // count (2) as the availability query, starting at the slot's own start time, which the
        // assertions below expect back.
        DslTransaction.Request create = DslTransaction.Builder().withAction(DslTransaction.Action.CREATE).withType(DslTransaction.Type.BOOKING)
                .withDataBinding(DslTransaction.DataBinding.BOOKING).withDataOwnerEmail("ana@example.com").withDataOwnerLastName("Patel")
                .withDataBookingMerchantId("1012").withDataBookingStartDateTime(slot.getStartDateTime()).withDataBookingGuestCount(2).build();
        // Booking answers go through DslBookingResponseHandler wrapped around the handler that
        // Calls.result supplies, as the availability query does.
        DslBookingResponse booked = result(h -> dsl().createBooking(create, new DslBookingResponseHandler<>(h)));
        assertEquals(slot.getStartDateTime(), booked.getBooking().getStartDateTime());
        assertEquals("Patel", booked.getBooking().getReservationName());
        // The new booking must also be the first of the user's bookings, compared with the
        // booking's equals.
        assertEquals(booked.getBooking(), booked.getUserBookings().get(0));
        // A fresh availability query no longer lists the booked slot; contains relies on
        // DslBookingAvailability's equals.
        assertFalse(availabilities().getAvailabilities().contains(slot));
    }

    @Test
    public void businessStoriesAreFoundNearTheirMerchant() throws Exception {
        // Montréal's coordinates find the one story; Toronto's find none, so the answer must still
        // hold a first search result with an empty story list, since storyTitles reads get(0).
        assertEquals(List.of("Forty years of espresso"), storyTitles(45.5017, -73.5673));
        assertEquals(List.of(), storyTitles(43.6532, -79.3832));
    }

    @Test
    public void playlistsByAuthorAreTheAuthorsMerchantPlaylists() throws Exception {
        DslSearchResponse<DslMerchantPlaylist> found = result(h -> DslApi.searchByAuthorId("au1", h));
        // ids reads only the first search result, here the author's single merchant playlist.
        assertEquals(List.of("11"), ids(found));
    }

    @Test
    public void playlistsByLocationAreTheCitysMerchantPlaylists() throws Exception {
        City toronto = new City("Toronto", 43.6532, -79.3832);
        // The city is built from its name, latitude and longitude, and the locale is passed along
        // with it.
        DslSearchResponse<DslMerchantPlaylist> found = result(h -> DslApi.searchMerchantPlaylistByLocation(toronto, Locale.CANADA, h));
        assertEquals(List.of("12"), ids(found));
        // getName("en") picks the playlist's English name.
        assertEquals("Toronto style picks", found.getSearchResult().get(0).getPlaylists().get(0).getName("en"));
    }

    @Test
    public void aProductContainerIsTheSameAfterAParcelRoundTrip() {
        // The product is read from JSON with Gson so its fields are set as an API answer would set
        // them.
        DslProductContainer container = new Gson().fromJson("{\"product\":{\"id\":\"201510071315410201\",\"order\":\"1\"}}", DslProductContainer.class);
        Parcel parcel = Parcel.obtain();
        container.writeToParcel(parcel, 0);
        // Rewinds the parcel; without this createFromParcel would start reading after the data
        // just written.
        parcel.setDataPosition(0);
        // Equality here is DslProductContainer's equals, so every field it compares must survive
        // the round trip.
        assertEquals(container, DslProductContainer.CREATOR.createFromParcel(parcel));
        // Returns the parcel to Android's pool once it is read.
        parcel.recycle();
    }

    @Test
    public void buildRequestSerialisesASearch() {
        // One query using each kind of clause: context, collection, two dimensions, a results
        // filter, a geo point and a French-Canadian locale.
        DslSearch.SearchQuery playlists = DslSearch.Builder().withContext(DslSearch.DslContext.SHOP).withCollection(DslSearch.DslCollection.PLAYLIST)
                .withAuthorId("au1", DslSearch.Comparator.EQUALS).withDimension("type", "MERCHANT", DslSearch.Comparator.EQUALS)
                .withFilter(DslSearch.DslFilter.author).withGeo(45.5, -73.6).withLanguage(Locale.CANADA_FRENCH).build();
        // A second query with only a collection and an id, to show what unset fields become.
        DslSearch.SearchQuery dealer = DslSearch.Builder().withCollection(DslSearch.DslCollection.DEALER).withId("3").build();

        // buildRequest takes the queries as varargs. The request is written with Gson and parsed
        // back, so the checks see the JSON that is sent.
        JsonObject request = JsonParser.parseString(new Gson().toJson(DslApi.buildRequest(playlists, dealer))).getAsJsonObject();

        // One search entry for each query, kept in the order given.
        assertEquals(2, request.getAsJsonArray("search").size());
        JsonObject search = request.getAsJsonArray("search").get(0).getAsJsonObject();
        assertEquals("PLAYLIST", search.get("collection").getAsString());
        assertEquals("SHOP", search.get("context").getAsString());
        // Locale.CANADA_FRENCH is sent as its language alone, "FR".
        assertEquals("FR", search.get("language").getAsString());
        // Both dimensions are joined with AND, each in parentheses, in the order they were added.
        assertEquals("(authorId=au1) AND (type=MERCHANT)", search.get("dimension").getAsString());
        // withGeo becomes a where clause of type GEO whose value is "latitude,longitude".
        assertEquals("{\"type\":\"GEO\",\"value\":\"45.5,-73.6\"}", search.get("where").toString());
        assertEquals("AUTHOR", search.getAsJsonArray("results").get(0).getAsJsonObject().get("type").getAsString());
        JsonObject byId = request.getAsJsonArray("search").get(1).getAsJsonObject();
        // Fields never set are absent from the JSON, since Gson leaves out nulls by default, so
        // the id query holds only id and collection.
        assertEquals("{\"id\":\"3\",\"collection\":\"DEALER\"}", byId.toString());
        assertTrue(search.has("where") && !search.has("id"));
    }

    /** The free times of the bookable café for the next day. */
    private DslBookingAvailabilities availabilities() throws Exception {
        // The query window runs from now to 86400000 ms later, 24 × 60 × 60 × 1000, one day.
        Date now = new Date();
        DslTransaction.Request get = DslTransaction.Builder().withAction(DslTransaction.Action.GET).withType(DslTransaction.Type.BOOKING)
                .withDataBinding(DslTransaction.DataBinding.AVAILABILITY).withDataMerchantId("1012").withDataStartDateTime(now)
                .withDataEndDateTime(new Date(now.getTime() + 86400000L)).withDataGuestCount(2).build();
        // Guest count 2 and merchant "1012" match the booking made in the test.
        return result(h -> dsl().listBookingAvailabilities(get, new DslBookingResponseHandler<>(h)));
    }

    private List<String> storyTitles(double latitude, double longitude) throws Exception {
        // A single STORY query at the given point.
        DslSearch.Request near = DslApi.buildRequest(DslSearch.Builder().withCollection(DslSearch.DslCollection.STORY).withGeo(latitude, longitude).build());
        // Story searches use the plain RetrofitResponseHandler, unlike the booking calls.
        DslSearchResponse<DslBusinessStory> found = result(h -> dsl().searchBusinessStory(near, new RetrofitResponseHandler<>(h)));
        List<String> titles = new ArrayList<>();
        // getTitles("en") gives each story's English title, from the first search result only.
        found.getSearchResult().get(0).getBusinessStories().forEach(story -> titles.add(story.getTitles("en")));
        return titles;
    }

    private static List<String> ids(DslSearchResponse<DslMerchantPlaylist> found) {
        List<String> ids = new ArrayList<>();
        found.getSearchResult().get(0).getPlaylists().forEach(playlist -> ids.add(playlist.getId()));
        return ids;
    }
}
