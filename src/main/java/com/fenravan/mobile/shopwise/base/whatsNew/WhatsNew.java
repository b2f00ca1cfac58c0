/*
 * Root object of whatsNew.json as Gson parses it in WhatsNewInitializer; its one field maps to the
 * JSON key whatsNewItems.
 */
package com.fenravan.mobile.shopwise.base.whatsNew;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatsNew implements Parcelable{

        private LocalizedWhatsNewItems whatsNewItems;

    public LocalizedWhatsNewItems getWhatsNewItems() {
        return whatsNewItems;
    }

    protected WhatsNew(Parcel in) {
        // Uses the nested class's loader so readValue can resolve the LocalizedWhatsNewItems
        // written by writeValue in writeToParcel.
        whatsNewItems = (LocalizedWhatsNewItems) in.readValue(LocalizedWhatsNewItems.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(whatsNewItems);
    }

    public static final Creator<WhatsNew> CREATOR = new Creator<WhatsNew>() {
        @Override
        public WhatsNew createFromParcel(Parcel in) {
            return new WhatsNew(in);
        }

        @Override
        public WhatsNew[] newArray(int size) {
            return new WhatsNew[size];
        }
    };
}
