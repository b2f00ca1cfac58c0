/*
 * Holds one merchant's two identifiers and its latitude and longitude as text, and is built by
 * Gson from JSON or rebuilt from a Parcel. Each getter turns a missing value into an empty string
 * on its first call and stores it, so callers never receive null. The Parcel constructor reads the
 * four strings in exactly the order writeToParcel writes them.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BasicMerchantSummary implements Parcelable, Serializable {
    private String ypMerchantId;
    private String dcrMerchantId;
    private String lat;
    /**
     * Gson maps the JSON key "long" to this field, since long is a Java keyword and cannot be used
     * as a field name.
     */
    @SerializedName("long")
    private String lng;

    //getter
    public String getYpMerchantId() {
        if (ypMerchantId == null) {
            ypMerchantId = "";
        }
        return ypMerchantId;
    }

    public String getDcrMerchantId() {
        if (dcrMerchantId == null) {
            dcrMerchantId = "";
        }
        return dcrMerchantId;
    }

    public String getLat() {
        if (lat == null) {
            lat = "";
        }
        return lat;
    }

    public String getLng() {
        if (lng == null) {
            lng = "";
        }
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ypMerchantId);
        dest.writeString(this.dcrMerchantId);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
    }

    /**
     * The reads must match writeToParcel field for field; swapping two reads would silently
     * exchange values such as lat and lng.
     */
    protected BasicMerchantSummary(Parcel in) {
        this.ypMerchantId = in.readString();
        this.dcrMerchantId = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
    }

    public static final Parcelable.Creator<BasicMerchantSummary> CREATOR = new Parcelable.Creator<BasicMerchantSummary>() {
        @Override
        public BasicMerchantSummary createFromParcel(Parcel source) {
            return new BasicMerchantSummary(source);
        }

        @Override
        public BasicMerchantSummary[] newArray(int size) {
            return new BasicMerchantSummary[size];
        }
    };
}
