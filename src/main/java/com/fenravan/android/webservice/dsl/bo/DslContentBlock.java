/*
 * Carries one language code, title and text, and parcels them as three strings in that order. It
 * defines value equality over all three fields, so blocks compare by content rather than by
 * identity.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One block of a smart tip's or story's content in one language: a title and a text, either of
 * which may be missing. Getters return the raw values, null included.
 */
public class DslContentBlock implements Parcelable {

    private String languageCode;
    private String title;
    private String text;

    public DslContentBlock() {
    }

    /**
     * Reads in the same order that writeToParcel writes, and null strings survive the round trip
     * as null.
     */
    private DslContentBlock(Parcel in) {
        languageCode = in.readString();
        title = in.readString();
        text = in.readString();
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(languageCode);
        dest.writeString(title);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<DslContentBlock> CREATOR = new Parcelable.Creator<DslContentBlock>() {
        @Override
        public DslContentBlock createFromParcel(Parcel in) {
            return new DslContentBlock(in);
        }

        @Override
        public DslContentBlock[] newArray(int size) {
            return new DslContentBlock[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslContentBlock that = (DslContentBlock) o;

        // Comparison is null-aware: two nulls match, but a null and any string, including an empty
        // one, do not.
        return (languageCode != null ? languageCode.equals(that.languageCode) : that.languageCode == null)
                && (title != null ? title.equals(that.title) : that.title == null)
                && (text != null ? text.equals(that.text) : that.text == null);
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0. For languageCode "a" with a null title and text, the result goes
        // 97, then 3007, then 93217.
        int result = languageCode != null ? languageCode.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Fields are printed directly, so a null field appears as 'null' and looks the same as the
        // string "null".
        return "DslContentBlock{" +
                "languageCode='" + languageCode + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
