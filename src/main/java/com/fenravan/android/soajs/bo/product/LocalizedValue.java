package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text in one language, one entry per language in localized lists. No field is read by the app yet, so none is mapped.
 */
public class LocalizedValue implements Parcelable {

    protected LocalizedValue(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LocalizedValue> CREATOR = new Creator<LocalizedValue>() {
        @Override
        public LocalizedValue createFromParcel(Parcel in) {
            return new LocalizedValue(in);
        }

        @Override
        public LocalizedValue[] newArray(int size) {
            return new LocalizedValue[size];
        }
    };
}
