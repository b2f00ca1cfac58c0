/*
 * Parcelable deal tag holding one string id, which is the whole of its parcel form.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag on a deal. The id is kept as a string and compared as one.
 */
@SuppressWarnings("unused")
public class DCRDealTag implements Parcelable {
    private String id;

    /**
     * Returns the stored string unchanged, which is null when the tag was built from data that had
     * no id.
     */
    public String getId() {
        return id;
    }

    protected DCRDealTag(Parcel in) {
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, so the Parcel constructor's single readString must stay
        // its exact counterpart.
        dest.writeString(id);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRDealTag> CREATOR = new Creator<DCRDealTag>() {
        @Override
        public DCRDealTag createFromParcel(Parcel in) {
            return new DCRDealTag(in);
        }

        @Override
        public DCRDealTag[] newArray(int size) {
            return new DCRDealTag[size];
        }
    };
}
