/*
 * Wraps the pagination and facets of a search response. Getters swap a missing part for
 * Pagination.EMPTY or Facets.EMPTY and store that shared object in the field. Both parts are
 * parcelled as tagged values, so null parts survive a round trip and are defaulted again on the
 * next getter call.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DslSummary implements Parcelable, Serializable {
    private Pagination pagination;
    private Facets facets;

    private DslSummary() {
    }

    //getter
    public Pagination getPagination() {
        if(pagination == null){
            pagination = Pagination.EMPTY;
        }
        return pagination;
    }

    public Facets getFacets() {
        if (facets == null) {
            facets = Facets.EMPTY;
        }
        return facets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.pagination);
        dest.writeValue(this.facets);
    }

    /**
     * The reads follow the write order: pagination first, then facets.
     */
    protected DslSummary(Parcel in) {
        this.pagination = (Pagination) in.readValue(Pagination.class.getClassLoader());
        this.facets = (Facets) in.readValue(Facets.class.getClassLoader());
    }

    public static final Parcelable.Creator<DslSummary> CREATOR = new Parcelable.Creator<DslSummary>() {
        @Override
        public DslSummary createFromParcel(Parcel source) {
            return new DslSummary(source);
        }

        @Override
        public DslSummary[] newArray(int size) {
            return new DslSummary[size];
        }
    };

    /**
     * Shared default used by DslDealerSearchResult and DslFlyerSearchResult when their summary is
     * missing; its getters fill its fields on first use.
     */
    public static DslSummary EMPTY = new DslSummary();
}
