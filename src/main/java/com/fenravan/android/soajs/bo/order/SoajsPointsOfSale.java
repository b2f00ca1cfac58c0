/*
 * Wraps the list of points of sale returned as in range and exposes it through one getter. It
 * moves the list across Parcels with a marker byte written before the list, so a null list stays
 * null and an empty list stays empty.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SoajsPointsOfSale implements Parcelable{

    private List<SoajsPointOfSaleInfo> merchantsInRange;

    public List<SoajsPointOfSaleInfo> getMerchantsInRange() {
        return merchantsInRange;
    }

    //parcelable implementation

    protected SoajsPointsOfSale(Parcel in) {
        // A 0x01 marker means a list follows; the SoajsPointOfSaleInfo class loader lets the
        // framework find that class's CREATOR for each element, while a 0x00 marker restores null.
        if (in.readByte() == 0x01) {
            merchantsInRange = new ArrayList<SoajsPointOfSaleInfo>();
            in.readList(merchantsInRange, SoajsPointOfSaleInfo.class.getClassLoader());
        } else {
            merchantsInRange = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker byte must come before the list so the constructor knows whether any list data
        // follows.
        if (merchantsInRange == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(merchantsInRange);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SoajsPointsOfSale> CREATOR = new Parcelable.Creator<SoajsPointsOfSale>() {
        @Override
        public SoajsPointsOfSale createFromParcel(Parcel in) {
            return new SoajsPointsOfSale(in);
        }

        @Override
        public SoajsPointsOfSale[] newArray(int size) {
            return new SoajsPointsOfSale[size];
        }
    };
}
