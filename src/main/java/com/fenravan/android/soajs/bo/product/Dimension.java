package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dimension of a product. No field is read by the app yet, so none is mapped.
 */
public class Dimension implements Parcelable {

    protected Dimension(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Dimension> CREATOR = new Creator<Dimension>() {
        @Override
        public Dimension createFromParcel(Parcel in) {
            return new Dimension(in);
        }

        @Override
        public Dimension[] newArray(int size) {
            return new Dimension[size];
        }
    };
}
