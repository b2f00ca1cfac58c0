/*
 * Holds four strings and moves them through an Android Parcel in the order lang, logo, type, udac.
 * The constructor must read in the same order writeToParcel writes, since the strings carry no
 * field names. equals and hashCode both use all four fields, treating null as its own value.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** The Class LogosEx. */
public class LogosEx implements Parcelable {
    private String lang;
    private String logo;
    private String type;
    private String udac;

    /** Instantiates a new logos ex.
     * @param in the in */
    public LogosEx(Parcel in) {
        // Read order must match writeToParcel; swapping two reads would silently swap their
        // values.
        lang = in.readString();
        logo = in.readString();
        type = in.readString();
        udac = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lang);
        dest.writeString(logo);
        dest.writeString(type);
        dest.writeString(udac);
    }

    public String getLang() {
        return lang;
    }

    public String getLogo() {
        return logo;
    }

    public String getType() {
        return type;
    }

    public String getUdac() {
        return udac;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LogosEx logosEx = (LogosEx) o;

        // A field matches when both sides are null or both hold equal strings.
        if (lang != null ? !lang.equals(logosEx.lang) : logosEx.lang != null) {
            return false;
        }
        if (logo != null ? !logo.equals(logosEx.logo) : logosEx.logo != null) {
            return false;
        }
        if (type != null ? !type.equals(logosEx.type) : logosEx.type != null) {
            return false;
        }
        if (udac != null ? !udac.equals(logosEx.udac) : logosEx.udac != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from lang and folds each later field in with 31 * result, with nulls counting as
        // 0. For example, all four fields null gives 0.
        int result = lang != null ? lang.hashCode() : 0;
        result = 31 * result + (logo != null ? logo.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (udac != null ? udac.hashCode() : 0);
        return result;
    }

    /**
     * Lets the platform rebuild a LogosEx from a parcel through the Parcel constructor.
     */
    public static final Creator<LogosEx> CREATOR = new Creator<LogosEx>() {
        @Override
        public LogosEx createFromParcel(Parcel in) {
            return new LogosEx(in);
        }

        @Override
        public LogosEx[] newArray(int size) {
            return new LogosEx[size];
        }
    };
}
