/*
 * Collects the filters of a deals search in mutable fields and builds the URL only when toString
 * runs, so setters can be called in any order and an instance can be reused after a change.
 * toString feeds UrlBuilder the function path, then the city, then the single parameters, then one
 * repeated parameter per listed id. Zero, false, null and empty values are skipped.
 */
package com.fenravan.dam.model.request;

import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.model.City;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds a deals search URL; toString() gives the URL. Example: endpoint "http://api", function
 * SEARCH_LATEST, page 2 and categories {3, 7} give
 * "http://api/search/latest?&show=deal+coupon&page=2&categories_list[]=3&categories_list[]=7".
 * Values left unset are not sent, and an empty id array counts as none (it is stored as null).
 */
public class OpportunityHelper implements Serializable {

    /**
     * The search functions of the deals API; toString gives the path, e.g. "search/geo".
     */
    public enum Function {
        SEARCH_POPULAR("search/popular"),
        SEARCH_LATEST("search/latest"),
        SEARCH_EXPIRING("search/expiring"),
        SEARCH_CAROUSEL("search/mycarousel"),
        SEARCH_GEO("search/geo"),
        SEARCH_MERCHANT("search/merchant"),
        DAILY_DEALS("search/daily");

        private final String path;

        Function(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }

        /**
         * Matches the path ignoring case, e.g. "search/Geo" gives SEARCH_GEO; null for no match.
         */
        public static Function findByPath(String path) {
            // A linear scan over the constants. A null path matches nothing, since
            // equalsIgnoreCase returns false for null.
            for (Function function : values()) {
                if (function.path.equalsIgnoreCase(path)) {
                    return function;
                }
            }
            return null;
        }
    }

    private final String endpoint;
    /**
     * A new instance is a popular search. function must stay non-null, because toString calls
     * function.toString() without a check.
     */
    private Function function = Function.SEARCH_POPULAR;
    /**
     * May be set to null, in which case toString leaves out the show parameter.
     */
    private Opportunity.Type opportunityType = Opportunity.Type.UNDEFINED;
    private String language;
    private City city;
    /**
     * radius, count and page use 0 as unset. toString sends each only when it is above 0, so
     * negative values are dropped as well.
     */
    private int radius;
    private int count;
    private int page;
    private boolean hasImage;
    private String query;
    private String dealId;
    private String merchantYpId;
    private long publishedAtFrom;
    /**
     * The id filters hold null for none and never hold an empty array. The getters hand out the
     * stored array itself, so edits to it change the next URL.
     */
    private int[] categories;
    private int[] excludedCategories;
    private int[] contentTypes;
    private int[] excludedContentTypes;
    private int[] tags;
    private int[] excludedTags;
    private int[] merchants;

    public OpportunityHelper(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Joins both arrays, first then second; a null array counts as empty, and null comes back
     * only when both are null.
     */
    public static int[] mergeIntArrays(int[] first, int[] second) {
        // When one argument is null the other is returned as is, not copied, so the result can
        // share storage with a caller's array.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // When both are present the result is a new array of the summed length: {3} and {7, 9}
        // give {3, 7, 9}. Two empty arrays give an empty array, not null.
        int[] merged = new int[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    private static int[] noneIfEmpty(int[] values) {
        // Lets a call with no arguments, such as setTags(), clear a filter instead of storing a
        // zero-length array.
        return values == null || values.length == 0 ? null : values;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public Opportunity.Type getOpportunityType() {
        return opportunityType;
    }

    public void setOpportunityType(Opportunity.Type opportunityType) {
        this.opportunityType = opportunityType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setMerchantYpId(String merchantYpId) {
        this.merchantYpId = merchantYpId;
    }

    public long getPublishedAtFrom() {
        return publishedAtFrom;
    }

    /**
     * Time in milliseconds of a UTC-shifted date (see DateUtils.getUTCTime); 0 means no limit.
     */
    public void setPublishedAtFrom(long publishedAtFrom) {
        this.publishedAtFrom = publishedAtFrom;
    }

    public int[] getCategories() {
        return categories;
    }

    public void setCategories(int... categories) {
        // Varargs, so setCategories(3, 7) stores {3, 7}. An array passed in directly is kept, not
        // copied.
        this.categories = noneIfEmpty(categories);
    }

    public void setExcludedCategories(int... excludedCategories) {
        this.excludedCategories = noneIfEmpty(excludedCategories);
    }

    public void setContentTypes(int... contentTypes) {
        this.contentTypes = noneIfEmpty(contentTypes);
    }

    public void setExcludedContentTypes(int... excludedContentTypes) {
        this.excludedContentTypes = noneIfEmpty(excludedContentTypes);
    }

    public int[] getTags() {
        return tags;
    }

    public void setTags(int... tags) {
        this.tags = noneIfEmpty(tags);
    }

    public int[] getExcludedTags() {
        return excludedTags;
    }

    public void setExcludedTags(int... excludedTags) {
        this.excludedTags = noneIfEmpty(excludedTags);
    }

    public void setMerchants(int... merchants) {
        this.merchants = noneIfEmpty(merchants);
    }

    /**
     * The geo search takes the city as path elements, longitude first ("search/geo/-73.56/45.48");
     * the other functions take it as latitude and longitude parameters.
     */
    @Override
    public String toString() {
        // UrlBuilder starts from the constructor's endpoint, and the function's path, such as
        // search/latest, goes first.
        UrlBuilder builder = UrlBuilder.create(endpoint).addPathElements(function.toString());
        // Only SEARCH_GEO puts the coordinates in the path. Every other function, SEARCH_MERCHANT
        // included, sends them as parameters, and a null city sends no location.
        if (city != null && function == Function.SEARCH_GEO) {
            builder.addPathElements(String.valueOf(city.getLongitude()), String.valueOf(city.getLatitude()));
        } else if (city != null) {
            builder.addParameter("latitude", String.valueOf(city.getLatitude()));
            builder.addParameter("longitude", String.valueOf(city.getLongitude()));
        }
        // String parameters go through addParameter, which leaves out null and empty values.
        addParameter(builder, "lang", language);
        addParameter(builder, "show", opportunityType != null ? opportunityType.toString() : null);
        if (radius > 0) {
            builder.addParameter("radius", String.valueOf(radius));
        }
        if (count > 0) {
            builder.addParameter("count", String.valueOf(count));
        }
        if (page > 0) {
            builder.addParameter("page", String.valueOf(page));
        }
        if (hasImage) {
            builder.addParameter("has_image", "true");
        }
        // The query is encoded before the emptiness check. encode keeps null as null and an empty
        // query stays empty, so both are left out.
        addParameter(builder, "q", encode(query));
        addParameter(builder, "deal_id", dealId);
        addParameter(builder, "merchant_yp_id", merchantYpId);
        if (publishedAtFrom > 0) {
            // No zone is set, so the device's default zone is used. Locale.US keeps the digits
            // independent of the user's locale.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(publishedAtFrom));
            // encode turns the space between date and time into '+' and each ':' into %3A.
            builder.addParameter("published_at_from", encode(date));
        }
        // The list filters follow in this fixed order. Each id becomes its own parameter under the
        // same bracketed key, so tags {4, 5} add tags_list[]=4 and tags_list[]=5.
        addListParameter(builder, "categories_list[]", categories);
        addListParameter(builder, "not_categories_list[]", excludedCategories);
        addListParameter(builder, "content_types_list[]", contentTypes);
        addListParameter(builder, "not_content_types_list[]", excludedContentTypes);
        addListParameter(builder, "tags_list[]", tags);
        addListParameter(builder, "not_tags_list[]", excludedTags);
        addListParameter(builder, "merchants_list[]", merchants);
        return builder.toString();
    }

    private static void addParameter(UrlBuilder builder, String key, String value) {
        if (value != null && !value.isEmpty()) {
            builder.addParameter(key, value);
        }
    }

    private static void addListParameter(UrlBuilder builder, String key, int[] values) {
        if (values != null) {
            for (int value : values) {
                builder.addParameter(key, String.valueOf(value));
            }
        }
    }

    /**
     * Java platforms must support UTF-8, so this checked exception does not occur. It is rethrown
     * unchecked so toString needs no throws clause.
     */
    private static String encode(String value) {
        try {
            return value != null ? URLEncoder.encode(value, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
