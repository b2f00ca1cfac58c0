/*
 * Stores four address strings, any of which may be null, and carries them across a Parcel.
 * writeToParcel writes street, city, prov and pcode, and the constructor, reached only through
 * CREATOR, reads them back in that order.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A listing's postal address. */
public class Address implements Parcelable {
    /**
     * The class has no setters and no public constructor; within it, only the Parcel constructor
     * assigns these fields.
     */
    private String street;
    private String city;
    private String prov;
    private String pcode;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Address(Parcel in) {
        street = in.readString();
        city = in.readString();
        prov = in.readString();
        pcode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay street, city, prov, pcode to match the reading constructor.
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(prov);
        dest.writeString(pcode);
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    /** The province code, e.g. "QC". */
    public String getProv() {
        return prov;
    }

    /** The postal code. */
    public String getPcode() {
        return pcode;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
