package com.fenravan.mobile.shopwise.api.service;

import com.fenravan.mobile.shopwise.api.AzzimovApi;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductDetailResponseWrapper;
import com.fenravan.mobile.shopwise.api.service.bo.AzzimovProductsResponseWrapper;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Shop search, product lookup and guest login calls; each result is delivered asynchronously to
 * its callback.
 */
public interface AzzimovRestService {

    /**
     * Searches all of a shop's products.
     *
     * @param lang Language. ('fr-CA', 'en-CA')
     * @param latitude Latitude coordinate of the user
     * @param longitude Longitude coordinate of the user
     * @param callback Receives the {@link AzzimovProductsResponseWrapper}
     */
    @GET("/search")
    public void getAllProducts(@Query("language") String lang, @Query("latitude") double latitude, @Query("longitude") double longitude, Callback<AzzimovProductsResponseWrapper> callback);

    /**
     * Searches a shop's product by its id.
     *
     * @param lang         Language. ('fr-CA', 'en-CA')
     * @param productExtId The product ID to search
     * @param latitude Latitude coordinate of the user
     * @param longitude Longitude coordinate of the user
     * @param callback Receives the {@link AzzimovProductDetailResponseWrapper}
     */
    @GET("/ecom/product/detail")
    public void searchByProductId(@Query("language") String lang, @Query("productExtId") String productExtId, @Query("latitude") double latitude, @Query("longitude") double longitude, Callback<AzzimovProductDetailResponseWrapper> callback);

    /**
     * Searches a shop's products by their ids.
     *
     * @param lang        Language. ('fr-CA', 'en-CA')
     * @param productExtIds The product IDs to search
     * @param callback Receives the {@link AzzimovProductsResponseWrapper}
     */
    @GET("/search")
    public void searchByProductIds(@Query("language") String lang, @Query("productExtIds") String productExtIds, Callback<AzzimovProductsResponseWrapper> callback);

    /**
     * Logs in as a guest user
     *
     * @param language Language. ('fr-CA', 'en-CA')
     * @param callback Receives the {@link AzzimovApi.AzzimovLoginResponse}
     */
    @GET("/user/guest")
    public void login(@Query("language") String language, Callback<AzzimovApi.AzzimovLoginResponse> callback);
}
