/*
 * Holds a DslDealer together with UI flags for top dealer and favourite, plus a map from page
 * number to flyer page image id. It is Parcelable and Serializable, and toString gives JSON
 * through Gson. Only the dealer and the two flags are written to a Parcel, so a copy rebuilt from
 * a Parcel starts with an empty page map.
 */
package com.fenravan.mobile.shopwise.flyers.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.fenravan.android.bo.DslDealer;

import java.io.Serializable;
import java.util.HashMap;

public class SWFlyerDealer implements Parcelable, Serializable {

    private DslDealer dealer;
    private boolean topDealer;
    private boolean favourite;
    private HashMap<Integer, String> flyerPageImageIdMap = new HashMap<>();


    /**
     * Reads fields in the same order writeToParcel writes them: dealer, then topDealer, then
     * favourite. Any change to one method must be made in the other as well.
     */
    protected SWFlyerDealer(Parcel in) {
        dealer = (DslDealer) in.readValue(DslDealer.class.getClassLoader());
        topDealer = in.readByte() != 0;
        favourite = in.readByte() != 0;
    }

    public SWFlyerDealer(DslDealer dealer) {
        this.dealer = dealer;
    }

    public boolean isTopDealer() {
        return topDealer;
    }

    public void setTopDealer(boolean topDealer) {
        this.topDealer = topDealer;
    }

    public DslDealer getDealer() {
        return dealer;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Recreates the map if it is null, then stores the id for the page, replacing any earlier id
     * for that page number.
     */
    public void setFlyerPageImageIdForPage(String imageId, Integer pageNo) {
        if (flyerPageImageIdMap == null) {
            flyerPageImageIdMap = new HashMap<>();
        }
        if (flyerPageImageIdMap.containsKey(pageNo)) {
            flyerPageImageIdMap.remove(pageNo);
        }
        flyerPageImageIdMap.put(pageNo, imageId);
    }

    public String getFlyerPageImageIdForPage(Integer pageNo) {
        // Returns "" rather than null for a page with no stored id. Unlike the setter, it does not
        // check the map for null.
        return flyerPageImageIdMap.containsKey(pageNo) ? flyerPageImageIdMap.get(pageNo) : "";
    }

    public static final Parcelable.Creator<SWFlyerDealer> CREATOR = new Parcelable.Creator<SWFlyerDealer>() {
        @Override
        public SWFlyerDealer createFromParcel(Parcel in) {
            return new SWFlyerDealer(in);
        }

        @Override
        public SWFlyerDealer[] newArray(int size) {
            return new SWFlyerDealer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dealer);
        // Booleans are written as single bytes, 1 for true and 0 for false. The constructor treats
        // any nonzero byte as true.
        dest.writeByte((byte) (topDealer ? 0x01 : 0x00));
        dest.writeByte((byte) (favourite ? 0x01 : 0x00));
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
