/*
 * Carries the filters the search applied: language, merchant YP id and the show value. There are
 * no getters, so the fields are only carried through parceling. Strings are read and written in
 * the same fixed order.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class DCRResultListFilters implements Parcelable {
    private String lang;
    private String merchant_yp_id;
    private String show;

    /**
     * Read order lang, merchant_yp_id, show must match writeToParcel.
     */
    protected DCRResultListFilters(Parcel in) {
        lang = in.readString();
        merchant_yp_id = in.readString();
        show = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lang);
        dest.writeString(merchant_yp_id);
        dest.writeString(show);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRResultListFilters> CREATOR = new Creator<DCRResultListFilters>() {
        @Override
        public DCRResultListFilters createFromParcel(Parcel in) {
            return new DCRResultListFilters(in);
        }

        @Override
        public DCRResultListFilters[] newArray(int size) {
            return new DCRResultListFilters[size];
        }
    };
}
