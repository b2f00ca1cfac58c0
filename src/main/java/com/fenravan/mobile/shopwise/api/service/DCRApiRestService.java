/*
 * Retrofit interface for deal searches: popular deals, carousel deals and deals around a point,
 * each delivered asynchronously to a Callback. List parameters use names ending in [] and go out
 * as one repeated query parameter per element, such as categories_list[]=a&categories_list[]=b.
 * The carousel and geo overloads differ only in whether a page or a count is sent.
 */
package com.fenravan.mobile.shopwise.api.service;

import com.fenravan.android.webservice.dcr.bo.DCRDealResultList;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.dam.model.response.GenericSerpResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DCRApiRestService {

    /**
     * HH gives hours from 0 to 23, and the pattern carries no time zone.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * This call sends both count and page, so results come in pages. The four list filters include
     * or exclude categories and tags, and show goes through as a plain string.
     */
    @GET("/search/popular")
    void getPopularDeals(@Query("lang") String language, @Query("latitude") double latitude,
                         @Query("longitude") double longitude, @Query("count") int pageSize, @Query("page") int page,
                         @Query("categories_list[]") List<String> categories, @Query("tags_list[]") List<String> tags,
                         @Query("not_categories_list[]") List<String> notCategories, @Query("not_tags_list[]") List<String> notTags,
                         @Query("show") String displayedFieldsNames, Callback<DCRDealResultList> callback);


    /**
     * This overload sends no page parameter, and radius is always sent because it is a primitive
     * int.
     */
    @GET("/search/mycarousel")
    void getMyCarouselDeals(@Query("lang") String language, @Query("latitude") double latitude,
                         @Query("longitude") double longitude, @Query("count") int pageSize,
                         @Query("categories_list[]") List<String> categories,
                         @Query("show") String displayedFieldsNames, @Query("radius") int radius, Callback<DCRDealResultList> callback);

    /**
     * Same endpoint and parameters as the overload above, plus page, for asking for later pages.
     */
    @GET("/search/mycarousel")
    void getMyCarouselDeals(@Query("lang") String language, @Query("latitude") double latitude,
                            @Query("longitude") double longitude, @Query("count") int pageSize, @Query("page") int page,
                            @Query("categories_list[]") List<String> categories,
                            @Query("show") String displayedFieldsNames, @Query("radius") int radius, Callback<DCRDealResultList> callback);

    /**
     * Longitude comes before latitude in the path, so the point -73.56, 45.48 becomes
     * /search/geo/-73.56/45.48. Primitive ints and doubles are always sent, so a radius of 0 goes
     * out as radius=0, while a null list leaves its parameter out.
     */
    @GET("/search/geo/{longitude}/{latitude}")
    void getGeoDeals(@Path("longitude") double longitude, @Path("latitude") double latitude, @Query("lang") String language,
                     @Query("count") int pageSize, @Query("page") int page,
                     @Query("categories_list[]") List<String> categories, @Query("tags_list[]") List<String> tags,
                     @Query("not_categories_list[]") List<String> notCategories, @Query("not_tags_list[]") List<String> notTags,
                     @Query("not_content_types_list[]") List<String> notContentTypeList, @Query("content_types_list[]") List<String> contentTypeList,
                     @Query("merchants_list[]") List<String> merchants, @Query("radius") int radius,
                     Callback<com.fenravan.dam.model.response.GenericSerpResponse<Opportunity2<GeoDetail>>> callback);

    /**
     * The same geo search without the count parameter, sending only page.
     */
    @GET("/search/geo/{longitude}/{latitude}")
    void getGeoDeals(@Path("longitude") double longitude, @Path("latitude") double latitude, @Query("lang") String language, @Query("page") int page,
                     @Query("categories_list[]") List<String> categories, @Query("tags_list[]") List<String> tags,
                     @Query("not_categories_list[]") List<String> notCategories, @Query("not_tags_list[]") List<String> notTags,
                     @Query("not_content_types_list[]") List<String> notContentTypeList, @Query("content_types_list[]") List<String> contentTypeList,
                     @Query("merchants_list[]") List<String> merchants, @Query("radius") int radius,
                     Callback<com.fenravan.dam.model.response.GenericSerpResponse<Opportunity2<GeoDetail>>> callback);


}
