/*
 * Reports the full item count, including items not yet loaded.
 */
package com.fenravan.mobile.shopwise.utils.PaginatedList;

public interface PaginationAdapter {

    public int getTotalCount();
}
