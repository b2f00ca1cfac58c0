/*
 * Holds two URL strings, en and fr, and parcels them in that order. The constructor, reached
 * through CREATOR, reads them back the same way.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Logo URLs, one per language. */
public class Logo implements Parcelable {
    /**
     * Either field may be null, and the getters return them unchanged, so callers choosing a
     * language must check for null themselves.
     */
    private String en;
    private String fr;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Logo(Parcel in) {
        en = in.readString();
        fr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order en then fr must match the constructor.
        dest.writeString(en);
        dest.writeString(fr);
    }

    /** The English logo URL. */
    public String getEn() {
        return en;
    }

    /** The French logo URL. */
    public String getFr() {
        return fr;
    }

    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        @Override
        public Logo createFromParcel(Parcel in) {
            return new Logo(in);
        }

        @Override
        public Logo[] newArray(int size) {
            return new Logo[size];
        }
    };
}
