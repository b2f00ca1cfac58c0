package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A variation key with its values. No field is read by the app yet, so none is mapped.
 */
public class KeyValueArray implements Parcelable {

    protected KeyValueArray(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<KeyValueArray> CREATOR = new Creator<KeyValueArray>() {
        @Override
        public KeyValueArray createFromParcel(Parcel in) {
            return new KeyValueArray(in);
        }

        @Override
        public KeyValueArray[] newArray(int size) {
            return new KeyValueArray[size];
        }
    };
}
