package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The point of sale a merchant's order is delivered from. No field is read by the app yet, so none is mapped.
 */
public class DeliveryPos implements Parcelable {

    protected DeliveryPos(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<DeliveryPos> CREATOR = new Creator<DeliveryPos>() {
        @Override
        public DeliveryPos createFromParcel(Parcel in) {
            return new DeliveryPos(in);
        }

        @Override
        public DeliveryPos[] newArray(int size) {
            return new DeliveryPos[size];
        }
    };
}
