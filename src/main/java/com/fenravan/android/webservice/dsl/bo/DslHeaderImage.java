/*
 * Holds a language code and an image URL, parcels them as two strings, and compares instances by
 * those two values through the getters.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A header image in one language; DslHeaderImageHelper picks the one matching a language code.
 * Getters return "" in place of null.
 */
public class DslHeaderImage implements Parcelable {

    /**
     * Shared Null Object returned when no header image matches.
     */
    public static final DslHeaderImage EMPTY_HEADER_IMAGE = new DslHeaderImage();

    /**
     * The getters write "" back into a null field. Any call to equals, hashCode or a getter
     * therefore changes what a later writeToParcel sends: null before the call, "" after it.
     */
    private String languageCode;
    private String url;

    public DslHeaderImage() {
    }

    /**
     * Reads languageCode and then url, the order writeToParcel uses.
     */
    private DslHeaderImage(Parcel in) {
        languageCode = in.readString();
        url = in.readString();
    }

    public String getLanguageCode() {
        if (languageCode == null) {
            languageCode = "";
        }
        return languageCode;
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
        dest.writeString(languageCode);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<DslHeaderImage> CREATOR = new Parcelable.Creator<DslHeaderImage>() {
        @Override
        public DslHeaderImage createFromParcel(Parcel in) {
            return new DslHeaderImage(in);
        }

        @Override
        public DslHeaderImage[] newArray(int size) {
            return new DslHeaderImage[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslHeaderImage that = (DslHeaderImage) o;

        // Going through the getters makes null and "" equal. For example, an image with a null url
        // equals one whose url is "" when their language codes match, and hashCode agrees because
        // both hash "" to 0.
        return getLanguageCode().equals(that.getLanguageCode()) && getUrl().equals(that.getUrl());
    }

    @Override
    public int hashCode() {
        int result = getLanguageCode().hashCode();
        result = 31 * result + getUrl().hashCode();
        return result;
    }
}
