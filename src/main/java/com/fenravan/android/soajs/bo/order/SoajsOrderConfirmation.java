package com.fenravan.android.soajs.bo.order;

/**
 * Result of the create-order call. No field is read by the app yet, so none is mapped.
 */
public class SoajsOrderConfirmation {
}
