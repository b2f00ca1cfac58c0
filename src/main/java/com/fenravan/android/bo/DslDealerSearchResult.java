/*
 * Pairs a search summary with the list of dealers it found. Getters substitute the shared
 * DslSummary.EMPTY and a fresh empty list for missing values, and store them in the fields. Only
 * the summary is written to a Parcel, so an unparcelled result starts with no dealers and
 * getDealers returns an empty list.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DslDealerSearchResult implements Parcelable, Serializable {

    private DslSummary summary;
    private List<DslDealer> dealers;

    //getter
    public DslSummary getSummary() {
        if (summary == null) {
            summary = DslSummary.EMPTY;
        }
        return summary;
    }

    public List<DslDealer> getDealers() {
        if (dealers == null) {
            dealers = new ArrayList<>();
        }
        return dealers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before the object, so a null summary round-trips as null,
        // and readValue rebuilds it with DslSummary's class loader.
        dest.writeValue(this.summary);
    }

    protected DslDealerSearchResult(Parcel in) {
        this.summary = (DslSummary) in.readValue(DslSummary.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DslDealerSearchResult)) return false;

        // The comparison goes through the getters, which never return null. DslSummary defines no
        // equals of its own, so summaries match by identity, and two results whose summaries are
        // both missing match because both become DslSummary.EMPTY.
        DslDealerSearchResult that = (DslDealerSearchResult) o;
        /*
          TODO: consider that we have a null value
           */
        return (getSummary() != null ? getSummary().equals(that.getSummary()) : that.getSummary() == null)
                && (getDealers() != null ? getDealers().equals(that.getDealers()) : that.getDealers() == null);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * summaryHash + dealersHash, using the same values that
        // equals compares.
        int result = getSummary() != null ? getSummary().hashCode() : 0;
        result = 31 * result + (getDealers() != null ? getDealers().hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<DslDealerSearchResult> CREATOR = new Parcelable.Creator<DslDealerSearchResult>() {
        @Override
        public DslDealerSearchResult createFromParcel(Parcel source) {
            return new DslDealerSearchResult(source);
        }

        @Override
        public DslDealerSearchResult[] newArray(int size) {
            return new DslDealerSearchResult[size];
        }
    };
}
