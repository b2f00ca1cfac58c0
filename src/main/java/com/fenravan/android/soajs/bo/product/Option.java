package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A labelled option of a product, such as a category, classification, brand or weight. No field is read by the app yet, so none is mapped.
 */
public class Option implements Parcelable {

    protected Option(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
