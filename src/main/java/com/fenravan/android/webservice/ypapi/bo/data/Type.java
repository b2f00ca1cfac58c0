/*
 * Wraps one availability flag and moves it through Android parcels as a single byte. CREATOR
 * rebuilds it with the protected constructor.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Tells whether one kind of content (ratings, video, photo, ...) is available. */
public class Type implements Parcelable {
    /**
     * Java's default false until a value is read from a parcel.
     */
    private boolean avail;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Type(Parcel in) {
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        avail = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (avail ? 1 : 0));
    }

    /** Whether the listing has this kind of content. */
    public boolean isAvail() {
        return avail;
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
}
