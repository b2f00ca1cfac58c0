package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Group-level data of the product-info call. No field is read by the app yet, so none is mapped.
 */
public class GroupInfo implements Parcelable {

    protected GroupInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
