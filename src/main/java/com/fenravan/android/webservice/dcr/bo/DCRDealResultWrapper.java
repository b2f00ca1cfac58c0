/*
 * A single search hit: a deal together with its distance, made Parcelable so it can travel inside
 * DCRDealResultList. The public constructor sets only the deal and leaves kilometers at 0.0.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class DCRDealResultWrapper implements Parcelable {
    private DCRDeal result;
    private double kilometers;


    public DCRDealResultWrapper(DCRDeal result) {
        this.result = result;
    }

    public DCRDeal getResult() {
        return result;
    }

    /**
     * Returns the kilometers field unchanged, so the value is 0.0 for instances built through the
     * public constructor.
     */
    public double getDistance() {
        return kilometers;
    }

    /**
     * The deal is read first and the double second, matching writeToParcel. Swapping the order
     * would misread the parcel.
     */
    protected DCRDealResultWrapper(Parcel in) {
        result = (DCRDeal) in.readValue(DCRDeal.class.getClassLoader());
        kilometers = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(result);
        dest.writeDouble(kilometers);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRDealResultWrapper> CREATOR = new Creator<DCRDealResultWrapper>() {
        @Override
        public DCRDealResultWrapper createFromParcel(Parcel in) {
            return new DCRDealResultWrapper(in);
        }

        @Override
        public DCRDealResultWrapper[] newArray(int size) {
            return new DCRDealResultWrapper[size];
        }
    };
}
