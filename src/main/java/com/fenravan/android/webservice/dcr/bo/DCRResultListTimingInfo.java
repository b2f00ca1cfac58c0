/*
 * Carries three timing figures from a result-list response and lets them cross Android component
 * or process boundaries as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * three doubles in the same order, and CREATOR is how the platform rebuilds an instance from a
 * Parcel.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class DCRResultListTimingInfo implements Parcelable {

    private double sql_time;
    private double sphinx_time;
    private double total_action_time;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every value into the wrong field.
     */
    protected DCRResultListTimingInfo(Parcel in) {
        sql_time = in.readDouble();
        sphinx_time = in.readDouble();
        total_action_time = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(sql_time);
        dest.writeDouble(sphinx_time);
        dest.writeDouble(total_action_time);
    }

    public static final Parcelable.Creator<DCRResultListTimingInfo> CREATOR = new Parcelable.Creator<DCRResultListTimingInfo>() {
        @Override
        public DCRResultListTimingInfo createFromParcel(Parcel in) {
            return new DCRResultListTimingInfo(in);
        }

        @Override
        public DCRResultListTimingInfo[] newArray(int size) {
            return new DCRResultListTimingInfo[size];
        }
    };
}
