/*
 * Carries an external identifier and a location identifier as a Parcelable. The only constructor
 * is protected and reads from a Parcel, so outside this package and its subclasses, instances come
 * from CREATOR.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BookendaReservation implements Parcelable {
    private String externalId;
    private String locationId;

    protected BookendaReservation(Parcel in) {
        externalId = in.readString();
        locationId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the constructor's reads: externalId first, then locationId.
        // Either value may be null, since writeString and readString carry null through.
        dest.writeString(externalId);
        dest.writeString(locationId);
    }

    public static final Creator<BookendaReservation> CREATOR = new Creator<BookendaReservation>() {
        @Override
        public BookendaReservation createFromParcel(Parcel in) {
            return new BookendaReservation(in);
        }

        @Override
        public BookendaReservation[] newArray(int size) {
            return new BookendaReservation[size];
        }
    };

    public String getExternalId() {
        return externalId;
    }

    public String getLocationlId() {
        return locationId;
    }
}
