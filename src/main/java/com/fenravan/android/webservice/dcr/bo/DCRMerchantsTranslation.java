/*
 * English and French name holders for a merchant. DCRDeal.getMerchantName uses fr when the
 * language is "fr" in any letter case and en otherwise, and skips merchants whose chosen entry is
 * null. Both entries are parceled as tagged values, en first.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class DCRMerchantsTranslation implements Parcelable {
    private DCRMerchantsTranslationLang en;
    private DCRMerchantsTranslationLang fr;

    public DCRMerchantsTranslationLang getEn() {
        return en;
    }

    public DCRMerchantsTranslationLang getFr() {
        return fr;
    }

    /**
     * Reads in the same order as writeToParcel, en then fr. A null entry reads back as null.
     */
    protected DCRMerchantsTranslation(Parcel in) {
        en = (DCRMerchantsTranslationLang) in.readValue(DCRMerchantsTranslationLang.class.getClassLoader());
        fr = (DCRMerchantsTranslationLang) in.readValue(DCRMerchantsTranslationLang.class.getClassLoader());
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
    public static final Creator<DCRMerchantsTranslation> CREATOR = new Creator<DCRMerchantsTranslation>() {
        @Override
        public DCRMerchantsTranslation createFromParcel(Parcel in) {
            return new DCRMerchantsTranslation(in);
        }

        @Override
        public DCRMerchantsTranslation[] newArray(int size) {
            return new DCRMerchantsTranslation[size];
        }
    };
}
