/*
 * Holds four strings and a map from Integer keys to String lines, and copies them to and from an
 * Android Parcel. The fixed order is type, udac, dir, lang, extLines, which the constructor and
 * writeToParcel must keep identical. equals and hashCode cover all five fields, so two instances
 * read from the same bytes compare equal.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/** The Class ListPres. */
public class ListPres implements Parcelable {
    private String type;
    private String udac;
    private String dir;
    private String lang;

    private HashMap<Integer, String> extLines;

    /** Instantiates a new list pres.
     *
     * @param in the in */
    public ListPres(Parcel in) {
        this.type = in.readString();
        this.udac = in.readString();
        this.dir = in.readString();
        this.lang = in.readString();
        // writeValue tags the map so readValue can rebuild it, and a null map comes back as null.
        // The cast is unchecked, so key and value types are not verified here.
        this.extLines = (HashMap<Integer, String>) in.readValue(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(udac);
        dest.writeString(dir);
        dest.writeString(lang);
        dest.writeValue(extLines);
    }

    public String getType() {
        return type;
    }

    public String getUdac() {
        return udac;
    }

    public String getDir() {
        return dir;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Returns the stored map itself, so caller edits reach later writes and equality checks.
     */
    public HashMap<Integer, String> getExtLines() {
        return extLines;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ListPres listPres = (ListPres) o;

        // Each field is compared null-safely: two nulls match, but a null and a non-null do not.
        // The map is compared entry by entry through HashMap.equals.
        if (dir != null ? !dir.equals(listPres.dir) : listPres.dir != null) {
            return false;
        }
        if (extLines != null ? !extLines.equals(listPres.extLines) : listPres.extLines != null) {
            return false;
        }
        if (lang != null ? !lang.equals(listPres.lang) : listPres.lang != null) {
            return false;
        }
        if (type != null ? !type.equals(listPres.type) : listPres.type != null) {
            return false;
        }
        if (udac != null ? !udac.equals(listPres.udac) : listPres.udac != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in write order with multiplier 31, counting null as 0, so objects equal
        // under equals get the same hash.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (udac != null ? udac.hashCode() : 0);
        result = 31 * result + (dir != null ? dir.hashCode() : 0);
        result = 31 * result + (lang != null ? lang.hashCode() : 0);
        result = 31 * result + (extLines != null ? extLines.hashCode() : 0);
        return result;
    }

    public static final Creator<ListPres> CREATOR = new Creator<ListPres>() {
        @Override
        public ListPres createFromParcel(Parcel in) {
            return new ListPres(in);
        }

        @Override
        public ListPres[] newArray(int size) {
            return new ListPres[size];
        }
    };
}
