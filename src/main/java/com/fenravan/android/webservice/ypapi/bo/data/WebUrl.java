/*
 * Moves one web address string through Android parcels. writeToParcel writes it, and the protected
 * constructor that CREATOR calls reads it back.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A web site of a listing. Holds only JSON-mapped data and has no accessors. */
public class WebUrl implements Parcelable {
    private String url;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WebUrl(Parcel in) {
        // A null url is written and read back as null, so an absent address stays absent after
        // unparcelling.
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<WebUrl> CREATOR = new Creator<WebUrl>() {
        @Override
        public WebUrl createFromParcel(Parcel in) {
            return new WebUrl(in);
        }

        @Override
        public WebUrl[] newArray(int size) {
            return new WebUrl[size];
        }
    };
}
