/*
 * Describes one point of sale for a product: its id, availability value, price, purchase limit,
 * currency and a SoajsAddress. Gson fills it from JSON, and the Parcelable methods write and read
 * the fields in one shared order.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenravan.android.soajs.bo.order.SoajsAddress;

public class PointOfSale implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("availability")
    private int availability;

    @SerializedName("price")
    private double price;

    /**
     * Filled from the JSON key purchase_limit.
     */
    @SerializedName("purchase_limit")
    private int purchaseLimit;

    @SerializedName("currency")
    private String currency;

    @SerializedName("address")
    private SoajsAddress address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public void setPurchaseLimit(int purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public SoajsAddress getAddress() {
        return address;
    }

    public void setAddress(SoajsAddress address) {
        this.address = address;
    }

    /**
     * Reads id, availability, price, purchase limit, currency, then the address; this order must
     * match writeToParcel.
     */
    protected PointOfSale(Parcel in) {
        id = in.readString();
        availability = in.readInt();
        price = in.readDouble();
        purchaseLimit = in.readInt();
        currency = in.readString();
        // The address goes through readValue, the counterpart of writeValue, which records the
        // value's type ahead of its data, so a null address comes back as null; the class loader
        // lets the parcel find SoajsAddress.
        address = (SoajsAddress) in.readValue(SoajsAddress.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(availability);
        dest.writeDouble(price);
        dest.writeInt(purchaseLimit);
        dest.writeString(currency);
        dest.writeValue(address);
    }

    /**
     * Used by Android to rebuild a point of sale from a parcel.
     */
    public static final Creator<PointOfSale> CREATOR = new Creator<PointOfSale>() {
        @Override
        public PointOfSale createFromParcel(Parcel in) {
            return new PointOfSale(in);
        }

        @Override
        public PointOfSale[] newArray(int size) {
            return new PointOfSale[size];
        }
    };
}
