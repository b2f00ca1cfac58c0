/*
 * Parcelable and serializable paging numbers. start cannot change after construction, while
 * numFound can be overwritten through its setter. Instances come either from the Parcel
 * constructor through CREATOR or from the shared EMPTY built by the private constructor, in which
 * both ints start at 0.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Paging of a search result: the position of its first item and the number of items found in
 * all.
 */
public class Pagination implements Parcelable, Serializable {
    /**
     * Position of this page's first item; it is 0 for an instance built by the private
     * constructor, such as EMPTY.
     */
    private int start;
    private int numFound;

    private Pagination() {
    }

    //getter
    public int getStart() {
        return start;
    }

    public int getNumFound() {
        return numFound;
    }

    //setter
    public void setNumFound(int numFound) {
        this.numFound = numFound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes start and then numFound as bare ints with no names, so the Parcel constructor
        // must read them in this same order or the two values swap.
        dest.writeInt(this.start);
        dest.writeInt(this.numFound);
    }

    protected Pagination(Parcel in) {
        // Mirrors writeToParcel: the first int read is start and the second is numFound.
        this.start = in.readInt();
        this.numFound = in.readInt();
    }

    public static final Parcelable.Creator<Pagination> CREATOR = new Parcelable.Creator<Pagination>() {
        @Override
        public Pagination createFromParcel(Parcel source) {
            return new Pagination(source);
        }

        @Override
        public Pagination[] newArray(int size) {
            return new Pagination[size];
        }
    };

    /**
     * Shared, non-final empty instance returned by DslSummary.getPagination(); setNumFound on it
     * changes every summary that falls back to it.
     */
    public static Pagination EMPTY = new Pagination();
}
