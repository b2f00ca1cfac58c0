/*
 * One bookable slot for a merchant: a start time and a duration stored as a long. The getters
 * default a missing merchant id through StringHelper.nonNullString and a missing start through
 * DateHelper.UNDEFINED, and equals and hashCode use those getters. The start time is parceled as
 * epoch milliseconds and turned back into a Date by DateHelper.dateFromMillisec.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.DateHelper;
import com.fenravan.android.common.helper.StringHelper;

import java.util.Date;

public class DslBookingAvailability implements Parcelable {
    private String merchantId;
    private Date startDateTime;
    private long duration;

    /**
     * Private, so other classes get instances through CREATOR rather than by calling new.
     */
    private DslBookingAvailability() {}

    protected DslBookingAvailability(Parcel in) {
        merchantId = in.readString();
        startDateTime = DateHelper.dateFromMillisec(in.readLong());
        duration = in.readLong();
    }

    public String getMerchantId() {
        return StringHelper.nonNullString(merchantId);
    }

    public Date getStartDateTime() {
        // Hands out a copy, so the stored Date cannot be modified through the result.
        return startDateTime != null ? new Date(startDateTime.getTime()) : DateHelper.UNDEFINED;
    }

    public long getDuration() {
        return duration;
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantId);
        // Goes through getStartDateTime, so a null start is written as the milliseconds of
        // DateHelper.UNDEFINED instead of failing on getTime.
        dest.writeLong(getStartDateTime().getTime());
        dest.writeLong(duration);
    }

    public static final Creator<DslBookingAvailability> CREATOR = new Creator<DslBookingAvailability>() {
        @Override
        public DslBookingAvailability createFromParcel(Parcel in) {
            return new DslBookingAvailability(in);
        }

        @Override
        public DslBookingAvailability[] newArray(int size) {
            return new DslBookingAvailability[size];
        }
    };
    //endregion

    //region Equals, Hashcode
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslBookingAvailability that = (DslBookingAvailability) o;

        return getDuration() == that.getDuration()
                && getMerchantId().equals(that.getMerchantId())
                && getStartDateTime().equals(that.getStartDateTime());
    }

    @Override
    public int hashCode() {
        int result = getMerchantId().hashCode();
        result = 31 * result + getStartDateTime().hashCode();
        // Folds the 64-bit duration into an int by XOR of its high and low halves, as
        // Long.hashCode does; a duration of 5400000 has a zero high half and so contributes
        // 5400000.
        result = 31 * result + (int) (getDuration() ^ (getDuration() >>> 32));
        return result;
    }
    //endregion

    @Override
    public String toString() {
        return "DslBookingAvailability{" +
                "merchantId='" + merchantId + '\'' +
                ", startDateTime='" + startDateTime + '\'' +
                ", duration=" + duration +
                '}';
    }
}
