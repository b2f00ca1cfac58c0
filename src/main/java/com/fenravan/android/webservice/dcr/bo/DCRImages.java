/*
 * Parcelable image reference reduced to one string id, the only value it writes to and reads from
 * a Parcel.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a deal, known by its image id; DCRDeal.getDealImageId reads the first one.
 */
@SuppressWarnings("unused")
public class DCRImages implements Parcelable {
    private String id;

    /**
     * May return null, since neither the constructor nor writeToParcel replaces a missing id with
     * a default.
     */
    public String getId() {
        return id;
    }

    protected DCRImages(Parcel in) {
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    /**
     * Lets Android rebuild DCRImages from a Parcel, either as single objects or as typed arrays
     * through newArray.
     */
    @SuppressWarnings("unused")
    public static final Creator<DCRImages> CREATOR = new Creator<DCRImages>() {
        @Override
        public DCRImages createFromParcel(Parcel in) {
            return new DCRImages(in);
        }

        @Override
        public DCRImages[] newArray(int size) {
            return new DCRImages[size];
        }
    };
}
