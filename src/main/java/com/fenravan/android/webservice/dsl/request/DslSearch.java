/*
 * Builds the request objects for a DSL search. A fluent Builder collects an id, SEO id,
 * collection, context, language, location, result filters and any number of key-comparator-value
 * dimensions. build() joins the dimensions into one string and hands everything to a SearchQuery,
 * and Request wraps one or more queries as an array. Each Dimension keeps a reference to its
 * Builder, so how a term renders depends on how many dimensions the builder holds when build()
 * runs.
 */
package com.fenravan.android.webservice.dsl.request;

import com.fenravan.android.common.helper.CollectionsHelper;
import com.fenravan.android.common.helper.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Helper to do a DSL search Request
 */
public class DslSearch {

    /**
     * SEARCH_FREE is the DslWhere type used by withCity, and SEARCH_GEO is the type used by
     * withGeo.
     */
    public static final String SEARCH_FREE = "FREE";
    public static final String SEARCH_GEO = "GEO";
    /**
     * Dimension key written by withAuthorId.
     */
    private static final String AUTHOR_ID = "authorId";

    /**
     * Static factory named like the nested class; it is the same as calling new Builder().
     */
    public static Builder Builder() {
        return new Builder();
    }

    public enum DslContext {
        NONE, SHOP, PLAY, EAT
    }

    public enum DslCollection {
        PLAYLIST, FLYER, DEALER, SMARTTIP, STORY, GEO
    }

    /**
     * The comparator text goes between a dimension's key and value, and build() also uses it to
     * join dimensions. OR and AND carry surrounding spaces so joined terms stay apart, e.g. "(a=1)
     * AND (b=2)".
     */
    public enum Comparator {
        EQUALS("="), GREATER(">"), LESS("<"), OR(" OR "), AND(" AND ");

        private String comparator;

        private Comparator(String comparator) {
            this.comparator = comparator;
        }

        public String getComparator() {
            return comparator;
        }
    }


    /**
     * Shared filter instances. The field-list filter classes have private constructors, so outside
     * DslSearch these constants are their only instances. DslPageFilter is the exception and is
     * created directly.
     */
    public interface DslFilter {
        public static final DslMerchantPlaylistFilter merchantPlaylist = new DslMerchantPlaylistFilter();
        public static final DslProductPlaylistFilter productPlaylist = new DslProductPlaylistFilter();
        public static final DslSmartTipFilter smartTip = new DslSmartTipFilter();
        public static final DslMerchantFilter merchant = new DslMerchantFilter();
        public static final DslAuthorFilter author = new DslAuthorFilter();
    }

    /**
     * Each field-list filter pairs a result type with the fields to return for it. The two
     * playlist filters differ only in merchantContents versus productContents.
     */
    public static class DslMerchantPlaylistFilter implements DslFilter {
        private final String type = "PLAYLIST";
        private final String[] fields;

        private DslMerchantPlaylistFilter() {
            fields = new String[]{"id", "description", "name", "images", "author", "merchantContents", "seoId", "seoSlug", "regions", "dimensionsSets"};
        }
    }

    public static class DslProductPlaylistFilter implements DslFilter {
        private final String type = "PLAYLIST";
        private final String[] fields;

        private DslProductPlaylistFilter() {
            fields = new String[]{"id", "description", "name", "images", "author", "productContents", "seoId", "seoSlug", "regions", "dimensionsSets"};
        }
    }

    public static class DslMerchantFilter implements DslFilter {
        private final String type = "MERCHANT";
        private final String[] fields;

        private DslMerchantFilter() {
            fields = new String[]{"id", "businessName", "images", "merchantId", "descriptions"};
        }
    }

    public static class DslAuthorFilter implements DslFilter {
            private final String type = "AUTHOR";
            private final String[] fields;

            private DslAuthorFilter() {
                fields = new String[]{"id", "bio", "image", "name", "subtitle", "links" };
            }
        }

    public static class DslSmartTipFilter implements DslFilter {
        private final String type = "SMARTTIP";
        private final String[] fields;

        private DslSmartTipFilter() {
            fields = new String[]{"smartTipId", "titles", "images", "authors", "contentBlocks"};
        }
    }

    /**
     * Paging filter in which from defaults to 0 and count to 10. The one-argument form keeps the
     * default count, so new DslPageFilter(20) means from 20 with count 10.
     */
    public static class DslPageFilter implements DslFilter {
        private final String type = "ROOT";
        private int from = 0;
        private int count = 10;

        public DslPageFilter() {


        }
        public DslPageFilter(int from) {
            this.from = from;
        }

        public DslPageFilter(int from, int count) {
            this.from = from;
            this.count = count;
        }
    }

    /**
     * Created only by Builder.build(), with the dimensions already flattened into one string.
     */
    public static class SearchQuery {
        private String id;
        private String seoId;
        private DslCollection collection;
        private String dimension;
        private String language;
        private List<DslFilter> results;
        private DslContext context;
        private DslWhere where;
        private Boolean summary;
        private static final String AND = " AND ";
        private static final String EQUAL = "=";

        private SearchQuery(String id, String seoId, DslCollection collection, DslContext context, String language,
                            DslWhere where, String dimension, List<DslFilter> results, Boolean summary) {
            this.id = id;
            this.seoId = seoId;
            this.collection = collection;
            this.context = context;
            this.language = language;
            this.where = where;
            // dimension must be non-null, and build() always passes a string. An empty string
            // leaves the field null, so a query without dimensions carries null rather than "".
            if (!dimension.isEmpty()) {
                this.dimension = dimension;
            }

            // The filters are copied into a new list, so later withFilter calls on the same
            // Builder do not change a query that was already built.
            if (results != null) {
                if (this.results == null) {
                    this.results = new LinkedList<DslFilter>();
                }
                this.results.addAll(results);
            }

            this.summary = summary;
        }

        public String getId() {
            return id;
        }

        public String getSeoId() {
            return seoId;
        }

        public DslCollection getCollection() {
            return collection;
        }

        /**
         * Returns the joined dimension string, or null when no dimensions were added.
         */
        public String getDimensions() {
            return dimension;
        }

        public String getLanguage() {
            return language;
        }

        public List<DslFilter> getResults() {
            return CollectionsHelper.unmodifiableList(results);
        }

        public DslContext getContext() {
            return context;
        }

        public DslWhere getWhere() {
            return where;
        }

        /**
         * summary is a Boolean, so an unset value (null) counts as false.
         */
        public boolean hasSummary() {
            return summary != null && summary;
        }
    }

    public static class Builder {
        private String id;
        private String seoId;
        private DslCollection collection;
        private List<Dimension> dimensions;
        private Comparator dimensionComparator;
        private String language;
        private List<DslFilter> results;
        private DslWhere where;
        private DslContext context;
        private Boolean summary;

        public Builder() {
            dimensions = new ArrayList<Dimension>();
            // Dimensions are joined with AND unless another comparator is set.
            dimensionComparator = Comparator.AND;
        }

        /**
         * Dimensions render in insertion order, with the comparator text only between terms. For
         * example, EQUALS dimensions authorId/7 and city/X give "(authorId=7) AND (city=X)", while
         * a single one gives "authorId=7" without parentheses. Nothing is reset, so build() can be
         * called again and gives the same string for the same state.
         */
        public SearchQuery build() {
            StringBuilder dimension = new StringBuilder();

            for (int i = 0; i < dimensions.size(); i++) {
                dimension.append(dimensions.get(i).toString());
                if (i < dimensions.size() - 1) {
                    dimension.append(dimensionComparator.getComparator());
                }
            }

            return new SearchQuery(id, seoId, collection, context, language, where, dimension.toString(), results, summary);
        }

        /**
         * Sets the join text for all dimensions of this builder, not for one dimension. Any
         * Comparator is accepted, so with EQUALS the terms would be joined by "=".
         */
        public Builder setDimensionComparator(Comparator c) {
            this.dimensionComparator = c;
            return this;
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withSeoId(String seoId) {
            this.seoId = seoId;
            return this;
        }

        public Builder withCollection(DslCollection collection) {
            this.collection = collection;
            return this;
        }

        /**
         * Adds an authorId dimension; for example, withAuthorId("7", Comparator.EQUALS) renders as
         * authorId=7.
         */
        public Builder withAuthorId(String authodId, Comparator comparator) {
            withDimension(AUTHOR_ID, authodId, comparator);
            return this;
        }

        /**
         * Key and value are rendered by string concatenation, so a null shows up as "null".
         * Duplicate dimensions are kept, and each is rendered.
         */
        public Builder withDimension(Object key, Object value, Comparator comparator) {
            dimensions.add(new Dimension(key, value, comparator, this));
            return this;
        }

        /**
         * Calls accumulate filters in order. A null varargs array is ignored, but a null element
         * inside the array is still added.
         */
        public Builder withFilter(DslFilter... filters) {
            if (filters != null) {
                if (this.results == null) {
                    this.results = new LinkedList<DslFilter>();
                }
                this.results.addAll(Arrays.asList(filters));
            }
            return this;
        }

        /**
         * Replaces any earlier location, so withGeo and withCity overwrite each other. For
         * example, withGeo(48.1, 11.5) gives type GEO with value "48.1,11.5".
         */
        public Builder withGeo(double latitude, double longitude) {
            this.where = new DslWhere(SEARCH_GEO, latitude, longitude);
            return this;
        }

        /**
         * Stores the city text as a FREE-type location, replacing any earlier geo or city.
         */
        public Builder withCity(String city) {
            this.where = new DslWhere(SEARCH_FREE, city);
            return this;
        }

        public Builder withContext(DslContext context) {
            this.context = context;
            return this;
        }

        /**
         * Keeps only the language part, upper-cased, so Locale.GERMANY gives "DE". The locale must
         * be non-null.
         */
        public Builder withLanguage(Locale language) {
            this.language = language.getLanguage().toUpperCase();
            return this;
        }

        /**
         * Stored as a boxed Boolean, so a builder that never calls this passes null, which
         * hasSummary treats as false.
         */
        public Builder withSummary(boolean summary) {
            this.summary = summary;
            return this;
        }
    }

    /**
     * Location condition holding a type (GEO or FREE) and a value string. equals and hashCode
     * compare both fields and allow nulls.
     */
    public static class DslWhere {
        public static final String GEO_SEPARATOR = ",";
        private String type;
        private String value;

        public DslWhere(String type, double latitude, double longitude) {
            this.type = type;
            this.value = String.valueOf(latitude) + GEO_SEPARATOR + String.valueOf(longitude);
        }

        public DslWhere(String type, String where) {
            this.type = type;
            this.value = where;

        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DslWhere dslWhere = (DslWhere) o;

            if (type != null ? !type.equals(dslWhere.type) : dslWhere.type != null) return false;
            if (value != null ? !value.equals(dslWhere.value) : dslWhere.value != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = type != null ? type.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }

    /**
     * One key-comparator-value term. The builder reference lets toString read
     * builder.dimensions.size() at render time, so parentheses depend on the total count at
     * build() time, not at the time this term was added.
     */
    private static class Dimension {
        private Pair<Object, Object> keyValue;
        private Comparator comparator;
        private Builder builder;

        public Dimension(Object key, Object value, Comparator comparator, Builder builder) {
            this.keyValue = new Pair<Object, Object>(key, value);
            this.comparator = comparator;
            this.builder = builder;
        }

        @Override
        public String toString() {
            String dim;

            // Parenthesize each term when several dimensions are combined
            if (builder.dimensions.size() > 1) {
                dim = keyValue.getKey() + comparator.getComparator() + keyValue.getValue();
                dim = "(" + dim + ")";
            } else {
                dim = keyValue.getKey() + comparator.getComparator() + keyValue.getValue();
            }

            return dim;
        }
    }

    /**
     * Wraps one or more queries. The single-query constructor makes a one-element array, and
     * getSearch returns the stored array itself.
     */
    public static class Request {
        private SearchQuery[] search;

        public Request(SearchQuery[] search) {
            this.search = search;
        }

        public Request(SearchQuery search) {
            this(new SearchQuery[]{search});
        }

        public SearchQuery[] getSearch() {
            return search;
        }
    }
}
