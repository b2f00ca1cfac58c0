/*
 * Fetches nearby deals from a geo search endpoint page by page. It either walks forward from the
 * first page or, for FARTHEST_FIRST, asks for page 1 to learn the page total and then walks back
 * from the last page. Each constructor sends its first request at once; each response is converted
 * to Opportunity objects, appended to the accumulated results and handed to the listener with page
 * numbers and bounds, after which handleResults decides whether to chain the next request. The
 * static isRequesting flag is shared by all instances and tracks whether a chain is running, and
 * cancel drops every request tagged with this class name.
 */
package com.fenravan.mobile.shopwise.nearby;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;
import com.fenravan.dam.model.model.Merchant;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.UrlBuilder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class NearByRequest {
    /**
     * Page size sent as the count parameter; in closest-first mode a page shorter than this is
     * taken as the last one and stops the chain.
     */
    public static final int ITEMS_PER_PAGE = 40;

    public enum Order {
        CLOSEST_FIRST,
        FARTHEST_FIRST
    }

    /**
     * onResponse is called once per received page and gets that page's items, not the accumulated
     * list.
     */
    public interface OnNearbyResultsListener {
        public void onResponse(List<Opportunity> response, int oneBasedPageIndex, int totalPages, int totalResults, LatLngBounds bounds);
        public void onFailure(Throwable throwable);
    }

    private LatLng latLng;
    private int radius;
    private OnNearbyResultsListener listener;
    private Order order;
    private int limit;
    private Hashtable<String, String> params;

    private int currentPage;
    private List<Opportunity> results;

    /**
     * Static, so one flag covers every instance: it is set whenever a request is sent and cleared
     * on failure or when a chain stops.
     */
    private static boolean isRequesting = false;

    /**
     * The radius is passed unchanged into the radius query parameter of every page request.
     */
    public NearByRequest(LatLng latLng, int radius, Order order, int limit, Hashtable<String, String> params, OnNearbyResultsListener listener) {
        this.latLng = latLng;
        this.radius = radius;
        this.listener = listener;
        this.order = order;
        this.limit = limit;
        this.params = params;
        results = new ArrayList<>();
        // Closest first starts at page 1 through requestMoreItems, because currentPage starts at 0
        // and getNextCurrentPage adds one before the request is built.
        if(order == Order.CLOSEST_FIRST)
            requestMoreItems();
        else {
            // Farthest first cannot choose a start page without the page total, so page 1 is
            // fetched first to read it from the pager.
            isRequesting = true;
            NearByGsonRequest nearByGsonRequest = new NearByGsonRequest(latLng, radius, 1, params, new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>>() {
                @Override
                public void onResponse(GenericSerpResponse<Opportunity2<GeoDetail>> responseObject) {
                    // Setting currentPage one past the last page lets the next getNextCurrentPage
                    // step down onto the last page; with 5 total pages it becomes 6 and the next
                    // request asks for page 5. Page 1's items are still reported and added to
                    // results.
                    currentPage = responseObject.getPager().getTotalPages() + 1;
                    handleResults(NearByRequest.convertToOpportunityList(responseObject, null), responseObject.getPager());
                }

                @Override
                public void onFailure(Throwable responseError) {
                    handleError(responseError);
                }
            });
            nearByGsonRequest.execute();
        }
    }

    /**
     * Coordinates are parsed with Double.parseDouble only when bounds are given, so a null or
     * malformed merchant coordinate throws in that case; with null bounds every item is kept.
     */
    public static List<Opportunity> convertToOpportunityList(GenericSerpResponse<Opportunity2<GeoDetail>> responseObject, LatLngBounds bounds){
        List<Opportunity> responseList = new ArrayList<>();
        for(Opportunity2<GeoDetail> deal: responseObject.getItems()){
            if(bounds != null) {
                LatLng latlng = new LatLng(
                        Double.parseDouble(deal.getResult().getMerchant().getLatitude()),
                        Double.parseDouble(deal.getResult().getMerchant().getLongitude())
                );
                if(!bounds.contains(latlng))
                    continue;
            }
            Opportunity opportunity = new Opportunity();
            opportunity.setDetail(deal.getResult().getDetail());
            ArrayList<Merchant> merchantList = new ArrayList<>();
            merchantList.add(deal.getResult().getMerchant());
            // Each Opportunity gets a one-element merchant list holding the search result's
            // merchant, replacing whatever merchant list the detail had.
            opportunity.getDetail().setMerchants(merchantList);
            responseList.add(opportunity);
        }
        return responseList;
    }

    /**
     * Same flow as the radius constructor, but the radius comes from the bounds. Only the first
     * farthest-first response is filtered by bounds; requestMoreItems passes null, so later pages
     * and all closest-first pages are not filtered.
     */
    public NearByRequest(LatLng latLng, LatLngBounds bounds, Order order, int limit, Hashtable<String, String> params, OnNearbyResultsListener listener) {
        this.latLng = latLng;
        this.radius = getRadiusFromBounds(bounds);
        this.listener = listener;
        this.order = order;
        this.limit = limit;
        this.params = params;
        results = new ArrayList<>();
        if(order == Order.CLOSEST_FIRST)
            requestMoreItems();
        else {
            isRequesting = true;
            NearByGsonRequest nearByGsonRequest = new NearByGsonRequest(latLng, radius, 1, params, new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>>() {
                @Override
                public void onResponse(GenericSerpResponse<Opportunity2<GeoDetail>> responseObject) {
                    // The search works by radius, so results outside the bounds
                    // are filtered out here.

                    List<Opportunity> responseList = convertToOpportunityList(responseObject, bounds);

                    currentPage = responseObject.getPager().getTotalPages() + 1;

                    handleResults(responseList, responseObject.getPager());
                }

                @Override
                public void onFailure(Throwable responseError) {
                    handleError(responseError);
                }
            });
            nearByGsonRequest.execute();
        }
    }

    private int getRadiusFromBounds(LatLngBounds bounds) {
        // Gets the radius from bounds by getting the distance from the southwest
        // to the northeast and dividing the result by 2, then by 1000 because
        // we want it in kilometers.
        Location southwest = new Location("sw");
        southwest.setLongitude(bounds.southwest.longitude);
        southwest.setLatitude(bounds.southwest.latitude);
        Location northeast = new Location("ne");
        northeast.setLongitude(bounds.northeast.longitude);
        northeast.setLatitude(bounds.northeast.latitude);
        // Worked example: a 5,300 m diagonal gives 5300 / 2000 = 2.65, which ceil rounds up to a
        // radius of 3.
        return (int) Math.ceil(northeast.distanceTo(southwest) / 2000f);
    }

    /**
     * Advances currentPage before the URL is built, so two calls without a response in between
     * skip a page; pages fetched here are never filtered by bounds.
     */
    public void requestMoreItems(){
        isRequesting = true;
        NearByGsonRequest nearByGsonRequest = new NearByGsonRequest(latLng, radius, getNextCurrentPage(), params, new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>>() {
            @Override
            public void onResponse(GenericSerpResponse<Opportunity2<GeoDetail>> responseObject) {
                handleResults(convertToOpportunityList(responseObject, null), responseObject.getPager());
            }

            @Override
            public void onFailure(Throwable responseError) {
                handleError(responseError);
            }
        });
        nearByGsonRequest.execute();
    }

    /**
     * Moves to the next page to be requested: one page forward if order is CLOSEST_FIRST,
     * one page back if order is FARTHEST_FIRST.
     * @return the next page to be requested.
     */
    public int getNextCurrentPage(){
        // Closest first yields pages 1, 2, 3 and so on; farthest first, starting from totalPages +
        // 1 = 6, yields 5, 4, 3 and so on.
        currentPage += (order == Order.CLOSEST_FIRST ? 1 : -1);
        return currentPage;
    }

    /**
     * Calculates the page index reported to the listener, counted in reverse when
     * order is FARTHEST_FIRST.
     */
    public int getPageToReturn(GenericSerpResponse.Pager pager) {
        // Farthest first with 5 pages and no limit: the page-1 response, seen while currentPage is
        // 6, reports 5 + 1 - 5 = 1, and page 5, seen while currentPage is 5, reports 5 + 1 - 4 =
        // 2.
        return order == Order.CLOSEST_FIRST ? currentPage : getNumberOfPages(pager) + 1 - (currentPage - 1);
    }

    public int getNumberOfPages(GenericSerpResponse.Pager pager) {
        // A limit of 0 or less means no cap, so only the server's page total applies. Otherwise
        // the cap is ceil(limit / 40); with limit 10 that is 1 page.
        return Math.min(limit > 0 ? (int) Math.ceil(limit/(double)NearByRequest.ITEMS_PER_PAGE) : Integer.MAX_VALUE , pager.getTotalPages());
    }

    /**
     * The number of items to collect is the server's total, capped by limit when limit is
     * positive; limit 100 with a total of 300 gives 100.
     */
    public int getNumberOfDeals(GenericSerpResponse.Pager pager) {
        return Math.min(limit > 0 ? limit : Integer.MAX_VALUE, pager.getTotal());
    }

    /**
     * Counts all accumulated items, including the page-1 items fetched first in farthest-first
     * mode.
     */
    private boolean shouldRequestMoreItems(GenericSerpResponse.Pager pager) {
        return results.size() < getNumberOfDeals(pager);
    }

    /**
     * Worked example, closest first with limit 100 and a total of 300: after pages 1 and 2,
     * results hold 80 < 100 so page 3 is requested; after it results hold 120 and the chain stops,
     * so results can pass the limit by up to one page.
     */
    public void handleResults(List<Opportunity> response, GenericSerpResponse.Pager pager){
        if(response != null) {
            results.addAll(response);
            // The listener gets a new list holding only this page, so it can keep or change that
            // list without touching results; the bounds cover this page's items and are null when
            // the page is empty.
            listener.onResponse(new ArrayList<>(response), getPageToReturn(pager), getNumberOfPages(pager), pager.getTotal(), getBounds(response));
            // Pages keep chaining here until enough items are collected or, closest first, a
            // short page shows the last one was reached.
            if(shouldRequestMoreItems(pager) && (order == Order.FARTHEST_FIRST || response.size() == ITEMS_PER_PAGE))
                requestMoreItems();
            else
                isRequesting = false;
        }
    }

    /**
     * Clears the shared flag before notifying, so the listener already sees no request running; a
     * failure ends the chain.
     */
    public void handleError(Throwable responseError){
        isRequesting = false;
        if(listener != null)
            listener.onFailure(responseError);
    }

    public static boolean isRequesting() {
        return isRequesting;
    }

    /**
     * Cancels by tag through the request queue, which stops requests from every NearByRequest
     * instance; isRequesting is not reset here.
     */
    public static void cancel() {
        NearByGsonRequest.cancelAll();
    }

    public LatLngBounds getBounds(List<Opportunity> response) {
        // Gets the bounds adding all the coordinates in the response.
        LatLngBounds bounds = null;
        // LatLngBounds.Builder.build throws when no point was included, which is why an empty list
        // returns null instead.
        if(response.size() != 0) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (Opportunity deal : response) {
                double lng = Double.parseDouble(deal.getDetail().getMerchant().getLongitude());
                double lat = Double.parseDouble(deal.getDetail().getMerchant().getLatitude());
                LatLng point = new LatLng(lat, lng);
                boundsBuilder.include(point);
            }
            bounds = boundsBuilder.build();
        }
        return bounds;
    }

    /**
     * GET request whose response is parsed into a GenericSerpResponse of Opportunity2<GeoDetail>
     * through the TypeToken's generic type; each instance is tagged with NearByRequest's class
     * name so cancelAll can drop all of them together.
     */
    public static class NearByGsonRequest extends GsonRequest<GenericSerpResponse<Opportunity2<GeoDetail>>> {

        public NearByGsonRequest(LatLng latlng, int radius,int lastWholePage, Hashtable<String, String> params, ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>> responseHandler) {
            super(Method.GET,
                    buildUrl(latlng, radius, lastWholePage, params),
                    new TypeToken<GenericSerpResponse<Opportunity2<GeoDetail>>>() {
                    }.getType(),
                    responseHandler);
            setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
            setTag(NearByRequest.class.getName());
        }

        /**
         * params must not be null, because isEmpty is called on it. Caller params are added first,
         * then the path search/geo/longitude/latitude (longitude first) and the fixed query:
         * language, radius, count 40, the page number, show=deal and has_merchant=true.
         */
        private static String buildUrl(LatLng latlng, int radius, int lastWholePage, Hashtable<String, String> params) {
            UrlBuilder builder = null;
            builder = UrlBuilder.create(SWApplication.getProperty(ConfigValues.RFD_API_ENDPOINT.toString()));
            if(!params.isEmpty()) {
                for(Map.Entry<String, String> param : params.entrySet()){
                    addParam(builder, param);
                }
            }
            builder
                    .addPathElements("search",
                            "geo",
                            String.valueOf(latlng.longitude),
                            String.valueOf(latlng.latitude))
                    .addParameter("lang", Localization.getLanguage())
                    .addParameter("radius", String.valueOf(radius))
                    .addParameter("count", String.valueOf(NearByRequest.ITEMS_PER_PAGE))
                    .addParameter("page", String.valueOf(lastWholePage))
                    .addParameter("show", "deal")
                    .addParameter("has_merchant", "true");
            return builder.toString();
        }

        public static void cancelAll() {
            getRequestQueue().cancelAll(NearByRequest.class.getName());
        }

        private static void addParam(UrlBuilder builder, Map.Entry<String, String> param) {
            if(!addListParam(builder, param.getKey(), param.getValue()))
                builder.addParameter(param.getKey(), param.getValue());
        }

        /**
         * Splits a comma-separated value into repeated array-style parameters, so tags_list "a,b"
         * becomes tags_list[]=a and tags_list[]=b; it returns false for any other key, and
         * addParam then sends that key as one plain parameter.
         */
        private static boolean addListParam(UrlBuilder builder, String key, String value) {
            if(key.equals("tags_list")) {
                String[] tags_list = value.split(",");
                for(int i=0; i < tags_list.length; i++)
                    builder.addParameter("tags_list[]", tags_list[i]);
            }
            else if(key.equals("not_tags_list")) {
                String[] not_tags_list = value.split(",");
                for(int i=0; i < not_tags_list.length; i++)
                    builder.addParameter("not_tags_list[]", not_tags_list[i]);
            }
            else if(key.equals("categories")) {
                // The caller's key is categories, but the parameter sent is categories_list[].
                String[] categories_list = value.split(",");
                for(int i=0; i < categories_list.length; i++)
                    builder.addParameter("categories_list[]", categories_list[i]);
            }
            else if(key.equals("not_categories_list")) {
                String[] not_categories_list = value.split(",");
                for(int i=0; i < not_categories_list.length; i++)
                    builder.addParameter("not_categories_list[]", not_categories_list[i]);
            }
            else if(key.equals("not_content_types_list")){
                String[] not_content_types_list = value.split(",");
                for(int i=0; i < not_content_types_list.length; i++)
                    builder.addParameter("not_content_types_list[]", not_content_types_list[i]);
            }
            else if(key.equals("content_types_list")){
                String[] content_types_list = value.split(",");
                for(int i=0; i < content_types_list.length; i++)
                    builder.addParameter("content_types_list[]", content_types_list[i]);
            }
            else if(key.equals("merchants_list")){
                String[] merchant_list = value.split(",");
                for(int i=0; i < merchant_list.length; i++)
                    builder.addParameter("merchants_list[]", merchant_list[i]);
            }
            else
                return false;
            return true;
        }
    }
}
