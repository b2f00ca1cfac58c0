/*
 * Empty Parcelable for a metadata block: nothing is written or read, and describeContents reports
 * no file descriptors.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The media block of a product's metadata. No field is read by the app yet, so none is mapped.
 */
public class Media implements Parcelable {

    /**
     * The Parcel argument is ignored, so this constructor never moves the read position.
     */
    protected Media(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
