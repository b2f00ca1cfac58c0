package com.fenravan.android.webservice.ypapi.api;

import com.fenravan.android.webservice.ypapi.bo.AutoSuggestList;
import com.fenravan.android.webservice.ypapi.bo.MerchantDetails;
import com.fenravan.android.webservice.ypapi.bo.YPApiListResultsPage;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Retrofit interface for the YP search API; every method is asynchronous and delivers its result
 * or error through the callback.
 */
public interface YPApiRestService {

    /**
     * Value used for the system API key.
     */
    public static final String APIKEY_SYSTEM = "system";

    /**
     * Pattern for date strings exchanged with the API, for example 2000-01-31 13:05:09.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * async Restful getMerchantListById in YP Search API
     *
     * @param listingIds
     * @param callback
     */
    @GET("/v5/merchantSearch?additionalFields=PHONES")
    public void getMerchantListById(@Query("listingIds") String[] listingIds, Callback<YPApiListResultsPage> callback);

    /**
     * async Restful getMerchantListWithPlacements in YP Search API
     *
     * @param what="Restaurants" //what search term
     * @param where="Toronto%2C ON" //where search term
     * @param pg=1 //page number
     * @param pageLength=5 //result count per page
     * @param injectionType=mobile
     * @param injectionSeed=1
     * @param callback //results callback
     */
    @GET("/v5/keywordSearch")
    public void getMerchantListWithPlacements(@Query("what") String what, @Query("where") String where, @Query("pg") int pg,
                                              @Query("pgLen") int pageLength,
                                              @Query("injectionType") InjectionType injectionType,
                                              @Query("injectionSeed") Integer injectionSeed,
                                              @QueryMap Map<String, String> extraParams,
                                              @Query("blackBoxLength") Integer blackBoxLength,
                                              @Query("blackBoxSourceName") BlackBoxSourceName blackBoxSourceName,
                                              Callback<YPApiListResultsPage> callback);

    /**
     * async Restful getMerchantListWithPlacements in YP Search API
     *
     * @param what="Restaurants" //what search term
     * @param lat //latitude of current geolocation
     * @param lon //longitude of current geolocation
     * @param pg=1 //page number
     * @param pageLength=5 //result count per page
     * @param injectionType=mobile
     * @param injectionSeed=1
     * @param callback //results callback
     */
    @GET("/v5/proximitySearch")
    public void getMerchantListWithPlacements(@Query("what") String what, @Query("lat") double lat, @Query("lon") double lon, @Query("pg") int pg,
                                              @Query("pgLen") int pageLength, @Query("injectionType") InjectionType injectionType,
                                              @Query("injectionSeed") Integer injectionSeed,
                                              @QueryMap Map<String, String> extraParams,
                                              @Query("blackBoxLength") Integer blackBoxLength,
                                              @Query("blackBoxSourceName") BlackBoxSourceName blackBoxSourceName,
                                              Callback<YPApiListResultsPage> callback);

    /**
     * Lowercase constants because Retrofit sends the enum name as the injectionType query value.
     */
    public enum InjectionType {
        mobile, tablet
    }

    /**
     * Sent by name as the blackBoxSourceName query value.
     */
    public enum BlackBoxSourceName {
        UI_SERP, IPAD_SERP
    }

    /**
     * async Restful getMerchantDetails <br>
     * Example: <br>
     * mService.getMerchantDetails(merchantId, searchId,
    "beauty", "Toronto, ON",
    lat, lon,
    new Callback<MerchantDetails>() {<br>
    @Override
    public void success(MerchantDetails merchantDetails,
    Response response) {
    }<br>
    @Override
    public void failure(RetrofitError error) {
    }<br>
    }); <br>
     *
     * @param merchantId //merchant id
     * @param searchId   //searchId from search list to redirect merchant details
     * @param what       //what search term
     * @param where      //where search term
     * @param lat        //Lat from search list to redirect merchant details
     * @param lon        //Lon from search list to redirect merchant details
     * @param callback   //callback
     */
    @GET("/v5/merchant/{id}")
    public void getMerchantDetails(@Path("id") String merchantId,
                                   @Query("searchId") String searchId, @Query("what") String what,
                                   @Query("where") String where, @Query("lat") Double lat,
                                   @Query("lon") Double lon, Callback<MerchantDetails> callback);

    /**
     * @param merchantId //merchant id
     * @param searchId   //searchId from search list to redirect merchant details
     * @param what       //what search term
     * @param where      //where search term
     * @param callback   //callback
     */
    @GET("/v5/merchant/{id}")
    public void getMerchantDetails(@Path("id") String merchantId,
                                   @Query("searchId") String searchId, @Query("what") String what,
                                   @Query("where") String where, Callback<MerchantDetails> callback);

    /**
     * @param merchantId //merchant id
     * @param searchId   //searchId from search list to redirect merchant details
     * @param callback   //callback
     */
    @GET("/v5/merchant/{id}")
    public void getMerchantDetails(@Path("id") String merchantId, @Query("searchid") String searchId,
                                   Callback<MerchantDetails> callback);

    /**
     * @param merchantId //merchant id
     * @param searchId   //searchId from search list to redirect merchant details
     * @param what       //what search term
     * @param lat        //Lat from search list to redirect merchant details
     * @param lon        //Lon from search list to redirect merchant details
     * @param callback   //callback
     */
    @GET("/v5/merchant/{id}")
    public void getMerchantDetails(@Path("id") String merchantId,
                                   @Query("searchId") String searchId, @Query("what") String what,
                                   @Query("lat") Double lat, @Query("lon") Double lon,
                                   Callback<MerchantDetails> callback);

    /**
     * async Restful getMerchantListByPhoneNumber with pagination<br>
     * Example:<br>
     * mService.getMerchantListByPhoneNumber(phoneNo, 1, 10,
     * new Callback<YPApiListResultsPage>() { <br>
     * <br>
     * @Override<br>
     * public void success(YPApiListResultsPage listResultsPage,<br>
     * Response response) { <br>
     * } <br>
     * <br>
     * @Override<br>
     * public void failure(RetrofitError error) { <br>
     * } <br>
     * });<br>
     *
     * @param phoneNo    // The caller ID, typically in [areacode][number] format
     * @param pg         // The target page number
     * @param pageLength // The maximum number of items per page
     * @param callback   //callback
     */
    @GET("/v5/reverseSearch")
    public void getMerchantListByPhoneNumber(@Query("pn") String phoneNo,
                                             @Query("pg") int pg, @Query("pgLen") int pageLength,
                                             Callback<YPApiListResultsPage> callback);

    /* @function: async Restful getGasStationList <br> <br>
     * Implementation:<br> <code><br/><br/>
     * mService.getGasStationList("gas", "Toronto, ON", 1, 10, "price", apiKey, <br/>
     * new Callback<YPApiListResultsPage>() { <br/><br/>
     *     @Override<br/><br/>
     *   public void success(YPApiListResultsPage listResultsPage,<br/>
     *  Response response) {<br/><br/>
     *
     *     }<br/> <br/>
     *      @Override<br/><br/>
     *    public void failure(RetrofitError error) {<br/><br/>
     *
     *   }<br/><br/>
     *});<br/><br/>
     * </code>
     *
     * @param what       //what search term
     * @param where      //"Toronto, ON" //where searchterm
     * @param pg         //page number
     * @param pageLength //size of each page
     * @param gasPrice   //"price"
     * @param apiKey     //api key
     * @param callback   //callback
     */
    @GET("/v5/keywordSearch")
    public void getGasStationList(@Query("what") String what, @Query("where") String where, @Query("pg") int pg, @Query("pgLen") int pageLength, @Query("gasPrice") String gasPrice, @Query("apikey") String apiKey, Callback<YPApiListResultsPage> callback);

    /**
     * Coordinate variant of the gas station search; it uses proximitySearch where the keyword
     * variant sends a where term.
     */
    @GET("/v5/proximitySearch")
    public void getGasStationList(@Query("what") String what, @Query("lat") double lat, @Query("lon") double lon, @Query("pg") int pg, @Query("pgLen") int pageLength, @Query("gasPrice") String gasPrice, @Query("apikey") String apiKey, Callback<YPApiListResultsPage> callback);

    /**
     * @param pid        //pid
     * @param where      //"Toronto, ON"
     * @param pg         //page number
     * @param pageLength //size of each page
     * @param callback   //callback
     */
    @GET("/v5/dealerSearch")
    public void listDealer(@Query("pid") String pid, @Query("where") String where, @Query("pg") int pg, @Query("pgLen") int pageLength, Callback<YPApiListResultsPage> callback);

    /**
     * @param pid        //pid
     * @param lat        //lat
     * @param lon        //lon
     * @param pg         //page number
     * @param pageLength //size of each page
     * @param callback   //callback
     */
    @GET("/v5/dealerSearch")
    public void listDealer(@Query("pid") String pid, @Query("lat") double lat, @Query("lon") double lon, @Query("pg") int pg, @Query("pgLen") int pageLength, Callback<YPApiListResultsPage> callback);

    /**
     * @param request  //tracking path, sent without URL encoding
     * @param callback
     */
    @GET("/{path}")
    public void trackMerchantEvent(@Path(encode = false, value = "path") String request, Callback<Void> callback);

    /**
     * @param id //merchant id
     * @param callback
     */
    @GET("/logapi/{id}/freecallmp-step1/")
    public void callStep1(@Path("id") String id, Callback<Void> callback);

    /**
     * @param id //merchant id
     * @param callback
     */
    @GET("/logapi/{id}/freecallmp-step2/")
    public void callStep2(@Path("id") String id, Callback<Void> callback);

    /**
     * @param id //merchant id
     * @param callback
     */
    @GET("/logapi/{id}/email/")
    public void email(@Path("id") String id, Callback<Void> callback);

    /**
     * @param id //merchant id
     * @param callback
     */
    @GET("/logapi/{id}/website/")
    public void website(@Path("id") String id, Callback<Void> callback);

    /**
     * @param id //merchant id
     * @param callback
     */
    @GET("/logapi/{id}/busname/")
    public void busname(@Path("id") String id, Callback<Void> callback);

    /**
     * @param id //merchant id
     * @param callback
     */
    @GET("/logapi/{id}/directions-step1/")
    public void callDirectionsStep1(@Path("id") String id, Callback<Void> callback);



    /**
     * Example:
     * <code>
     * mService.getBusinessAutoSuggest("Starbucks", cb);
     * </code>
     *
     * @param businessName business search term, e.g. "Starbucks"
     * @param cb           callback return results
     */
    @GET("/tools/autosuggest?fld=WHAT&fmt=JSON")
    public void getBusinessAutoSuggest(@Query("t") String businessName, Callback<AutoSuggestList> cb);

    /**
     * Coordinate variant; passing lat and lon lets the suggestions be biased to the current
     * position.
     */
    @GET("/tools/autosuggest?fld=WHERE&location=1&fmt=JSON")
    public void getCitiesAutoSuggest(@Query("t") String text, @Query("lat") double lat, @Query("lon") double longitude, Callback<AutoSuggestList> cb);

    /**
     * Text-only variant; the fixed query parameters are the same as the coordinate variant.
     */
    @GET("/tools/autosuggest?fld=WHERE&location=1&fmt=JSON")
    public void getCitiesAutoSuggest(@Query("t") String whereTerm, Callback<AutoSuggestList> cb);

}
