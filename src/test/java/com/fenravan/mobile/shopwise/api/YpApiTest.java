/*
 * Drives each YP search, autosuggest and log call through a service built by YpApi.createService
 * and checks the names, values or request paths that come back. Every call is made inside
 * Calls.result, which hands the lambda a callback h. The call wraps h in a Retrofit response
 * handler, and result yields the object the service delivered. The log test then filters
 * Backend.recorded() to see which log requests went out, and in what order.
 */
package com.fenravan.mobile.shopwise.api;

import static com.fenravan.mobile.shopwise.api.Calls.result;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.fenravan.android.webservice.helper.RetrofitEmptyResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.android.webservice.ypapi.api.YPApiRestService;
import com.fenravan.android.webservice.ypapi.api.YPApiRestService.InjectionType;
import com.fenravan.android.webservice.ypapi.bo.AutoSuggestList;
import com.fenravan.android.webservice.ypapi.bo.MerchantSummary;
import com.fenravan.android.webservice.ypapi.bo.YPApiListResultsPage;
import com.fenravan.backend.Backend;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

import retrofit.Callback;

/** The YP API searches and log calls (YpApi's signed service) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YpApiTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void keywordSearchFindsWhatInTheCity() throws Exception {
        // One listing is expected, so extra or reordered results from the search make the list
        // comparison fail.
        YPApiListResultsPage page = result(h -> YpApi.createService().getMerchantListWithPlacements("techzone", "Toronto, ON", 1, 10,
                InjectionType.mobile, 1, new HashMap<>(), null, null, new RetrofitResponseHandler<>(h)));
        assertEquals(List.of("TechZone Yonge"), names(page));
        // a page kept in a screen's saved state comes back whole
        Bundle state = new Bundle();
        // The page is round-tripped through a real Parcel, as Android does with saved state,
        // instead of only being kept in the Bundle's map.
        state.putParcelable("page", page);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required: createFromParcel reads from the current position,
        // which is at the end after the write.
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the class loader the Bundle cannot find YPApiListResultsPage when it unpacks the
        // parcelled entry in getParcelable.
        restored.setClassLoader(YPApiListResultsPage.class.getClassLoader());
        assertEquals(List.of("TechZone Yonge"), names(restored.getParcelable("page")));
    }

    @Test
    public void proximitySearchFindsWhatNearThePoint() throws Exception {
        // This overload takes a latitude and longitude where the keyword test passes a place
        // string.
        YPApiListResultsPage page = result(h -> YpApi.createService().getMerchantListWithPlacements("pharma", 45.5017, -73.5673, 1, 10,
                InjectionType.mobile, 1, new HashMap<>(), null, null, new RetrofitResponseHandler<>(h)));
        assertEquals(List.of("PharmaPlus Peel"), names(page));
    }

    @Test
    public void reverseSearchFindsThePhoneNumber() throws Exception {
        // The number is the query here, so no place or placement arguments are passed.
        YPApiListResultsPage page = result(h -> YpApi.createService().getMerchantListByPhoneNumber("416-555-0113", 1, 10,
                new RetrofitResponseHandler<>(h)));
        assertEquals(List.of("Bella Moda"), names(page));
    }

    @Test
    public void dealerSearchFindsTheDealersStoresInTheCity() throws Exception {
        // The dealer is given by its id string and the place by city text.
        YPApiListResultsPage page = result(h -> YpApi.createService().listDealer("3", "Toronto, ON", 1, 10, new RetrofitResponseHandler<>(h)));
        assertEquals(List.of("TechZone Yonge"), names(page));
    }

    @Test
    public void autosuggestCompletesBusinessesAndCities() throws Exception {
        AutoSuggestList businesses = result(h -> YpApi.createService().getBusinessAutoSuggest("olimp", new RetrofitResponseHandler<>(h)));
        // Serialising the suggestions with Gson compares the whole list, field names included, in
        // one string; an extra suggestion or field changes the JSON.
        assertEquals("[{\"value\":\"Café Olimpico\"}]", new Gson().toJson(businesses.getSuggestedValues()));
        AutoSuggestList cities = result(h -> YpApi.createService().getCitiesAutoSuggest("van", new RetrofitResponseHandler<>(h)));
        assertEquals("[{\"value\":\"Vancouver, BC\"}]", new Gson().toJson(cities.getSuggestedValues()));
    }

    @Test
    public void logCallsReachTheLogApi() throws Exception {
        YPApiRestService yp = YpApi.createService();
        // Six method references with the same (id, callback) shape, so one loop can send them all;
        // the list order is the order the paths must be recorded in.
        List<BiConsumer<String, Callback<Void>>> calls = List.of(yp::callStep1, yp::callStep2, yp::email, yp::website, yp::busname, yp::callDirectionsStep1);
        for (BiConsumer<String, Callback<Void>> call : calls) {
            // Each call's result is awaited before the next is sent, so the requests reach the
            // backend in list order.
            Calls.<Void>result(h -> call.accept("1005", new RetrofitEmptyResponseHandler(h)));
        }
        List<String> logged = new ArrayList<>();
        // Only /logapi/ requests are kept, so other traffic the backend records does not break the
        // exact comparison.
        Backend.recorded().stream().filter(r -> r.contains("/logapi/")).forEach(logged::add);
        assertEquals(List.of("GET /yp/en/logapi/1005/freecallmp-step1/", "GET /yp/en/logapi/1005/freecallmp-step2/", "GET /yp/en/logapi/1005/email/",
                "GET /yp/en/logapi/1005/website/", "GET /yp/en/logapi/1005/busname/", "GET /yp/en/logapi/1005/directions-step1/"), logged);
    }

    /**
     * Reduces a page to its listing names in page order, which is what every search assertion
     * compares.
     */
    private static List<String> names(YPApiListResultsPage page) {
        List<String> names = new ArrayList<>();
        for (MerchantSummary merchant : page.getListings()) {
            names.add(merchant.getName());
        }
        return names;
    }
}
