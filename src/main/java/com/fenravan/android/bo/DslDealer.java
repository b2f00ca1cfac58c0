/*
 * Represents a dealer: display data, arrays of linked identifiers and merchants, and the flyers
 * attached to it. Getters replace null strings and arrays with empty ones and keep them in the
 * field, and equality and hashing depend only on the dealer id. Flyers are attached after
 * construction through setFlyers. Parcelling carries only the id, name, logo id and flyer count,
 * so a dealer rebuilt from a Parcel returns empty arrays from getDcrDealerIdList, getMerchant and
 * getFlyers.
 */
package com.fenravan.android.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DslDealer implements Parcelable, Serializable {
    private String dealerId;
    private String dealerName;
    private String logoImageId;
    private String[] dcrDealerIdList;
    private BasicMerchantSummary[] merchant;
    private int numFlyer;
    private DslFlyer[] flyers;

    /**
     * Private, so outside code obtains instances only through the Parcel constructor, EMPTY, or
     * reflection.
     */
    private DslDealer() {
    }

    //getter
    public String getDealerId() {
        if (dealerId == null) {
            dealerId = "";
        }
        return dealerId;
    }

    public String getDealerName() {
        if (dealerName == null) {
            dealerName = "";
        }
        return dealerName;
    }

    public String getLogoImageId() {
        if (logoImageId == null) {
            logoImageId = "";
        }
        return logoImageId;
    }

    public String[] getDcrDealerIdList() {
        if (dcrDealerIdList == null) {
            dcrDealerIdList = new String[0];
        }
        return dcrDealerIdList;
    }

    public BasicMerchantSummary[] getMerchant() {
        if (merchant == null) {
            merchant = new BasicMerchantSummary[0];
        }
        return merchant;
    }

    public int getNumFlyer() {
        return numFlyer;
    }

    public DslFlyer[] getFlyers() {
        if (flyers == null) {
            flyers = new DslFlyer[0];
        }
        return flyers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dealerId);
        dest.writeString(this.dealerName);
        dest.writeString(this.logoImageId);
        dest.writeInt(this.numFlyer);
    }

    /**
     * Reads the same four values that writeToParcel writes, in the same order.
     */
    protected DslDealer(Parcel in) {
        this.dealerId = in.readString();
        this.dealerName = in.readString();
        this.logoImageId = in.readString();
        this.numFlyer = in.readInt();
    }

    public static final Parcelable.Creator<DslDealer> CREATOR = new Parcelable.Creator<DslDealer>() {
        @Override
        public DslDealer createFromParcel(Parcel source) {
            return new DslDealer(source);
        }

        @Override
        public DslDealer[] newArray(int size) {
            return new DslDealer[size];
        }
    };

    /**
     * Shared default that DslFlyer.getDealer returns when a flyer has no dealer. Its getters fill
     * its fields on first use, and calling setFlyers on it changes the flyers seen by every
     * holder.
     */
    public static DslDealer EMPTY = new DslDealer();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DslDealer)) return false;

        DslDealer dslDealer = (DslDealer) o;

        // Both sides go through getDealerId, which never returns null, so two dealers whose ids
        // were both missing compare equal, and the other dealer's id field is also filled as a
        // side effect.
        return getDealerId() != null ? getDealerId().equals(dslDealer.getDealerId()) : dslDealer.getDealerId() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal dealers always share a hash.
        return getDealerId() != null ? getDealerId().hashCode() : 0;
    }

    public void setFlyers(DslFlyer[] flyers) {
        this.flyers = flyers;
    }
}
