/*
 * Parcelable with no fields and an empty parcel form. The Parcel constructor and CREATOR let
 * Android rebuild it as an empty object when it is nested inside a parcelled parent.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A downloadable entry of a product (JSON downloadable list). No field is read by the app yet, so none is mapped.
 */
public class Downloadable implements Parcelable {

    protected Downloadable(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no bytes, matching the constructor that reads none; the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Downloadable> CREATOR = new Creator<Downloadable>() {
        @Override
        public Downloadable createFromParcel(Parcel in) {
            return new Downloadable(in);
        }

        @Override
        public Downloadable[] newArray(int size) {
            return new Downloadable[size];
        }
    };
}
