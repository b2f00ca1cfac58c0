/*
 * Carries one resolved tag and a numeric ID through broadcasts. Parcelling writes the whole object
 * through Java serialization, so the tag and everything it holds must be Serializable.
 */
package com.zentatix.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One resolved tag on its way to its vendor. Parcelled as its serialized form, the same form the
 * offline storage keeps.
 */
public class TCHit implements Parcelable, Serializable {
    public final int ID;
    public final TCTag tag;

    public TCHit(TCTag tag) {
        this.tag = tag;
        // Each construction takes a fresh ID from the dispatcher; deserialization skips this
        // constructor and keeps the stored ID.
        ID = TCDispatcher.getInstance().getNextID();
    }

    public static final Parcelable.Creator<TCHit> CREATOR = new Parcelable.Creator<TCHit>() {
        public TCHit createFromParcel(Parcel in) {
            return (TCHit) in.readSerializable();
        }

        public TCHit[] newArray(int size) {
            return new TCHit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }
}
