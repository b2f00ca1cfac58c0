/*
 * Gson-mapped, Parcelable user record with an id and a guest flag. Gson fills it from JSON, and
 * the Parcel constructor and writeToParcel carry it between Android components.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user returned by the login call; anonymous marks a guest, whose bag is looked up as such.
 */
public class SoajsUser implements Parcelable {

    @SerializedName("id")
    private String id;

    /**
     * Primitive, so a reply that lacks the anonymous key gives false.
     */
    @SerializedName("anonymous")
    private boolean anonymous;

    public String getId() {
        return id;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Read order must match writeToParcel: id, then the flag byte.
     */
    protected SoajsUser(Parcel in) {
        id = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel stores for
        // the boolean.
        anonymous = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first and the flag byte second; swapping these two writes without changing
        // the constructor would misread both values.
        dest.writeString(id);
        dest.writeByte((byte) (anonymous ? 1 : 0));
    }

    public static final Creator<SoajsUser> CREATOR = new Creator<SoajsUser>() {
        @Override
        public SoajsUser createFromParcel(Parcel in) {
            return new SoajsUser(in);
        }

        @Override
        public SoajsUser[] newArray(int size) {
            return new SoajsUser[size];
        }
    };
}
