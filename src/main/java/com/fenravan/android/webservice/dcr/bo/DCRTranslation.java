/*
 * Holds an English and a French DCRLocalizedContent and parcels them as two generic values,
 * English first. Either may be null, since writeValue records a null and readValue returns it.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class DCRTranslation implements Parcelable {

    private DCRLocalizedContent en;
    private DCRLocalizedContent fr;

    public DCRLocalizedContent getEnglishTranslation() {
        return en;
    }

    public DCRLocalizedContent getFrenchTranslation() {
        return fr;
    }

    protected DCRTranslation(Parcel in) {
        // readValue needs a class loader that can find DCRLocalizedContent to rebuild the nested
        // object, and the two reads must stay in the same order as the two writes.
        en = (DCRLocalizedContent) in.readValue(DCRLocalizedContent.class.getClassLoader());
        fr = (DCRLocalizedContent) in.readValue(DCRLocalizedContent.class.getClassLoader());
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

    public static final Parcelable.Creator<DCRTranslation> CREATOR = new Parcelable.Creator<DCRTranslation>() {
        @Override
        public DCRTranslation createFromParcel(Parcel in) {
            return new DCRTranslation(in);
        }

        @Override
        public DCRTranslation[] newArray(int size) {
            return new DCRTranslation[size];
        }
    };
}
