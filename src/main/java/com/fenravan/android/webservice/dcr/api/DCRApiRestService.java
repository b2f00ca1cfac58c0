/*
 * Retrofit interface for the deal search API. Each method returns void and delivers the parsed
 * result or the failure asynchronously through its Callback. The two getHomeDeals overloads differ
 * only in paging: one takes a page number, the other fixes page 1 in the path. A categories list
 * goes out as one categories_list[] query parameter per element.
 */
package com.fenravan.android.webservice.dcr.api;

import com.fenravan.android.webservice.dcr.bo.DCRDealResultList;
import com.fenravan.android.webservice.dcr.bo.DCRDealResultWrapper;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DCRApiRestService {
    /**
     * Interface constants are implicitly public, static and final; HH is the 24-hour hour field.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @GET("/deal/{dealId}")
    void getDealById(@Path("dealId") String dealId, Callback<DCRDealResultWrapper> callback);


    @GET("/search/popular?show=deal&has_merchant=true")
    void getHomeDeals(
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("page") int page,
            @Query("count") int count,
            @Query("lang") String lang,
            @Query("categories_list[]") List<String> categories,
            Callback<DCRDealResultList> callback);


    /**
     * Same popular-deal search as the paged overload, with page=1 fixed in the path, so it always
     * returns the first page.
     */
    @GET("/search/popular?show=deal&has_merchant=true&page=1")
    void getHomeDeals(
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("count") int count,
            @Query("lang") String lang,
            @Query("categories_list[]") List<String> categories,
            Callback<DCRDealResultList> callback);


    /**
     * The merchant id goes into the path; unlike the home searches, this one sends no coordinates
     * or categories.
     */
    @GET("/search/merchant/{merchantId}?show=deal+coupon")
    void getMerchantDeals(
            @Path("merchantId") String merchantId,
            @Query("page") int page,
            @Query("count") int count,
            @Query("lang") String lang,
            Callback<DCRDealResultList> callback);
}
