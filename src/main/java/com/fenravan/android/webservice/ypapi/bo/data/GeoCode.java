/*
 * Holds a coordinate pair and parcels it as latitude then longitude, the order in which its
 * constructor reads them.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A listing's coordinates; 0 when the response has none. */
public class GeoCode implements Parcelable {
    /**
     * Because these are primitives, an unset value and a real 0.0 read the same, and callers
     * cannot tell them apart.
     */
    private double latitude;
    private double longitude;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected GeoCode(Parcel in) {
        // The reading order must match writeToParcel; swapping it would silently swap latitude and
        // longitude.
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static final Creator<GeoCode> CREATOR = new Creator<GeoCode>() {
        @Override
        public GeoCode createFromParcel(Parcel in) {
            return new GeoCode(in);
        }

        @Override
        public GeoCode[] newArray(int size) {
            return new GeoCode[size];
        }
    };
}
