/*
 * Holds a single name string and moves it between components as a Parcelable. writeToParcel writes
 * the name, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A merchant's name in one language.
 */
@SuppressWarnings("unused")
public class DCRMerchantsTranslationLang implements Parcelable {
    private String name;

    public String getName() {
        return name;
    }

    /**
     * This is the only constructor, so name is set solely from a parcel. A null written by
     * writeToParcel reads back as null.
     */
    protected DCRMerchantsTranslationLang(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRMerchantsTranslationLang> CREATOR = new Creator<DCRMerchantsTranslationLang>() {
        @Override
        public DCRMerchantsTranslationLang createFromParcel(Parcel in) {
            return new DCRMerchantsTranslationLang(in);
        }

        @Override
        public DCRMerchantsTranslationLang[] newArray(int size) {
            return new DCRMerchantsTranslationLang[size];
        }
    };
}
