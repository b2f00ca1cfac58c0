/*
 * Pairs a lang string with a Keyword object and parcels them in that order. Using writeValue and
 * readValue lets keywords be null.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** The keyword lists of a listing in one language. */
public class Profile implements Parcelable {
    private String lang;
    private Keyword keywords;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Profile(Parcel in) {
        lang = in.readString();
        // readValue needs Keyword's class loader to rebuild the object. The result is cast back to
        // Keyword and may be null.
        keywords = (Keyword) in.readValue(Keyword.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order lang then keywords must match the constructor.
        dest.writeString(lang);
        dest.writeValue(keywords);
    }

    public String getLang() {
        return lang;
    }

    public Keyword getKeywords() {
        return keywords;
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
