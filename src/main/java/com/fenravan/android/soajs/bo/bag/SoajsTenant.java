/*
 * Empty Parcelable: it writes and reads no state, so CREATOR returns a new tenant with no fields
 * each time.
 */
package com.fenravan.android.soajs.bo.bag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tenant a bag belongs to. No field is read by the app yet, so none is mapped.
 */
public class SoajsTenant implements Parcelable {

    /**
     * Reads nothing and leaves the Parcel's position for the next value; any field added later
     * must be read here in the order writeToParcel writes it.
     */
    protected SoajsTenant(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SoajsTenant> CREATOR = new Creator<SoajsTenant>() {
        @Override
        public SoajsTenant createFromParcel(Parcel in) {
            return new SoajsTenant(in);
        }

        @Override
        public SoajsTenant[] newArray(int size) {
            return new SoajsTenant[size];
        }
    };
}
