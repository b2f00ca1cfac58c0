/*
 * Parcelable and serializable holder of one FacetFields value that falls back to the shared
 * FacetFields.EMPTY, so the getter never hands callers a null.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Facets of a search result. getFacetFields() returns FacetFields.EMPTY in place of null.
 */
public class Facets implements Parcelable, Serializable {
    private FacetFields facetFields;

    private Facets() {
    }

    //getter
    public FacetFields getFacetFields() {
        // The fallback is written into the field, so later getter calls and a later writeToParcel
        // see FacetFields.EMPTY instead of null.
        if (facetFields == null) {
            facetFields = FacetFields.EMPTY;
        }
        return facetFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the value's type along with it, so readValue in the Parcel
        // constructor can rebuild it with FacetFields' class loader; a null field round-trips as
        // null.
        dest.writeValue(this.facetFields);
    }

    protected Facets(Parcel in) {
        this.facetFields = (FacetFields) in.readValue(FacetFields.class.getClassLoader());
    }

    public static final Parcelable.Creator<Facets> CREATOR = new Parcelable.Creator<Facets>() {
        @Override
        public Facets createFromParcel(Parcel source) {
            return new Facets(source);
        }

        @Override
        public Facets[] newArray(int size) {
            return new Facets[size];
        }
    };

    /**
     * Shared, non-final empty instance returned by DslSummary.getFacets().
     */
    public static Facets EMPTY = new Facets();
}
