package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tax breakdown of a merchant's order. No field is read by the app yet, so none is mapped.
 */
public class TaxDetail implements Parcelable {

    protected TaxDetail(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<TaxDetail> CREATOR = new Creator<TaxDetail>() {
        @Override
        public TaxDetail createFromParcel(Parcel in) {
            return new TaxDetail(in);
        }

        @Override
        public TaxDetail[] newArray(int size) {
            return new TaxDetail[size];
        }
    };
}
