/*
 * Stateless Parcelable whose Parcel constructor and writeToParcel are both empty, so a parcelled
 * PriceFilter takes zero bytes.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One price range of the filter menu. No field is read by the app yet, so none is mapped.
 */
public class PriceFilter implements Parcelable {

    /**
     * Protected, so code in other packages reaches it only through subclasses or CREATOR; it reads
     * no data from in.
     */
    protected PriceFilter(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PriceFilter> CREATOR = new Creator<PriceFilter>() {
        @Override
        public PriceFilter createFromParcel(Parcel in) {
            return new PriceFilter(in);
        }

        @Override
        public PriceFilter[] newArray(int size) {
            return new PriceFilter[size];
        }
    };
}
