/*
 * Holds English and French localized merchant summary content and parcels them as two values, en
 * first and then fr. Either may be null, since writeValue records nulls. No public constructor is
 * declared, so in this code instances come from CREATOR.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class DCRMerchantSummaryTranslation implements Parcelable {
    private DCRMerchantSummaryLocalizedContent en;
    private DCRMerchantSummaryLocalizedContent fr;


    public DCRMerchantSummaryLocalizedContent getEn() {
        return en;
    }

    public DCRMerchantSummaryLocalizedContent getFr() {
        return fr;
    }

    /**
     * Reads en before fr, matching writeToParcel. Both entries use the same class loader.
     */
    protected DCRMerchantSummaryTranslation(Parcel in) {
        en = (DCRMerchantSummaryLocalizedContent) in.readValue(DCRMerchantSummaryLocalizedContent.class.getClassLoader());
        fr = (DCRMerchantSummaryLocalizedContent) in.readValue(DCRMerchantSummaryLocalizedContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(en);
        dest.writeValue(fr);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRMerchantSummaryTranslation> CREATOR = new Creator<DCRMerchantSummaryTranslation>() {
        @Override
        public DCRMerchantSummaryTranslation createFromParcel(Parcel in) {
            return new DCRMerchantSummaryTranslation(in);
        }

        @Override
        public DCRMerchantSummaryTranslation[] newArray(int size) {
            return new DCRMerchantSummaryTranslation[size];
        }
    };
}
