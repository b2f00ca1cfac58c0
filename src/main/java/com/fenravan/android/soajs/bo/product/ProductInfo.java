/*
 * Parcelable, Gson-mapped holder of a single price, carried through a Parcel as one double.
 */
package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Product-level data of the product-info call; only the price is mapped.
 */
public class ProductInfo implements Parcelable {

    /**
     * A primitive double, so a reply without a price key reads as 0.0, and callers cannot tell
     * that apart from a real zero price.
     */
    @SerializedName("price")
    private double price;

    public double getPrice() {
        return price;
    }

    protected ProductInfo(Parcel in) {
        // This single readDouble mirrors the single writeDouble; a field added on one side must be
        // added on the other in the same position.
        price = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
