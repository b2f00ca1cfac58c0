/*
 * Pairs a language code with a text, parcels them as two strings in that order, and compares
 * instances by both values through getters that store "" in place of null.
 * EMPTY_LOCALIZED_TEXT_ARRAY is a single immutable list, and adding to it throws
 * UnsupportedOperationException.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * A text in one language. Lists of these are searched by language code through
 * DslLocalizedStringHelper.
 */
public class DslLocalizedString implements Parcelable {

    /**
     * Immutable shared empty list, used where a localized list is missing.
     */
    public static final List<DslLocalizedString> EMPTY_LOCALIZED_TEXT_ARRAY = Collections.emptyList();

    private String languageCode;
    private String text;

    public DslLocalizedString() {
    }

    /**
     * Reads languageCode and then text, the order writeToParcel writes them. Changing one order
     * without the other would swap the two fields.
     */
    private DslLocalizedString(Parcel in) {
        languageCode = in.readString();
        text = in.readString();
    }

    public String getLanguageCode() {
        if (languageCode == null) {
            languageCode = "";
        }
        return languageCode;
    }

    public String getText() {
        if (text == null) {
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
        dest.writeString(languageCode);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<DslLocalizedString> CREATOR = new Parcelable.Creator<DslLocalizedString>() {
        @Override
        public DslLocalizedString createFromParcel(Parcel in) {
            return new DslLocalizedString(in);
        }

        @Override
        public DslLocalizedString[] newArray(int size) {
            return new DslLocalizedString[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslLocalizedString that = (DslLocalizedString) o;

        // An entry whose code is null equals one whose code is "" with the same text, since both
        // getters return "". hashCode follows the same rule.
        return getLanguageCode().equals(that.getLanguageCode()) && getText().equals(that.getText());
    }

    @Override
    public int hashCode() {
        int result = getLanguageCode().hashCode();
        result = 31 * result + getText().hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null shows as 'null' and the stored value is left as it
        // is.
        return "DslLocalizedString{" +
                "languageCode='" + languageCode + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
