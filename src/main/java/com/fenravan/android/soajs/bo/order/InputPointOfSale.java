package com.fenravan.android.soajs.bo.order;

/**
 * Request body of the points-of-sale call. No field is set by the app yet, so none is mapped.
 */
public class InputPointOfSale {
}
