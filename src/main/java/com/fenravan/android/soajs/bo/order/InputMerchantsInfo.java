/*
 * Keeps merchant info objects in a Hashtable keyed by string and passes them between components as
 * a Parcelable. The map is created lazily by getMerchantsInfo, which both addMerchantsInfo and the
 * parcel constructor go through, so callers never receive null from the getter. On a parcel the
 * map is written as a count followed by key and value pairs.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;
import java.util.Map;

public class InputMerchantsInfo implements Parcelable {

    private Hashtable<String, SoajsMerchantInfo> merchantsInfo;

    /**
     * Creates the map on first use, so a field left null by the default constructor, by an empty
     * parcel, or by setMerchantsInfo(null) turns into an empty table here.
     */
    public Hashtable<String, SoajsMerchantInfo> getMerchantsInfo() {

        if(merchantsInfo == null){
            merchantsInfo = new Hashtable<>();
        }

        return merchantsInfo;
    }

    public void setMerchantsInfo(Hashtable<String, SoajsMerchantInfo> merchantsInfo) {
        this.merchantsInfo = merchantsInfo;
    }

    public InputMerchantsInfo(){

    }

    /**
     * Reads the entry count written by writeToParcel, then that many key and value pairs. With a
     * count of 0 the field stays null until the getter creates it. Because Hashtable rejects null
     * keys and values, a null key or a null merchant info read here throws NullPointerException at
     * put.
     */
    private InputMerchantsInfo(Parcel in) {
        int merchantsInfoSize = in.readInt();
        for (int i = 0; i < merchantsInfoSize; i++) {
            // entries are written key first, then value
            String key = in.readString();
            SoajsMerchantInfo soajsMerchantInfo = in.readParcelable(SoajsMerchantInfo.class.getClassLoader());
            getMerchantsInfo().put(key, soajsMerchantInfo);
        }
    }

    public static final Creator<InputMerchantsInfo> CREATOR = new Creator<InputMerchantsInfo>() {
        @Override
        public InputMerchantsInfo createFromParcel(Parcel in) {
            return new InputMerchantsInfo(in);
        }

        @Override
        public InputMerchantsInfo[] newArray(int size) {
            return new InputMerchantsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null map is written as a count of 0, so it reads back as an empty map through the lazy
        // getter, not as null.
        if(merchantsInfo != null){
            dest.writeInt(merchantsInfo.size());
            for(Map.Entry<String, SoajsMerchantInfo> entry : merchantsInfo.entrySet()){
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

  /**
   * Delegates to the lazy getter so the map exists before the put. A null key or info throws
   * NullPointerException from Hashtable.
   */
  public void addMerchantsInfo(String key, SoajsMerchantInfo info) {
    getMerchantsInfo().put(key, info);
  }
}
