/*
 * Holds the what's-new item arrays for two languages, fr and en, which Gson fills from JSON keys
 * of those names.
 */
package com.fenravan.mobile.shopwise.base.whatsNew;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.mobile.shopwise.utils.Localization;

public class LocalizedWhatsNewItems implements  Parcelable{

        private LocalizedItem[] fr;
        private LocalizedItem[] en;

        /**
         * Returns fr only when language equals the first entry of Localization.LANGUAGES and en
         * for any other value. A null language throws a NullPointerException at equals.
         */
        public LocalizedItem[] getItems(String language){

            if(language.equals(Localization.LANGUAGES[0]))
                return fr;
            else
                return en;
        }

        /**
         * Reads nothing, matching writeToParcel, which writes nothing. A copy rebuilt from a
         * Parcel therefore has both arrays null.
         */
        protected LocalizedWhatsNewItems(Parcel in) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public static final Creator<LocalizedWhatsNewItems> CREATOR = new Creator<LocalizedWhatsNewItems>() {
            @Override
            public LocalizedWhatsNewItems createFromParcel(Parcel in) {
                return new LocalizedWhatsNewItems(in);
            }

            @Override
            public LocalizedWhatsNewItems[] newArray(int size) {
                return new LocalizedWhatsNewItems[size];
            }
        };
    }
