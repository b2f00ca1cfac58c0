/*
 * Wraps one page of catalog results of record type T, along with its pagination, the filter menu
 * read from leftNav and the search criteria, all filled by Gson from JSON.
 */
package com.fenravan.android.soajs.bo.catalog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @param <T> node object
 */
public class Catalog<T> {

    @SerializedName("records")
    private List<T> records;

    @SerializedName("pagination")
    private Pagination pagination;

    @SerializedName("leftNav")
    private FilterMenu filterOption;

    @SerializedName("searchCriteria")
    private Input searchCriteria;

    public List<T> getRecords() {
        return records;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public FilterMenu getFilterOption() {
        return filterOption;
    }



}
