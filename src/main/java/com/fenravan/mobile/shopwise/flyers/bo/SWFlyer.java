/*
 * Wraps a DslFlyer so it can be passed between Android components as a Parcelable or a
 * Serializable. toString returns the object as JSON through Gson. The Parcel holds only the flyer,
 * written and read back with writeValue and readValue.
 */
package com.fenravan.mobile.shopwise.flyers.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.fenravan.android.bo.DslFlyer;

import java.io.Serializable;

public class SWFlyer implements Parcelable, Serializable {

    private DslFlyer flyer;

    public DslFlyer getFlyer() {
        return flyer;
    }

    public SWFlyer(DslFlyer flyer) {
        this.flyer = flyer;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    // For Parcelable
    protected SWFlyer(Parcel in) {
        // readValue needs the DslFlyer class loader to rebuild the object that writeToParcel
        // stored with writeValue.
        flyer = (DslFlyer) in.readValue(DslFlyer.class.getClassLoader());

    }

    public static final Parcelable.Creator<SWFlyer> CREATOR = new Parcelable.Creator<SWFlyer>() {
        @Override
        public SWFlyer createFromParcel(Parcel in) {
            return new SWFlyer(in);
        }

        @Override
        public SWFlyer[] newArray(int size) {
            return new SWFlyer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(flyer);
    }
}
