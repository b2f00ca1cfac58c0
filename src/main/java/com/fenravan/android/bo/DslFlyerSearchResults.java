/*
 * Top-level flyer search response holding a version string and a list of DslFlyerSearchResult. Its
 * getters replace null with an empty string or a new empty list. Unlike the other result types
 * here, its Parcel form keeps the list, preceded by a presence byte.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DslFlyerSearchResults implements Parcelable, Serializable {
    private String version;
    private List<DslFlyerSearchResult> searchResult;

    //getter
    public String getVersion() {
        if (version == null) {
            version = "";
        }
        return version;
    }

    public List<DslFlyerSearchResult> getSearchResult() {
        if(searchResult == null){
            searchResult = new ArrayList<>();
        }
        return searchResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        // The marker byte lets a null list round-trip as null: 0x00 means no list, and 0x01 means
        // a list follows.
        if (this.searchResult == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.searchResult);
        }
    }

    protected DslFlyerSearchResults(Parcel in) {
        this.version = in.readString();
        if (in.readByte() == 0x01) {
            // readList adds into an existing list, so one is created first. The class loader lets
            // each DslFlyerSearchResult be rebuilt through its CREATOR.
            this.searchResult = new ArrayList<>();
            in.readList(this.searchResult, DslFlyerSearchResult.class.getClassLoader());
        } else {
            this.searchResult = null;
        }
    }

    public static final Parcelable.Creator<DslFlyerSearchResults> CREATOR = new Parcelable.Creator<DslFlyerSearchResults>() {
        @Override
        public DslFlyerSearchResults createFromParcel(Parcel source) {
            return new DslFlyerSearchResults(source);
        }

        @Override
        public DslFlyerSearchResults[] newArray(int size) {
            return new DslFlyerSearchResults[size];
        }
    };
}
