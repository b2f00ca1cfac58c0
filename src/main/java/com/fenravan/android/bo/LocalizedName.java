/*
 * Pairs a text with its language code; each getter replaces null with an empty string and stores
 * it.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocalizedName implements Parcelable, Serializable {
    private String text;
    private String languageCode;

    //getter
    public String getLanguageCode() {
        if(languageCode == null){
            languageCode = "";
        }
        return languageCode;
    }
    public String getText() {
        if(text == null){
            text = "";
        }
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The language code is written before the text, the reverse of the order in which the
        // fields are declared, and the constructor reads in this same order.
        dest.writeString(this.languageCode);
        dest.writeString(this.text);
    }

    /**
     * Reading the text first would swap the two values without any error.
     */
    protected LocalizedName(Parcel in) {
        this.languageCode = in.readString();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<LocalizedName> CREATOR = new Parcelable.Creator<LocalizedName>() {
        @Override
        public LocalizedName createFromParcel(Parcel source) {
            return new LocalizedName(source);
        }

        @Override
        public LocalizedName[] newArray(int size) {
            return new LocalizedName[size];
        }
    };
}
