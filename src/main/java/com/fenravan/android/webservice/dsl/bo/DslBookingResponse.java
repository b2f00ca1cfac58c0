/*
 * Callback type of createBooking in DslApiRestService, holding the booking, a list of user
 * bookings and a DslStatus. getBooking and getStatus substitute the shared EMPTY instances for
 * null. equals and hashCode are built on those two getters, so a missing booking equals an
 * explicit DslBooking.EMPTY.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.webservice.dsl.helper.DslStatusResponse;

import java.util.ArrayList;
import java.util.List;

public class DslBookingResponse implements DslStatusResponse, Parcelable {
    private DslBooking booking;
    private List<DslBooking> userBookings;
    private DslStatus status;

    public DslBooking getBooking() {
        return booking != null ? booking : DslBooking.EMPTY;
    }

    @Override
    public DslStatus getStatus() {
        return status != null ? status : DslStatus.EMPTY;
    }

    //region Parcelable
    protected DslBookingResponse(Parcel in) {
        // Reads booking, then status, the order writeToParcel uses; a null written there comes
        // back null here and the getters cover it.
        booking = in.readParcelable(DslBooking.class.getClassLoader());
        status = in.readParcelable(DslStatus.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(booking, flags);
        dest.writeParcelable(status, flags);
    }

    public static final Creator<DslBookingResponse> CREATOR = new Creator<DslBookingResponse>() {
        @Override
        public DslBookingResponse createFromParcel(Parcel in) {
            return new DslBookingResponse(in);
        }

        @Override
        public DslBookingResponse[] newArray(int size) {
            return new DslBookingResponse[size];
        }
    };
    //endregion

    //region Equals, Hashcode
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslBookingResponse that = (DslBookingResponse) o;
        return getBooking().equals(that.getBooking())
                && getStatus().equals(that.getStatus());
    }

    @Override
    public int hashCode() {
        int result = getBooking().hashCode();
        result = 31 * result + getStatus().hashCode();
        return result;
    }
    //endregion

    public List<DslBooking> getUserBookings() {
        // Creates and stores an empty list on the first call when none was set, so later calls
        // return the same mutable list.
        if( userBookings == null ) userBookings = new ArrayList<>();
        return userBookings;
    }
}
