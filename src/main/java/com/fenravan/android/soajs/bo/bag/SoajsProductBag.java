/*
 * Parcelable bag line that Gson maps from the currency JSON key and that moves between Android
 * components through its Parcel constructor and CREATOR.
 */
package com.fenravan.android.soajs.bo.bag;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One product line of a merchant's bag; SoajsProductOrder extends it for orders.
 */
public class SoajsProductBag implements Parcelable {

    @SerializedName("currency")
    private String currency;

    public String getCurrency() {
        return currency;
    }

    /**
     * Subclasses read their own fields after this constructor, matching writeToParcel.
     */
    protected SoajsProductBag(Parcel in) {
        // Reads exactly one string, the currency; anything a subclass writes after it must be read
        // by that subclass.
        currency = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing currency survives the parcel round trip as null.
        dest.writeString(currency);
    }

    /**
     * This CREATOR always builds the base class, so a subclass needs its own CREATOR, or its extra
     * fields are never read back.
     */
    public static final Creator<SoajsProductBag> CREATOR = new Creator<SoajsProductBag>() {
        @Override
        public SoajsProductBag createFromParcel(Parcel in) {
            return new SoajsProductBag(in);
        }

        @Override
        public SoajsProductBag[] newArray(int size) {
            return new SoajsProductBag[size];
        }
    };
}
