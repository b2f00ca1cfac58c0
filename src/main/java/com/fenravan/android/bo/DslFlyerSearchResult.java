/*
 * Pairs a search summary with the flyers it found. A missing summary defaults to the shared
 * DslSummary.EMPTY, and missing flyers default to a new empty list that is stored in the field.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DslFlyerSearchResult implements Parcelable, Serializable {
    private DslSummary summary;
    private List<DslFlyer> flyers;

    //getter
    public DslSummary getSummary() {
        if (summary == null) {
            summary = DslSummary.EMPTY;
        }
        return summary;
    }

    public List<DslFlyer> getFlyers() {
        if (flyers == null) {
            flyers = new ArrayList<>();
        }
        return flyers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the summary crosses the Parcel, so an unparcelled result has no flyers until
        // getFlyers supplies an empty list.
        dest.writeValue(this.summary);
    }

    protected DslFlyerSearchResult(Parcel in) {
        // Must mirror writeToParcel: it reads one tagged value with DslSummary's class loader.
        this.summary = (DslSummary) in.readValue(DslSummary.class.getClassLoader());
    }

    public static final Creator<DslFlyerSearchResult> CREATOR = new Creator<DslFlyerSearchResult>() {
        @Override
        public DslFlyerSearchResult createFromParcel(Parcel source) {
            return new DslFlyerSearchResult(source);
        }

        @Override
        public DslFlyerSearchResult[] newArray(int size) {
            return new DslFlyerSearchResult[size];
        }
    };
}
