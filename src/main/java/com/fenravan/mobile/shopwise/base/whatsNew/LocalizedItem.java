/*
 * Holds one what's-new entry, made of caption text, a drawable name and a version string, and
 * carries it through a Parcel as three strings in that order.
 */
package com.fenravan.mobile.shopwise.base.whatsNew;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalizedItem implements Parcelable{

        /**
         * Gson fills these private fields from JSON keys of the same names, and nothing here sets
         * them except the Parcel constructor.
         */
        private String text;

        /**
         * Name of a drawable resource, which WhatsNewActivity resolves with getIdentifier.
         */
        private String image;

        /**
         * WhatsNewInitializer compares this with the app version name to decide whether the item
         * is shown.
         */
        private String version;

        public String getText() {
            return text;
        }

        public String getImage() {
            return image;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Reads text, image, version in the same order writeToParcel writes them, so changing one
         * side requires changing the other.
         */
        protected LocalizedItem(Parcel in) {
            text = in.readString();
            image = in.readString();
            version = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(image);
            dest.writeString(version);
        }

        public static final Creator<LocalizedItem> CREATOR = new Creator<LocalizedItem>() {
            @Override
            public LocalizedItem createFromParcel(Parcel in) {
                return new LocalizedItem(in);
            }

            @Override
            public LocalizedItem[] newArray(int size) {
                return new LocalizedItem[size];
            }
        };
    }
