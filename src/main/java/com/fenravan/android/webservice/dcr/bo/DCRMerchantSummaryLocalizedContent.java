/*
 * Parcelable holder of a merchant summary's name in one language, parcelled as a single string.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A merchant summary's content in one language.
 */
@SuppressWarnings("unused")
public class DCRMerchantSummaryLocalizedContent implements Parcelable {
    private String name;

    /**
     * Reads the name that writeToParcel wrote; with one field there is no order to keep, but any
     * second field must be read in the order it is written.
     */
    protected DCRMerchantSummaryLocalizedContent(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    /**
     * Android looks this field up by name when it unparcels this type, and newArray gives an array
     * of nulls for typed-array reads.
     */
    @SuppressWarnings("unused")
    public static final Creator<DCRMerchantSummaryLocalizedContent> CREATOR = new Creator<DCRMerchantSummaryLocalizedContent>() {
        @Override
        public DCRMerchantSummaryLocalizedContent createFromParcel(Parcel in) {
            return new DCRMerchantSummaryLocalizedContent(in);
        }

        @Override
        public DCRMerchantSummaryLocalizedContent[] newArray(int size) {
            return new DCRMerchantSummaryLocalizedContent[size];
        }
    };
}
