package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user part of the order user info. No field is read by the app yet, so none is mapped.
 */
public class UserInfo implements Parcelable {

    protected UserInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
