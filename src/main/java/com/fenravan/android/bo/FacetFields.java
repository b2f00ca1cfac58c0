/*
 * Holds an array of Fields and returns a stored empty array when the array is missing.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FacetFields implements Parcelable, Serializable {
    private Fields[] fields;

    private FacetFields() {
    }

    //getter
    public Fields[] getFields() {
        if (fields == null) {
            fields = new Fields[0];
        }
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written here, and the Parcel constructor reads nothing, so a parcelled instance
     * comes back with no fields and getFields returns an empty array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected FacetFields(Parcel in) {
    }

    public static final Parcelable.Creator<FacetFields> CREATOR = new Parcelable.Creator<FacetFields>() {
        @Override
        public FacetFields createFromParcel(Parcel source) {
            return new FacetFields(source);
        }

        @Override
        public FacetFields[] newArray(int size) {
            return new FacetFields[size];
        }
    };

    /**
     * Shared empty instance for callers that need a FacetFields without data.
     */
    public static FacetFields EMPTY = new FacetFields();
}
