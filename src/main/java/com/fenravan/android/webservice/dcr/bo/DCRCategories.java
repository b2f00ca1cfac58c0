/*
 * Parcelable deal category holding a single string id, which is all it writes to and reads from a
 * Parcel.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category a deal belongs to. The id is a string holding a number.
 */
@SuppressWarnings("unused")
public class DCRCategories implements Parcelable {
    private String id;

    /**
     * Returns the raw string; any conversion to a number is left to the caller and fails if the
     * text is not numeric.
     */
    public String getId() {
        return id;
    }

    /**
     * Reads the one string that writeToParcel wrote; null survives the round trip because
     * writeString and readString both accept it.
     */
    protected DCRCategories(Parcel in) {
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRCategories> CREATOR = new Creator<DCRCategories>() {
        @Override
        public DCRCategories createFromParcel(Parcel in) {
            return new DCRCategories(in);
        }

        @Override
        public DCRCategories[] newArray(int size) {
            return new DCRCategories[size];
        }
    };
}
