/*
 * Read-only Gson mapping of the create-order reply; both strings stay null when their JSON keys
 * are absent.
 */
package com.fenravan.android.soajs.bo.order;

import com.google.gson.annotations.SerializedName;

/**
 * Result of the create-order call: the order's id and its payment status.
 */
public class SoajsOrderConfirmation {

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("status")
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }
}
