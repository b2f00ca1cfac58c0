/*
 * Generic contract for a paged listing, whose implementers supply the page number, the overall
 * total and this page's items.
 */
package com.fenravan.android.webservice.bo;

import java.util.List;

/**
 * One page of a paged list of results.
 */
public interface ListResultsPage<T> {

    int getPageNumber();

    /** Total number of results across all pages, not the size of this page. */
    int getTotalListings();

    List<T> getListings();
}
