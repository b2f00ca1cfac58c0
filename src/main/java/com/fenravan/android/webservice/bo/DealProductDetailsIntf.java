package com.fenravan.android.webservice.bo;

/**
 * Marks a deal whose product details can be shown.
 */
public interface DealProductDetailsIntf {
}
