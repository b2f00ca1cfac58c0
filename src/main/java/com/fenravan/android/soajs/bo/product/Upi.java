package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The universal product identifier of a product status. No field is read by the app yet, so none is mapped.
 */
public class Upi implements Parcelable {

    protected Upi(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Upi> CREATOR = new Creator<Upi>() {
        @Override
        public Upi createFromParcel(Parcel in) {
            return new Upi(in);
        }

        @Override
        public Upi[] newArray(int size) {
            return new Upi[size];
        }
    };
}
