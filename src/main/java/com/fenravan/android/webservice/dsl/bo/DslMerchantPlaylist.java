/*
 * Extends DslPlaylist with a list of merchant containers. The Parcel format is the base playlist's
 * fields, then a 0/1 byte and, when it is 1, the container list. The constructor and writeToParcel
 * both handle the base part first, so this class's data must stay appended after it. equals and
 * hashCode combine the base result with the container list.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A DSL playlist of merchants containing contents.
 */
public class DslMerchantPlaylist extends DslPlaylist {

    public static final Creator<DslMerchantPlaylist> CREATOR = new Creator<DslMerchantPlaylist>() {
        @Override
        public DslMerchantPlaylist createFromParcel(Parcel in) {
            return new DslMerchantPlaylist(in);
        }

        @Override
        public DslMerchantPlaylist[] newArray(int size) {
            return new DslMerchantPlaylist[size];
        }
    };
    private List<DslMerchantContainer> merchantContents;

    public DslMerchantPlaylist() {

    }

    public List<DslMerchantContainer> getMerchantContents() {
        if (merchantContents == null) {
            // Unset contents become the shared immutable empty list, so adding to this getter's
            // result on such a playlist throws UnsupportedOperationException.
            merchantContents = DslMerchantContainer.EMPTY_MERCHANT_CONTAINER_ARRAY;
        }
        return merchantContents;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DslMerchantPlaylist)) return false;
        // DslPlaylist.equals checks only instanceof DslPlaylist, so the instanceof above is what
        // guarantees both sides are merchant playlists before the base fields are compared.
        if (!super.equals(o)) return false;

        DslMerchantPlaylist that = (DslMerchantPlaylist) o;

        return !(getMerchantContents() != null ? !getMerchantContents().equals(that.getMerchantContents()) : that.getMerchantContents() != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getMerchantContents() != null ? getMerchantContents().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // merchantContents is printed raw, so it shows null until the getter has run.
        return super.toString() + "DslPlaylist{" +
                "merchantContents=" + merchantContents +
                '}';
    }

    protected DslMerchantPlaylist(Parcel in) {
        // super(in) must consume exactly the base fields before the flag byte below is read.
        super(in);
        if (in.readByte() == 1) {
            merchantContents = new ArrayList<>();
            in.readList(merchantContents, DslMerchantContainer.class.getClassLoader());
        } else {
            merchantContents = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (merchantContents == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(merchantContents);
        }
    }
}
