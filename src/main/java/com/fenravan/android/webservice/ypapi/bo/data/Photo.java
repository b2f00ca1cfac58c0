/*
 * Holds one url string and parcels it. The Parcel constructor, reached through CREATOR, is the
 * only code in this class that assigns it.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A photo or display ad of a listing. Holds only JSON-mapped data and has no accessors. */
public class Photo implements Parcelable {
    /**
     * The field is private and has no getter, so within this class only parceling reads it.
     */
    private String url;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Photo(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url is written as null and reads back as null.
        dest.writeString(url);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
