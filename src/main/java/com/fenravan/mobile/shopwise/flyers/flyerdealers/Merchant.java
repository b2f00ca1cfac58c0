/*
 * Gson-serializable holder for two merchant ids read from the JSON keys dcr_merchant_id and
 * yp_merchant_id, with a copy constructor.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Merchant implements Serializable {

    @SerializedName("dcr_merchant_id")
    private int dcrMerchantId;

    @SerializedName("yp_merchant_id")
    private int ypMerchantId;

    public Merchant() {
    }

    /**
     * Copies both ids from another instance.
     */
    public Merchant(Merchant merchant) {
        this.dcrMerchantId = merchant.dcrMerchantId;
        this.ypMerchantId = merchant.ypMerchantId;
    }

    public int getDcrMerchantId() {
        return dcrMerchantId;
    }

    public int getYpMerchantId() {
        return ypMerchantId;
    }
}
