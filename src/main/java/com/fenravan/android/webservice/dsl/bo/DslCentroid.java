/*
 * Stores a latitude and longitude pair, parcels it as two doubles in that order, and gives it
 * value equality. Centroids can therefore be compared, for example against EMPTY_CENTROID, whose
 * coordinates are both 0.0.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Centre point of a DSL location.
 */
public class DslCentroid implements Parcelable {

    /**
     * Shared Null Object for a location without a centroid.
     */
    public static final DslCentroid EMPTY_CENTROID = new DslCentroid();

    private double latitude;
    private double longitude;

    public DslCentroid() {
    }

    private DslCentroid(Parcel in) {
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

    public static final Parcelable.Creator<DslCentroid> CREATOR = new Parcelable.Creator<DslCentroid>() {
        @Override
        public DslCentroid createFromParcel(Parcel in) {
            return new DslCentroid(in);
        }

        @Override
        public DslCentroid[] newArray(int size) {
            return new DslCentroid[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslCentroid that = (DslCentroid) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hash below.
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Each double's 64 bits are folded to 32 by xoring the high half into the low half.
        // EMPTY_CENTROID hashes to 0, while a latitude of -0.0 with longitude 0.0 gives
        // Integer.MIN_VALUE.
        long temp = Double.doubleToLongBits(latitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
