/*
 * Parcelable that carries no data: CREATOR builds a new empty instance, and newArray returns a
 * null-filled array of the requested size.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a category, brand, department or classification filter group. No field is read by the app yet, so none is mapped.
 */
public class GroupFilter implements Parcelable {

    protected GroupFilter(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves dest untouched, so a parent that writes a GroupFilter adds no bytes for it and reads
     * none back through CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GroupFilter> CREATOR = new Creator<GroupFilter>() {
        @Override
        public GroupFilter createFromParcel(Parcel in) {
            return new GroupFilter(in);
        }

        @Override
        public GroupFilter[] newArray(int size) {
            return new GroupFilter[size];
        }
    };
}
