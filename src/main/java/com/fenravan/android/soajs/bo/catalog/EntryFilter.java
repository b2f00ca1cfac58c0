/*
 * Field-less Parcelable: writing and reading it touch no Parcel data, so each round trip yields a
 * new, empty EntryFilter.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a dynamic filter group. No field is read by the app yet, so none is mapped.
 */
public class EntryFilter implements Parcelable {

    /**
     * Must stay in step with writeToParcel. Both are empty now, and any value written there has to
     * be read here in the same order.
     */
    protected EntryFilter(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<EntryFilter> CREATOR = new Creator<EntryFilter>() {
        @Override
        public EntryFilter createFromParcel(Parcel in) {
            return new EntryFilter(in);
        }

        @Override
        public EntryFilter[] newArray(int size) {
            return new EntryFilter[size];
        }
    };
}
