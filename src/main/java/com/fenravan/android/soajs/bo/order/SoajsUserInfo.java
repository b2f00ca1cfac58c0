/*
 * Groups a user's info, an address key, an all-merchants-valid flag and a map of merchant entries
 * keyed by string, all mapped to JSON by Gson. The Parcel layout is the user info, then the
 * merchant count followed by that many key and merchant pairs, then the address key and the flag.
 * The constructor reads these back in the same order. toString renders the whole object as JSON
 * through Gson.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;
import java.util.Map;

/**
 * User Info response and request model
 */
public class SoajsUserInfo implements Parcelable
{

    @SerializedName("merchants")
    private Hashtable<String, SoajsMerchantInfo> merchants;
    @SerializedName("userInfo")
    private UserInfo             userInfo;
    @SerializedName("addressKey")
    private String               addressKey;

    public Hashtable<String, SoajsMerchantInfo> getMerchants()
    {
        return merchants;
    }

    public void setMerchants( Hashtable<String, SoajsMerchantInfo> merchants )
    {
        this.merchants = merchants;
    }

    public boolean isAllMerchantsValid() {
        return allMerchantsValid;
    }

    public void setAllMerchantsValid(boolean allMerchantsValid) {
        this.allMerchantsValid = allMerchantsValid;
    }

    /**
     * Declared after its accessors, but a field's place in the class affects neither the JSON keys
     * nor the Parcel layout, which writeToParcel fixes.
     */
    @SerializedName("allMerchantsValid")
    private boolean              allMerchantsValid;

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo( UserInfo userInfo )
    {
        this.userInfo = userInfo;
    }

    public String getAddressKey()
    {
        return addressKey;
    }

    public void setAddressKey( String addressKey )
    {
        this.addressKey = addressKey;
    }

    /**
     * Builds an empty instance whose fields stay null or false until set.
     */
    public SoajsUserInfo(){}

    protected SoajsUserInfo( Parcel in )
    {
        userInfo = (UserInfo) in.readParcelable(UserInfo.class.getClassLoader());
        // A null map was written as count 0, so after a round trip it becomes an empty Hashtable
        // rather than null.
        int size = in.readInt();
        merchants = new Hashtable<String, SoajsMerchantInfo>();
        for(int i = 0;i<size;i++)
        {
            String key = in.readString();
            // readParcelable reads the class name stored by writeParcelable and then the
            // merchant's own data, using this class loader to find its CREATOR.
            SoajsMerchantInfo merchant = (SoajsMerchantInfo) in.readParcelable(SoajsMerchantInfo.class.getClassLoader());
            // Entries came from a Hashtable, which holds no null keys or values, so each key and
            // merchant written earlier is non-null here.
            merchants.put(key,merchant);
        }
        addressKey = in.readString();
        allMerchantsValid = in.readByte() != 0x00;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // writeParcelable stores the class name before the contents, and a null userInfo is
        // recorded so that it reads back as null.
        dest.writeParcelable(userInfo,flags);
        dest.writeInt(merchants != null ? merchants.size() : 0);
        if(merchants!=null)
        {
            // Hashtable gives no fixed iteration order, so pair order in the parcel can vary, but
            // the map rebuilt from it holds the same entries.
            for(Map.Entry<String ,SoajsMerchantInfo> mapEntry : merchants.entrySet())
            {
                dest.writeString(mapEntry.getKey());
                dest.writeParcelable(mapEntry.getValue(),flags);
            }
        }
        dest.writeString(addressKey);
        dest.writeByte((byte) (allMerchantsValid ? 0x01 : 0x00));
    }

    public static final Parcelable.Creator<SoajsUserInfo> CREATOR = new Parcelable.Creator<SoajsUserInfo>()
    {
        @Override
        public SoajsUserInfo createFromParcel( Parcel in )
        {
            return new SoajsUserInfo(in);
        }

        @Override
        public SoajsUserInfo[] newArray( int size )
        {
            return new SoajsUserInfo[size];
        }
    };

    @Override
    public String toString()
    {
        // A new Gson with default settings serializes every non-transient field, nested objects
        // included, so the output grows with the number of merchants and items.
        Gson gson = new Gson();
        return gson.toJson(this,getClass());
    }
}
