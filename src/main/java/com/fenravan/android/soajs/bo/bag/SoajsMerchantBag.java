/*
 * Holds one merchant's part of a bag: its identifiers, name, subtotal and the product entries sold
 * by that merchant. Gson maps JSON keys onto the fields. Parceling writes and reads them in one
 * fixed order, so a merchant bag and its products can travel inside a parceled SoajsBag.
 */
package com.fenravan.android.soajs.bo.bag;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SoajsMerchantBag implements Parcelable {

    @SerializedName("uuid")
    private String uuid;

    /**
     * The JSON key totalPrice is stored here as the merchant's price, apart from the bag-wide
     * totalPrice in SoajsBag.
     */
    @SerializedName("totalPrice")
    private double merchantPrice;

    @SerializedName("merchantId")
    private String merchantId;

    @SerializedName("merchantName")
    private String merchantName;

    @SerializedName("items")
    private List<SoajsProductBag> items;


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getMerchantPrice() {
        return merchantPrice;
    }

    public void setMerchantPrice(double merchantPrice) {
        this.merchantPrice = merchantPrice;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }


    public List<SoajsProductBag> getItems() {
        return items;
    }

    public void setItems(List<SoajsProductBag> items) {
        this.items = items;
    }


    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }


    /**
     * Reads uuid, price, merchant id, name, then products; the order must match writeToParcel
     * because the parcel holds values by position, not by field name.
     */
    protected SoajsMerchantBag(Parcel in) {
        uuid = in.readString();
        merchantPrice = in.readDouble();
        merchantId = in.readString();
        merchantName = in.readString();
        items = in.createTypedArrayList(SoajsProductBag.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeDouble(merchantPrice);
        dest.writeString(merchantId);
        dest.writeString(merchantName);
        // The items list is written as a typed list, matching the read in the constructor.
        dest.writeTypedList(items);
    }

    /**
     * SoajsBag's parcel constructor uses this creator to rebuild its list of merchant bags.
     */
    public static final Creator<SoajsMerchantBag> CREATOR = new Creator<SoajsMerchantBag>() {
        @Override
        public SoajsMerchantBag createFromParcel(Parcel in) {
            return new SoajsMerchantBag(in);
        }

        @Override
        public SoajsMerchantBag[] newArray(int size) {
            return new SoajsMerchantBag[size];
        }
    };
}
