/*
 * Holds an image type and URL, parcels them as two strings in that order, and compares instances
 * through getters that turn null into "".
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * An image of a DSL object: its type (for example a header or card format) and its url. Getters
 * return "" in place of null.
 */
public class DslImage implements Parcelable {

    /**
     * Shared Null Object for a missing image.
     */
    public static final DslImage EMPTY_IMAGE = new DslImage();

    /**
     * Immutable shared empty list, used where an image list is missing.
     */
    public static final List<DslImage> EMPTY_IMAGE_ARRAY = Collections.emptyList();

    /**
     * Both fields start null with the no-arg constructor and stay null until a getter runs, which
     * stores "" in place of null.
     */
    private String type;
    private String url;

    public DslImage() {
    }

    private DslImage(Parcel in) {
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

    public static final Parcelable.Creator<DslImage> CREATOR = new Parcelable.Creator<DslImage>() {
        @Override
        public DslImage createFromParcel(Parcel in) {
            return new DslImage(in);
        }

        @Override
        public DslImage[] newArray(int size) {
            return new DslImage[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslImage that = (DslImage) o;

        // Equality and the hash both read through the getters, so a null field and "" count as the
        // same. A null type hashes as 0, giving 31 * 0 + the url hash.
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
        // Reads the fields directly instead of through the getters, so it neither changes them nor
        // hides a null: an unset url prints as url='null'.
        return "DslImage{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
