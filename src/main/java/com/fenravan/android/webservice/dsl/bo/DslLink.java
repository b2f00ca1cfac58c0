/*
 * Holds a link type and URL, parcels them as two strings, and gives value equality through getters
 * that store "" in place of null.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An author's link: its type names the site (for example a social network) and url is the address
 * to open. Getters return "" in place of null.
 */
public class DslLink implements Parcelable {

    private String type;
    private String url;

    public DslLink() {
    }

    /**
     * Reads type and then url, matching writeToParcel. A written null comes back as null until a
     * getter replaces it.
     */
    private DslLink(Parcel in) {
        type = in.readString();
        url = in.readString();
    }

    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<DslLink> CREATOR = new Parcelable.Creator<DslLink>() {
        @Override
        public DslLink createFromParcel(Parcel in) {
            return new DslLink(in);
        }

        @Override
        public DslLink[] newArray(int size) {
            return new DslLink[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslLink that = (DslLink) o;

        // Because the getters fill a null with "", a link with a null url equals one whose url is
        // "", and both hash alike. Comparing also changes the stored field.
        return getType().equals(that.getType()) && getUrl().equals(that.getUrl());
    }

    @Override
    public int hashCode() {
        int result = getType().hashCode();
        result = 31 * result + getUrl().hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so a null still prints as 'null' even though getUrl would return
        // "".
        return "DslLink{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
