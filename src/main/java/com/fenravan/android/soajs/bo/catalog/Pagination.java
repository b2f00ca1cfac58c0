package com.fenravan.android.soajs.bo.catalog;

/**
 * Paging details of a catalog page. No field is read by the app yet, so none is mapped.
 */
public class Pagination {
}
