/*
 * A merchant attached to a deal: its id, its per-language translation and its YP id. DCRDeal scans
 * a list of these and takes the first merchant with a non-empty id, the first with a non-empty YP
 * id, and the first with a name in the chosen language.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class DCRMerchants implements Parcelable {
    private String id;
    private DCRMerchantsTranslation Translation;
    private String merchant_yp_id;

    public String getId() {
        return id;
    }

    public DCRMerchantsTranslation getTranslation() {
        return Translation;
    }

    /**
     * Exposes merchant_yp_id under a shorter name. DCRDeal.getMerchantYpId skips merchants whose
     * value is empty.
     */
    public String getYpId() {
        return merchant_yp_id;
    }

    /**
     * Reads a string, then a tagged value, then a string, mirroring writeToParcel. readValue lets
     * Translation come back as null.
     */
    protected DCRMerchants(Parcel in) {
        id = in.readString();
        Translation = (DCRMerchantsTranslation) in.readValue(DCRMerchantsTranslation.class.getClassLoader());
        merchant_yp_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(Translation);
        dest.writeString(merchant_yp_id);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRMerchants> CREATOR = new Creator<DCRMerchants>() {
        @Override
        public DCRMerchants createFromParcel(Parcel in) {
            return new DCRMerchants(in);
        }

        @Override
        public DCRMerchants[] newArray(int size) {
            return new DCRMerchants[size];
        }
    };
}
