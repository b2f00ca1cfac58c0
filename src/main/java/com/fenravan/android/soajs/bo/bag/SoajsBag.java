/*
 * Holds a shopping bag as returned by the service: counts, a total price, tenant, user, and items
 * grouped by merchant, with each merchant holding product entries. Gson fills the fields from JSON
 * by their serialized names. The Parcelable methods let a bag be passed between Android
 * components, and the parcel constructor must read fields in exactly the order writeToParcel
 * writes them. getCurrency derives one currency for the whole bag from its products, and toString
 * renders the bag as JSON.
 */
package com.fenravan.android.soajs.bo.bag;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.fenravan.android.soajs.bo.catalog.SoajsUser;

import java.util.ArrayList;
import java.util.List;

/**
 * base response for Order process
 */
public class SoajsBag implements Parcelable {

    @SerializedName("created")
    private long created;
    
    @SerializedName("count")
    private int count;

    @SerializedName("totalPrice")
    private double totalPrice;

    @SerializedName("tenant")
    private SoajsTenant soajsTenant;

    @SerializedName("items")
    private List<SoajsMerchantBag> items;

    @SerializedName("user")
    private SoajsUser soajsUser;

    @SerializedName("modified")
    private long modified;

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public SoajsTenant getSoajsTenant() {
        return soajsTenant;
    }

    public void setSoajsTenant(SoajsTenant soajsTenant) {
        this.soajsTenant = soajsTenant;
    }

    public SoajsUser getSoajsUser() {
        return soajsUser;
    }

    public void setSoajsUser(SoajsUser soajsUser) {
        this.soajsUser = soajsUser;
    }

    public List<SoajsMerchantBag> getItems() {
        return items;
    }

    public void setItems(List<SoajsMerchantBag> items) {
        this.items = items;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public double getTotalPrice() {
        return totalPrice;
    }


    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }


    public int getCount() {
        return count;
    }


    public void setCount(int count) {
        this.count = count;
    }


    /**
     * Reads created, totalPrice, count, tenant, user, items, then modified; this order differs
     * from the field declarations and must mirror writeToParcel, or values land in the wrong
     * fields.
     */
    protected SoajsBag(Parcel in) {
        created = in.readLong();
        totalPrice = in.readDouble();
        count =  in.readInt();
        soajsTenant = (SoajsTenant) in.readParcelable(SoajsTenant.class.getClassLoader());
        soajsUser = (SoajsUser) in.readParcelable(SoajsUser.class.getClassLoader());
        items = in.createTypedArrayList(SoajsMerchantBag.CREATOR);
        modified = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(created);
        dest.writeDouble(totalPrice);
        dest.writeInt(count);
        dest.writeParcelable(soajsTenant,flags);
        dest.writeParcelable(soajsUser,flags);
        // The items list is written as a typed list, matching createTypedArrayList in the
        // constructor.
        dest.writeTypedList(items);
        dest.writeLong(modified);
    }

    /**
     * Used by Android to rebuild bags from a parcel, singly or as arrays.
     */
    public static final Creator<SoajsBag> CREATOR = new Creator<SoajsBag>() {
        @Override
        public SoajsBag createFromParcel(Parcel in) {
            return new SoajsBag(in);
        }

        @Override
        public SoajsBag[] newArray(int size) {
            return new SoajsBag[size];
        }
    };

    /**
     * Scans merchants in list order and their products in order, returning the first non-null
     * product currency; for example, a first merchant whose products carry null then "USD" gives
     * "USD".
     */
    public String getCurrency() {
        if (items!=null && !items.isEmpty()) {
            for (SoajsMerchantBag soajsMerchantBag :items) {
                for (SoajsProductBag productCart: soajsMerchantBag.getItems()) {
                    if (productCart.getCurrency() != null)
                        return productCart.getCurrency();
                }
            }
        }
        // Reached when the bag has no merchants or when no product names a currency.
        return "CAD";
    }

    @Override
    public String toString() {
        // Serializing with the runtime class means a subclass's own fields are included as well.
        Gson gson = new Gson();
        return gson.toJson(this, this.getClass());
    }
}
