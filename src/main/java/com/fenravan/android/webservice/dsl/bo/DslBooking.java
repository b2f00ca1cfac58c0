/*
 * Holds one booking's ids, start time, duration, party counts, name and note, exposed only through
 * getters. The string getters pass fields through StringHelper.nonNullString, and the date getter
 * returns a copy or DateHelper.UNDEFINED. equals and hashCode build on those getters, so missing
 * values compare as their defaults. Parceling writes the start time as epoch milliseconds between
 * the ids and the counts, and the Parcel constructor reads them back in the same order.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.DateHelper;
import com.fenravan.android.common.helper.StringHelper;

import java.util.Date;

public class DslBooking implements Parcelable {
    /**
     * Shared placeholder built with the private constructor, so every field holds its default;
     * DslBookingResponse returns it when no booking is present.
     */
    public static final DslBooking EMPTY = new DslBooking();

    private String bookingId;
    private String merchantId;
    private Date startDateTime;
    private int duration;
    private int guestCount;
    private int childrenCount;
    private String reservationName;
    private String note;

    /**
     * Private, so outside code gets a blank booking only through EMPTY.
     */
    private DslBooking () {}

    public String getBookingId() {
        return StringHelper.nonNullString(bookingId);
    }

    public String getMerchantId() {
        return StringHelper.nonNullString(merchantId);
    }

    public Date getStartDateTime() {
        // Returns a new Date on each call, so callers cannot alter the stored start time through
        // the returned object.
        return startDateTime != null ? new Date(startDateTime.getTime()) : DateHelper.UNDEFINED;
    }

    public int getDuration() {
        return duration;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public String getReservationName() {
        return StringHelper.nonNullString(reservationName);
    }

    public String getNote() {
        return StringHelper.nonNullString(note);
    }

    //region Parcelable
    protected DslBooking(Parcel in) {
        bookingId = in.readString();
        merchantId = in.readString();
        // The long becomes a Date directly, so whatever writeToParcel stored, including the time
        // of DateHelper.UNDEFINED for a missing start, comes back as a non-null Date.
        startDateTime = new Date(in.readLong());
        duration = in.readInt();
        guestCount = in.readInt();
        childrenCount = in.readInt();
        reservationName = in.readString();
        note = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookingId);
        dest.writeString(merchantId);
        // Goes through getStartDateTime, so a null start never reaches getTime.
        dest.writeLong(getStartDateTime().getTime());
        dest.writeInt(duration);
        dest.writeInt(guestCount);
        dest.writeInt(childrenCount);
        dest.writeString(reservationName);
        dest.writeString(note);
    }

    public static final Creator<DslBooking> CREATOR = new Creator<DslBooking>() {
        @Override
        public DslBooking createFromParcel(Parcel in) {
            return new DslBooking(in);
        }

        @Override
        public DslBooking[] newArray(int size) {
            return new DslBooking[size];
        }
    };
    //endregion

    //region Equals, Hashcode
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslBooking that = (DslBooking) o;

        return getDuration() == that.getDuration()
                && getGuestCount() == that.getGuestCount()
                && getChildrenCount() == that.getChildrenCount()
                && getBookingId().equals(that.getBookingId())
                && getMerchantId().equals(that.getMerchantId())
                && getStartDateTime().equals(that.getStartDateTime())
                && getReservationName().equals(that.getReservationName())
                && getNote().equals(that.getNote());
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field with the multiply-by-31 scheme; the int fields are added
        // directly.
        int result = getBookingId().hashCode();
        result = 31 * result + getMerchantId().hashCode();
        result = 31 * result + getStartDateTime().hashCode();
        result = 31 * result + getDuration();
        result = 31 * result + getGuestCount();
        result = 31 * result + getChildrenCount();
        result = 31 * result + getReservationName().hashCode();
        result = 31 * result + getNote().hashCode();
        return result;
    }
    //endregion
}
