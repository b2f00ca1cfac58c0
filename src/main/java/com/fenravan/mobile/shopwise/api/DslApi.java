/*
 * Builds DSL search queries for playlists, smart tips, regions, flyers and dealers, and sends them
 * through one of two lazily created Retrofit services. Most public methods fill a DslSearch
 * builder, wrap the finished query with buildRequest, and hand it to either the general service or
 * the flyer service. Asynchronous variants wrap the caller's ResponseHandler in a
 * RetrofitResponseHandler, while methods that return a result block the calling thread. Both
 * services are held in static fields, so the API key, secret and base URL are read from the
 * application properties once, on first use, and kept for the life of the process.
 */
package com.fenravan.mobile.shopwise.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.fenravan.android.bo.DslDealerSearchResults;
import com.fenravan.android.bo.DslFlyerSearchResults;
import com.fenravan.android.service.DslFlyerApiRestService;
import com.fenravan.android.webservice.dsl.api.DslApiRestService;
import com.fenravan.android.webservice.dsl.bo.DslLocation;
import com.fenravan.android.webservice.dsl.bo.DslMerchantPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslProductPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.dsl.bo.DslSmartTip;
import com.fenravan.android.webservice.dsl.request.DslSearch;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.android.webservice.interceptor.BasicAuthRequestInterceptor;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.cache.CacheRequestInterceptor;
import com.fenravan.mobile.shopwise.api.cache.OkHttpCache;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.ypcity.model.City;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class DslApi {

    /**
     * Pattern given to the flyer service's Gson for java.util.Date fields, where Z means a numeric
     * offset such as +0000; the field is public and not final, but once the flyer service is
     * built, later changes to it have no effect there.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Null until getDslApiRestService first runs, then reused by every general search.
     */
    private static DslApiRestService service;
    /**
     * Null until getDslFlyerApiRestService first runs, then shared by all flyer and dealer calls.
     */
    private static DslFlyerApiRestService flyerService;

    /**
     * Creates the general search service on first call with the credentials interceptor and the
     * configured endpoint, and returns that same instance afterwards; it uses Retrofit's default
     * client and converter, not the cache-backed client of the flyer service.
     */
    private static DslApiRestService getDslApiRestService(){

        if(service == null){

            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder();
            // Key and secret are read only here, so later changes to those properties never reach
            // the cached service.
            BasicAuthRequestInterceptor authRequestInterceptor = new BasicAuthRequestInterceptor(getApiKey(),getApiSecret());

            restAdapterBuilder.setRequestInterceptor(authRequestInterceptor);
            restAdapterBuilder.setEndpoint(getBaseUrl());

            // BASIC logging writes only the request and response lines to logcat, without headers
            // or bodies.
            RestAdapter restAdapter = restAdapterBuilder
                                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                                        .setLog(new RestAdapter.Log() {
                                            @Override
                                            public void log(String msg) {
                                                Log.i("API",msg);
                                            }
                                        })
                                        .build();

            service = restAdapter.create(DslApiRestService.class);
        }

        return service;
    }

    /**
     * Builds the flyer and dealer service on first call over the OkHttp client from OkHttpCache
     * for the application context, with a Gson that reads dates using DATE_FORMAT.
     */
    private static DslFlyerApiRestService getDslFlyerApiRestService(){

        if(flyerService == null){

            Gson gson = new GsonBuilder()
                    .setDateFormat(DATE_FORMAT)
                    .create();

            CacheRequestInterceptor cacheRequestInterceptor = new CacheRequestInterceptor(getApiKey(),getApiSecret(),0);
            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder();
            restAdapterBuilder.setClient(new OkClient(OkHttpCache.getClient(SWApplication.getAppContext())));
            restAdapterBuilder.setRequestInterceptor(cacheRequestInterceptor);
            restAdapterBuilder.setEndpoint(getBaseUrl());
            // Without this converter Retrofit would use its default Gson, which does not know the
            // date pattern above.
            restAdapterBuilder.setConverter(new GsonConverter(gson));

            // FULL logging keeps the request bodies in logcat; the basic-auth header line is left
            // out.
            RestAdapter restAdapter = restAdapterBuilder
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setLog(new AndroidLog("Dsl_Flyer_Service") {
                        @Override
                        public void logChunk(String chunk) {
                            if (!chunk.startsWith("Authorization:")) {
                                super.logChunk(chunk);
                            }
                        }
                    })
                    .build();

            flyerService = restAdapter.create(DslFlyerApiRestService.class);
        }

        return flyerService;
    }

    /**
     * Formats the DateTime's Date with SimpleDateFormat. Neither adapter is registered with the
     * Gson built in this class.
     */
    private static class DateSerializer implements JsonSerializer<DateTime> {
        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            // A new SimpleDateFormat is made per call because instances are not thread-safe;
            // Locale.US keeps the digits ASCII whatever the device locale, and the time zone is
            // the device default.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            return new JsonPrimitive(df.format(src.toDate()));
        }
    }

    /**
     * Each of these getters reads the property again on every call, but the services call them
     * only while they are being built.
     */
    public static String getApiSecret(){
        return SWApplication.getProperty(ConfigValues.DSL_API_SECRET.toString());
    }

    public static String getApiKey(){
        return SWApplication.getProperty(ConfigValues.DSL_API_KEY.toString());
    }

    public static String getBaseUrl(){
        return SWApplication.getProperty(ConfigValues.DSL_API_BASE_URL.toString());
    }

    /**
     * Searches SHOP playlists near the city's coordinates in the given language, restricted by a
     * type EQUALS MERCHANT dimension and with the merchantPlaylist, merchant and author filters;
     * city must be non-null.
     */
    public static void searchMerchantPlaylistByLocation(City city, Locale language, ResponseHandler<DslSearchResponse<DslMerchantPlaylist>> responseHandler){

        DslSearch.SearchQuery searchQuery =  DslSearch.Builder()
                                                .withContext(DslSearch.DslContext.SHOP)
                                                .withCollection(DslSearch.DslCollection.PLAYLIST)
                                                .withFilter(DslSearch.DslFilter.merchantPlaylist, DslSearch.DslFilter.merchant, DslSearch.DslFilter.author)
                                                .withGeo(city.getLatitude(), city.getLongitude())
                                                .withLanguage(language)
                                                .withDimension("type","MERCHANT", DslSearch.Comparator.EQUALS)
                                                .build();

        // The request runs asynchronously and this method returns at once; the
        // RetrofitResponseHandler passes the outcome on to the caller's ResponseHandler.
        getDslApiRestService().searchMerchantPlaylist(buildRequest(searchQuery), new RetrofitResponseHandler<DslSearchResponse<DslMerchantPlaylist>>(responseHandler));

    }

    /**
     * Looks up one smart tip by id; unlike the playlist searches it sets no context, language or
     * location.
     */
    public static void searchSmartTipById(String smartTipId, ResponseHandler<DslSearchResponse<DslSmartTip>> responseHandler) {

        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                .withCollection(DslSearch.DslCollection.SMARTTIP)
                .withFilter(DslSearch.DslFilter.smartTip, DslSearch.DslFilter.author)
                .withId(smartTipId)
                .build();

        getDslApiRestService().searchSmartTip(buildRequest(searchQuery), new RetrofitResponseHandler<>(responseHandler));
    }

    /**
     * Unlike searchMerchantPlaylistByLocation, this adds no type dimension and no filters, makes
     * location optional, and adds one EQUALS dimension per table entry.
     */
    public static void searchMerchantPlaylistWithDimensions(City city, Locale language, Hashtable<String, String> dimensions, ResponseHandler<DslSearchResponse<DslMerchantPlaylist>> responseHandler){

        DslSearch.Builder builder = DslSearch.Builder()
                .withContext(DslSearch.DslContext.SHOP)
                .withCollection(DslSearch.DslCollection.PLAYLIST)
                .withLanguage(language);

        // A null city sends the query with no location at all.
        if(city != null) {
            // A latitude of exactly 0 counts as having no coordinates, so the city name is sent
            // instead; for example latitude 0.0 with longitude 12.5 is searched by name and the
            // longitude is ignored.
            if(city.getLatitude() != 0){
                builder = builder.withGeo(city.getLatitude(), city.getLongitude());
            } else {
                builder = builder.withCity(city.getName());
            }
        }

        // dimensions must be non-null, and an empty table adds nothing; Hashtable order is
        // unspecified, so dimensions may reach the request in any order, and an entry brand=x
        // becomes brand EQUALS x.
        for (Map.Entry<String, String> dimension : dimensions.entrySet()) {
            builder = builder.withDimension(String.valueOf(dimension.getKey()), String.valueOf(dimension.getValue()), DslSearch.Comparator.EQUALS);
        }

        getDslApiRestService().searchMerchantPlaylist(buildRequest(builder.build()), new RetrofitResponseHandler<DslSearchResponse<DslMerchantPlaylist>>(responseHandler));
    }

    /**
     * Same optional location and per-entry dimension handling as the merchant variant, except that
     * the type EQUALS PRODUCT dimension is added before any caller dimensions.
     */
    public static void searchProductPlaylistWithDimensions(City city, Locale language, Hashtable<String, String> dimensions, ResponseHandler<DslSearchResponse<DslProductPlaylist>> responseHandler){

        DslSearch.Builder builder = DslSearch.Builder()
                .withContext(DslSearch.DslContext.SHOP)
                .withCollection(DslSearch.DslCollection.PLAYLIST)
                .withDimension("type", "PRODUCT", DslSearch.Comparator.EQUALS)
                .withLanguage(language);

        if(city != null) {
            if(city.getLatitude() != 0){
                builder = builder.withGeo(city.getLatitude(), city.getLongitude());
            }else{
                builder = builder.withCity(city.getName());
            }
        }

        for (Map.Entry<String, String> dimension : dimensions.entrySet()) {
            builder = builder.withDimension(String.valueOf(dimension.getKey()), String.valueOf(dimension.getValue()), DslSearch.Comparator.EQUALS);
        }

        getDslApiRestService().searchProductPlaylist(buildRequest(builder.build()), new RetrofitResponseHandler<DslSearchResponse<DslProductPlaylist>>(responseHandler));
    }

    /**
     * Fetches one merchant playlist by id in the app's current locale from Localization rather
     * than a caller-supplied one.
     */
    public static void searchMerchantPlaylistById(String playlistId, ResponseHandler<DslSearchResponse<DslMerchantPlaylist>> responseHandler){

        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                .withCollection(DslSearch.DslCollection.PLAYLIST)
                .withId(playlistId)
                .withLanguage(Localization.getLocale())
                .withFilter(DslSearch.DslFilter.merchantPlaylist, DslSearch.DslFilter.merchant, DslSearch.DslFilter.author)
                .withDimension("type", "MERCHANT", DslSearch.Comparator.EQUALS)
                .build();

        getDslApiRestService().searchMerchantPlaylist(buildRequest(searchQuery), new RetrofitResponseHandler<DslSearchResponse<DslMerchantPlaylist>>(responseHandler));
    }

    /**
     * Queries the GEO collection around the city's coordinates without language or context; city
     * must be non-null.
     */
    public static void searchRegions(City city, ResponseHandler<DslSearchResponse<DslLocation>> responseHandler){

        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                                                        .withCollection(DslSearch.DslCollection.GEO)
                                                        .withGeo(city.getLatitude(),city.getLongitude())
                                                        .build();

        getDslApiRestService().searchGeoLocation(buildRequest(searchQuery), new RetrofitResponseHandler<DslSearchResponse<DslLocation>>(responseHandler));
    }

    /**
     * Finds SHOP merchant playlists whose author id equals authorId, with no language or location
     * set.
     */
    public static void searchByAuthorId(String authorId, ResponseHandler<DslSearchResponse<DslMerchantPlaylist>> responseHandler){

        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                                                            .withContext(DslSearch.DslContext.SHOP)
                                                            .withAuthorId(authorId, DslSearch.Comparator.EQUALS)
                                                            .withDimension("type","MERCHANT", DslSearch.Comparator.EQUALS)
                                                            .withCollection(DslSearch.DslCollection.PLAYLIST)
                                                            .withFilter(DslSearch.DslFilter.merchantPlaylist, DslSearch.DslFilter.merchant, DslSearch.DslFilter.author)
                                                            .build();

        getDslApiRestService().searchMerchantPlaylist(buildRequest(searchQuery),  new RetrofitResponseHandler<DslSearchResponse<DslMerchantPlaylist>>(responseHandler));
    }

    /**
     * Sends a request the caller built, for instance with buildRequest, straight to the flyer
     * service with a plain Retrofit Callback instead of a ResponseHandler.
     */
    public static void searchFlyer(DslSearch.Request request, Callback<DslFlyerSearchResults> responseHandler){
        getDslFlyerApiRestService().searchFlyer(request, responseHandler);
    }

    public static void searchDealer(DslSearch.Request request, Callback<DslDealerSearchResults> responseHandler){
        getDslFlyerApiRestService().searchDealer(request, responseHandler);
    }

    /**
     * Returns the parsed flyer result directly, so it blocks the calling thread and cannot run on
     * the Android main thread; failures come back as exceptions thrown by Retrofit, not through a
     * handler.
     */
    public static DslFlyerSearchResults searchFlyerById(String flyerID){

        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                .withCollection(DslSearch.DslCollection.FLYER)
                .withLanguage(Localization.getLocale())
                .withId(flyerID).build();

        return getDslFlyerApiRestService().searchFlyer(buildRequest(searchQuery));
    }
    
    /**
     * Queries the DEALER collection in the app locale with summary enabled and a DslPageFilter(0,
     * 0); coordinates are added only when city is non-null.
     */
    public static void getAllFlyerCategories(City city, ResponseHandler<DslDealerSearchResults> responseHandler){
        DslSearch.Builder builder = DslSearch.Builder().withCollection(DslSearch.DslCollection.DEALER)
                .withFilter(new DslSearch.DslPageFilter(0, 0))
                .withLanguage(Localization.getLocale())
                .withSummary(true);
        if (city != null) {
            builder.withGeo(city.getLatitude(),city.getLongitude());
        }
        getDslFlyerApiRestService().searchDealer(buildRequest(builder.build()), new RetrofitResponseHandler<DslDealerSearchResults>(responseHandler));
    }
    
    /**
     * Queries dealers near the city with OR set as the dimension comparator, applying
     * DslDealerFilter and DslPageFilter(0, 100); city must be non-null, while categoryIds may be
     * null.
     */
    public static void getDealersByCategories(final int[] categoryIds, City city, Locale locale, ResponseHandler<DslDealerSearchResults> responseHandler){
        
        DslSearch.Builder builder = DslSearch.Builder().withCollection(DslSearch.DslCollection.DEALER)
                .withLanguage(locale)
                .withGeo(city.getLatitude(), city.getLongitude())
                .withFilter(new DslDealerFilter()).withFilter(new DslSearch.DslPageFilter(0, 100))
                .withSummary(true).setDimensionComparator(DslSearch.Comparator.OR);

        // A null array adds no category dimension; for example {3, 7} adds category EQUALS 3 and
        // category EQUALS 7.
        if(categoryIds != null){
            for(final int c : categoryIds){
                builder.withDimension("category", c, DslSearch.Comparator.EQUALS);
            }
        }
        getDslFlyerApiRestService().searchDealer(buildRequest(builder.build()), new RetrofitResponseHandler<DslDealerSearchResults>(responseHandler));
        
    }    

    /**
     * Asynchronous lookup of one dealer through a dealerId dimension near the city's coordinates;
     * city must be non-null.
     */
    public static void searchDealerById(City city, String dealerId, ResponseHandler<DslDealerSearchResults> responseHandler){

        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                .withCollection(DslSearch.DslCollection.DEALER)
                .withLanguage(Localization.getLocale())
                .withDimension("dealerId", dealerId, DslSearch.Comparator.EQUALS)
                .withGeo(city.getLatitude(), city.getLongitude())
                .build();

        getDslFlyerApiRestService().searchDealer(buildRequest(searchQuery), new RetrofitResponseHandler<DslDealerSearchResults>(responseHandler));
    }

    /**
     * Blocking overload that sends no location and returns the result on the calling thread.
     */
    public static DslDealerSearchResults searchDealerById(String dealerId){

        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                .withCollection(DslSearch.DslCollection.DEALER)
                .withLanguage(Localization.getLocale())
                .withDimension("dealerId", dealerId, DslSearch.Comparator.EQUALS)
                .build();

        return getDslFlyerApiRestService().searchDealer(buildRequest(searchQuery));
    }

    /**
     * Blocking lookup of several dealers near the city with OR as dimension comparator, where each
     * id adds one dealerId EQUALS dimension, so {"a", "b"} gives two; city and dealerId must be
     * non-null, and an empty array adds none.
     */
    public static DslDealerSearchResults searchDealerByIdSynchronous(City city, String[] dealerId){

        DslSearch.Builder builder = DslSearch.Builder()
                .withCollection(DslSearch.DslCollection.DEALER)
                .withLanguage(Localization.getLocale())
                .withGeo(city.getLatitude(), city.getLongitude()).setDimensionComparator(DslSearch.Comparator.OR);

        for(String id : dealerId){
            builder = builder.withDimension("dealerId", id, DslSearch.Comparator.EQUALS);
        }

        return getDslFlyerApiRestService().searchDealer(buildRequest(builder.build()));
    }

    /**
     * Fetches one product playlist by id in the current app locale, restricted by type EQUALS
     * PRODUCT, with the productPlaylist and author filters.
     */
    public static void searchProductPlaylistById(String playlistId, ResponseHandler<DslSearchResponse<DslProductPlaylist>> responseHandler){

        DslSearch.SearchQuery searchQuery = DslSearch.Builder()
                .withCollection(DslSearch.DslCollection.PLAYLIST)
                .withId(playlistId)
                .withLanguage(Localization.getLocale())
                .withFilter(DslSearch.DslFilter.productPlaylist, DslSearch.DslFilter.author)
                .withDimension("type","PRODUCT", DslSearch.Comparator.EQUALS)
                .build();

        getDslApiRestService().searchProductPlaylist(buildRequest(searchQuery), new RetrofitResponseHandler<DslSearchResponse<DslProductPlaylist>>(responseHandler));
    }

    /**
     * Wraps any number of queries in one Request; every caller here passes a single query, and a
     * call with none yields a Request over an empty array.
     */
    public static DslSearch.Request buildRequest(DslSearch.SearchQuery... searchQuery){
        return new DslSearch.Request(searchQuery);
    }

    /**
     * Converts Joda DateTime to and from text in the same pattern as DATE_FORMAT.
     */
    private static class DateTimeTypeConverter implements JsonSerializer<DateTime>,JsonDeserializer<DateTime>{

        @Override
        public JsonElement serialize(DateTime src, Type srcType, JsonSerializationContext context) {
            DateTimeFormatter dtf =  DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
            return new JsonPrimitive(dtf.print(src));
        }

        @Override
        public DateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

            DateTime date;
            // parseDateTime throws IllegalArgumentException when the text does not fit the
            // pattern, which sends control to the fallback below; json must be a primitive for
            // getAsString to succeed.
            try {
                DateTimeFormatter dtf =  DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                date = dtf.parseDateTime(json.getAsString());
            }catch (IllegalArgumentException e) {
                // Fall back to Gson's own deserialization when the pattern does not match
                Date d = context.deserialize(json, Date.class);
                // context.deserialize applies the Date handling of the Gson running this adapter,
                // so any date format set on that Gson decides what is accepted here.
                date = new DateTime(d);
            }
            return date;
        }

    }

    /****** inner classes ******/

    private static class DslFlyerFilter implements DslSearch.DslFilter {

        /**
         * These are private final instance fields, so Gson, when it serializes one of these
         * filters, writes type and fields by reflection.
         */
        private final String type = "FLYER";
        private final String[] fields = {"dealerId"};
    }

    /**
     * Filter applied by getDealersByCategories; it names the DEALER type with the single field
     * flyerId.
     */
    private static class DslDealerFilter implements DslSearch.DslFilter {

        private final String type = "DEALER";
        private final String[] fields = {"flyerId"};
    }
}
