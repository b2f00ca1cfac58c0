/*
 * Holds a text, an image name and a version string, and moves them through a Parcel as three
 * strings in that order.
 */
package com.fenravan.mobile.shopwise.base.whatsNew;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatsNewItem implements Parcelable{

        /**
         * Private fields with getters only; inside this class just the Parcel constructor assigns
         * them.
         */
        private String text;

        private String image;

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
         * Reads text, image, version in exactly the order writeToParcel writes them. Reordering
         * either method breaks round-tripping through a Parcel.
         */
        protected WhatsNewItem(Parcel in) {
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

        /**
         * Android requires a public static CREATOR to rebuild the object from a Parcel. newArray
         * just allocates an empty typed array of the requested size.
         */
        public static final Creator<WhatsNewItem> CREATOR = new Creator<WhatsNewItem>() {
            @Override
            public WhatsNewItem createFromParcel(Parcel in) {
                return new WhatsNewItem(in);
            }

            @Override
            public WhatsNewItem[] newArray(int size) {
                return new WhatsNewItem[size];
            }
        };
    }
