package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Domain Business object for a quote. Detail POJO that represents the following internal class
 * of a Playlist Service content block:
 * <pre><code>
 * {
 *  "text":"work with coworkers collaborate on live documents.  I need to to my work anywhere.",
 *  "attribution":"..."
 * }
 * </code></pre>
 * Instances of that class can be made Parcelable to be able to be transmitted to other Android components.
 */

public class DslQuote implements Parcelable {

    /**
     * A singleton Null Object for a quote.
     */
    public static final DslQuote EMPTY_QUOTE = new DslQuote();
    public static final Parcelable.Creator<DslQuote> CREATOR = new Parcelable.Creator<DslQuote>() {
        @Override
        public DslQuote createFromParcel(final Parcel source) {
            return new DslQuote(source);
        }

        @Override
        public DslQuote[] newArray(final int size) {
            return new DslQuote[size];
        }
    };

    private String text; // Content of the quote
    private String attribution; // Attribution of the quote.

    public DslQuote() {
    }

    /**
     * Reads text then attribution, the same order writeToParcel writes them.
     */
    public DslQuote(final Parcel in) {
        text = in.readString();
        attribution = in.readString();
    }

    public String getText() {
        // A missing value becomes an empty string and is stored, so equals, which compares the raw
        // fields, sees "" afterwards.
        if (text == null)
            text = "";
        return text;
    }

    public String getAttribution() {
        if (attribution == null)
            attribution = "";
        return attribution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        // Writing through the getters turns null fields into empty strings, so a parceled quote
        // never carries null text or attribution.
        parcel.writeString(getText());
        parcel.writeString(getAttribution());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DslQuote dslQuote = (DslQuote) o;

        // Compares raw fields, so a quote with null text differs from one with "" until a getter
        // has been called on it.
        if (text != null ? !text.equals(dslQuote.text) : dslQuote.text != null) return false;
        return !(attribution != null ? !attribution.equals(dslQuote.attribution) : dslQuote.attribution != null);

    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (attribution != null ? attribution.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DslQuote{" +
                "text='" + text + '\'' +
                ", attribution='" + attribution + '\'' +
                '}';
    }
}
