/*
 * Holds one dynamic filter from a catalog's filter menu, made of a label, a total and its entries,
 * and is parceled so it can travel within a parceled FilterMenu.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DynamicFilter implements Parcelable{
    @SerializedName("label")
    private String label;

    @SerializedName("total")
    private int total;

    @SerializedName("entries")
    private List<EntryFilter> entries;

    /**
     * Reads label, total, then entries, the same order writeToParcel writes them, since the parcel
     * stores values by position only.
     */
    protected DynamicFilter(Parcel in) {
        label = in.readString();
        total = in.readInt();
        entries = in.createTypedArrayList(EntryFilter.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(total);
        // The entries are written as a typed list, matching createTypedArrayList in the
        // constructor.
        dest.writeTypedList(entries);
    }

    /**
     * FilterMenu's parcel constructor uses this creator for its dynamicFilters list.
     */
    public static final Creator<DynamicFilter> CREATOR = new Creator<DynamicFilter>() {
        @Override
        public DynamicFilter createFromParcel(Parcel in) {
            return new DynamicFilter(in);
        }

        @Override
        public DynamicFilter[] newArray(int size) {
            return new DynamicFilter[size];
        }
    };
}
