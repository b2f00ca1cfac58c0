package com.fenravan.android.webservice.dsl.bo;

import com.fenravan.android.common.helper.CollectionsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Domain Business object for a generic search result. Detail POJO that represents the following
 * internal class of a DSL search result:
 * <pre><code>
 * containerBO/internal/searchResultBO
 *</code></pre>
 */
@SuppressWarnings("unused")
public class DslSearchResult<T> {

    /**
     * Shared and mutable; anything added to it is seen by every user of the constant.
     */
    public static final List<DslSearchResult> EMPTY_RESULT_ARRAY = new ArrayList<>();

    private List<T> playlists;          // List of playlists matching the query
    private List<T> businessStories;    // List of business stories matching the query
    private List<T> smartTips;          // List of smart tips matching the query
    private List<T> resolvedLocations;  // List of regions matching the query

    /**
     * Default constructor.
     */
    public DslSearchResult() {
    }

    /**
     * Each getter wraps its list through CollectionsHelper.unmodifiableList, so callers cannot
     * change the stored result.
     */
    public List<T> getPlaylists() {
        return CollectionsHelper.unmodifiableList(playlists);
    }

    public List<T> getSmartTips() {
        return CollectionsHelper.unmodifiableList(smartTips);
    }

    public List<T> getBusinessStories() {
        return CollectionsHelper.unmodifiableList(businessStories);
    }

    /**
     * Backed by resolvedLocations, so this field name must match the incoming data key.
     */
    public List<T> getRegions() {
        return CollectionsHelper.unmodifiableList(resolvedLocations);
    }
}
