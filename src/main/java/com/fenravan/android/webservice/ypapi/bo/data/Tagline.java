/*
 * Holds a language and the tagline text in it, and moves both through Android parcels.
 * writeToParcel writes lang, then tagline; the constructor reads them back in that order; CREATOR
 * rebuilds instances.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A listing's tagline in one language. */
public class Tagline implements Parcelable {
    private String lang;
    private String tagline;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Tagline(Parcel in) {
        // Strings carry no names in a parcel, so swapping these two reads would put the text in
        // lang and the language in tagline.
        lang = in.readString();
        tagline = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lang);
        dest.writeString(tagline);
    }

    public String getLang() {
        return lang;
    }

    public String getTagline() {
        return tagline;
    }

    public static final Creator<Tagline> CREATOR = new Creator<Tagline>() {
        @Override
        public Tagline createFromParcel(Parcel in) {
            return new Tagline(in);
        }

        @Override
        public Tagline[] newArray(int size) {
            return new Tagline[size];
        }
    };
}
