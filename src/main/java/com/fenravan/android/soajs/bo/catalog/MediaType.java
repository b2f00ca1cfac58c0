/*
 * Parcelable with no state: its parcel form is empty, and CREATOR rebuilds it as a fresh instance
 * without reading anything.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a product or merchant (JSON img, image and logo). No field is read by the app yet, so none is mapped.
 */
public class MediaType implements Parcelable {

    protected MediaType(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * newArray returns an array of nulls of the given size, which Android fills with
     * createFromParcel results when it reads a typed array.
     */
    public static final Creator<MediaType> CREATOR = new Creator<MediaType>() {
        @Override
        public MediaType createFromParcel(Parcel in) {
            return new MediaType(in);
        }

        @Override
        public MediaType[] newArray(int size) {
            return new MediaType[size];
        }
    };
}
