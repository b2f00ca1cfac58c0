/*
 * Retrofit service interface whose methods each POST a request body and deliver the parsed reply
 * asynchronously through a Callback instead of returning it. Both booking methods hit the same
 * transaction path, and every search method hits /search with a DslSearch.Request. What differs
 * between methods is only the type the callback expects, which decides how the response body is
 * deserialized.
 */
package com.fenravan.android.webservice.dsl.api;

import com.fenravan.android.webservice.dsl.bo.DslBookingAvailabilities;
import com.fenravan.android.webservice.dsl.bo.DslBookingResponse;
import com.fenravan.android.webservice.dsl.bo.DslBusinessStory;
import com.fenravan.android.webservice.dsl.bo.DslLocation;
import com.fenravan.android.webservice.dsl.bo.DslMerchantPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslProductPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.dsl.bo.DslSmartTip;
import com.fenravan.android.webservice.dsl.request.DslSearch;
import com.fenravan.android.webservice.dsl.request.DslTransaction;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DslApiRestService {

    /**
     * Timestamp pattern with millisecond precision and no time-zone field, so the zone comes from
     * whatever formatter applies it.
     */
    String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    //region Transaction API
    @POST("/service/transaction/booking")
    void listBookingAvailabilities(@Body DslTransaction.Request request
            , Callback<DslBookingAvailabilities> callback);

    /**
     * Shares the endpoint and request type with listBookingAvailabilities, so the server can tell
     * listing from creating only by the contents of the request body.
     */
    @POST("/service/transaction/booking")
    void createBooking(@Body DslTransaction.Request request
            , Callback<DslBookingResponse> callback);
    //endregion

    //region Business Story
    @POST("/search")
    void searchBusinessStory(@Body DslSearch.Request request
            , Callback<DslSearchResponse<DslBusinessStory>> callback);
    //endregion

    //region Geolocation
    @POST("/search")
    void searchGeoLocation(@Body DslSearch.Request request
            , Callback<DslSearchResponse<DslLocation>> callback);
    //endregion

    //region MerchantPlaylist
    @POST("/search")
    void searchMerchantPlaylist(@Body DslSearch.Request request
            , Callback<DslSearchResponse<DslMerchantPlaylist>> callback);
    //endregion

    //region ProductPlaylist
    @POST("/search")
    void searchProductPlaylist(@Body DslSearch.Request request
            , Callback<DslSearchResponse<DslProductPlaylist>> callback);
    //endregion

    //region SmartTip
    @POST("/search")
    void searchSmartTip(@Body DslSearch.Request request
            , Callback<DslSearchResponse<DslSmartTip>> callback);
    //endregion
}
