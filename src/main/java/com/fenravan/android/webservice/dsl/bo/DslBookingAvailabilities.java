/*
 * Response carrying a list of booking availabilities and a DslStatus; it is the callback type of
 * listBookingAvailabilities and is parcelable for passing between Android components. getStatus
 * never returns null and substitutes DslStatus.EMPTY. Equality, hashing and toString look only at
 * the availability list.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.CollectionsHelper;
import com.fenravan.android.webservice.dsl.helper.DslStatusResponse;

import java.util.ArrayList;
import java.util.List;

public class DslBookingAvailabilities implements DslStatusResponse, Parcelable {
    private List<DslBookingAvailability> availabilities;
    private DslStatus status;

    private DslBookingAvailabilities() {}

    public List<DslBookingAvailability> getAvailabilities() {
        return CollectionsHelper.unmodifiableList(availabilities);
    }

    @Override
    public DslStatus getStatus() {
        return status != null ? status : DslStatus.EMPTY;
    }

    //region Parcelable
    protected DslBookingAvailabilities(Parcel in) {
        availabilities = new ArrayList<>();
        // readList uses the item class loader to rebuild each DslBookingAvailability; it pairs
        // with writeList in writeToParcel, which writes the list returned by getAvailabilities.
        in.readList(availabilities, DslBookingAvailability.class.getClassLoader());
        status = in.readParcelable(DslStatus.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getAvailabilities());
        // status is written as stored, so a null status is parceled as null and read back as null;
        // getStatus still shields callers with DslStatus.EMPTY.
        dest.writeParcelable(status, flags);
    }

    public static final Creator<DslBookingAvailabilities> CREATOR = new Creator<DslBookingAvailabilities>() {
        @Override
        public DslBookingAvailabilities createFromParcel(Parcel in) {
            return new DslBookingAvailabilities(in);
        }

        @Override
        public DslBookingAvailabilities[] newArray(int size) {
            return new DslBookingAvailabilities[size];
        }
    };
    //endregion

    //region Equals, Hashcode
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslBookingAvailabilities that = (DslBookingAvailabilities) o;

        // Status is left out, so two responses with the same availabilities are equal whatever
        // their status.
        return getAvailabilities().equals(that.getAvailabilities());
    }

    @Override
    public int hashCode() {
        return getAvailabilities().hashCode();
    }
    //endregion

    @Override
    public String toString() {
        return "DslBookingAvailabilities{" +
                "availabilities=" + availabilities +
                '}';
    }
}
