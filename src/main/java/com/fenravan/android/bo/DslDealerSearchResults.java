/*
 * Top-level dealer search response: a version string plus an array of DslDealerSearchResult.
 * Getters replace null with an empty string or an empty array and store it.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DslDealerSearchResults implements Parcelable, Serializable {
    private String version;
    private DslDealerSearchResult[] searchResult;

    //getter
    public String getVersion() {
        if (version == null) {
            version = "";
        }
        return version;
    }

    public DslDealerSearchResult[] getSearchResult() {
        if (searchResult == null) {
            searchResult = new DslDealerSearchResult[0];
        }
        return searchResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the version is parcelled. The search results are not, so after unparcelling
        // getSearchResult returns an empty array.
        dest.writeString(this.version);

    }

    /**
     * Reads back the single string that writeToParcel writes.
     */
    protected DslDealerSearchResults(Parcel in) {
        this.version = in.readString();
    }

    public static final Parcelable.Creator<DslDealerSearchResults> CREATOR = new Parcelable.Creator<DslDealerSearchResults>() {
        @Override
        public DslDealerSearchResults createFromParcel(Parcel source) {
            return new DslDealerSearchResults(source);
        }

        @Override
        public DslDealerSearchResults[] newArray(int size) {
            return new DslDealerSearchResults[size];
        }
    };
}
