/*
 * Generic holder whose only state is the list of results. No method in this class sets it, and
 * callers reach it only through the read-only view that getSearchResult returns.
 */
package com.fenravan.android.webservice.dsl.bo;

import com.fenravan.android.common.helper.CollectionsHelper;

import java.util.List;

/**
 * Body of a DSL search answer: one search result per query sent, each holding the objects of type
 * T that matched.
 */
public class DslSearchResponse<T> {

    private List<DslSearchResult<T>> searchResult;

    public DslSearchResponse() {
    }

    /**
     * Never null: a missing list reads as an empty, unmodifiable list.
     */
    public List<DslSearchResult<T>> getSearchResult() {
        return CollectionsHelper.unmodifiableList(searchResult);
    }
}
