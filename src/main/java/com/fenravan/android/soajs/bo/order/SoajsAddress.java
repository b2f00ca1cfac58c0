/*
 * Gson-mapped postal address with five string fields, read-only to callers through getters and
 * parcelable so it can pass between Android components. Gson sets each field from the JSON key of
 * the same name. A missing key leaves its field null, and a null passes through writeString and
 * readString unchanged.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A postal address of a point of sale, a shipping destination or an address input.
 */
public class SoajsAddress implements Parcelable {

    @SerializedName("addressLine1")
    private String addressLine1;

    @SerializedName("addressLine2")
    private String addressLine2;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("zip")
    private String zip;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Read order must match writeToParcel: both lines, city, state, zip.
     */
    protected SoajsAddress(Parcel in) {
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed sequence with no names or markers. Inserting, removing
        // or reordering a write here without the same change in the Parcel constructor shifts
        // every later string into the wrong field, for example reading city into addressLine2.
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
    }

    public static final Creator<SoajsAddress> CREATOR = new Creator<SoajsAddress>() {
        @Override
        public SoajsAddress createFromParcel(Parcel in) {
            return new SoajsAddress(in);
        }

        @Override
        public SoajsAddress[] newArray(int size) {
            return new SoajsAddress[size];
        }
    };
}
