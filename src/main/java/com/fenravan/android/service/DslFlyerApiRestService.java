/*
 * Retrofit declarations for POST /search, each taking a DslSearch.Request body; flyer and dealer
 * results share the endpoint and differ only in the response type parsed.
 */
package com.fenravan.android.service;

import com.fenravan.android.bo.DslDealerSearchResults;
import com.fenravan.android.bo.DslFlyerSearchResults;
import com.fenravan.android.webservice.dsl.request.DslSearch;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Rest service that defines API calls available with DSL Flyer.
 */
public interface DslFlyerApiRestService {

    /**
     * The Callback form returns at once and delivers asynchronously; the return-value overloads
     * block the calling thread until the response is parsed.
     */
    @POST("/search")
    void searchFlyer(
            @Body DslSearch.Request request,
            Callback<DslFlyerSearchResults> callback);

    @POST("/search")
    DslFlyerSearchResults searchFlyer(
            @Body DslSearch.Request request);

    @POST("/search")
    void searchDealer(
            @Body DslSearch.Request request,
            Callback<DslDealerSearchResults> callback);

    @POST("/search")
    DslDealerSearchResults searchDealer(
            @Body DslSearch.Request request);

}
