/*
 * Carries a video's URL string through Android parcels. writeToParcel and the constructor both
 * handle the single url field, and CREATOR rebuilds instances and arrays.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A video of a listing. Holds only JSON-mapped data and has no accessors. */
public class Video implements Parcelable {
    private String url;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Video(Parcel in) {
        // readString pairs with writeString and returns null when null was written, so a missing
        // url survives the round trip.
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

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
