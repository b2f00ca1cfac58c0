/*
 * Holds a product's status record as decoded from JSON through the Gson key annotations, and lets
 * it travel between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, with the nested Upi carried as its own Parcelable.
 * CREATOR is what Android uses to rebuild instances, and the setters let callers fill one in by
 * hand.
 */
package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InfoStatus implements Parcelable {

    @SerializedName("status")
    private String status;

    @SerializedName("productId")
    private String productId;

    @SerializedName("groupId")
    private String groupId;

    /**
     * Nested object that may be null, because writeParcelable records a null and readParcelable
     * returns it as null.
     */
    @SerializedName("upi")
    private Upi upi;

    @SerializedName("condition")
    private String condition;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Upi getUpi() {
        return upi;
    }

    public void setUpi(Upi upi) {
        this.upi = upi;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * Reads the five values in the same sequence writeToParcel emits them. A Parcel has no keys,
     * only position, so swapping any two lines would assign each value to the wrong field.
     */
    protected InfoStatus(Parcel in) {
        status = in.readString();
        productId = in.readString();
        groupId = in.readString();
        upi = in.readParcelable(Upi.class.getClassLoader());
        condition = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(productId);
        dest.writeString(groupId);
        dest.writeParcelable(upi, flags);
        dest.writeString(condition);
    }

    public static final Parcelable.Creator<InfoStatus> CREATOR = new Parcelable.Creator<InfoStatus>() {
        @Override
        public InfoStatus createFromParcel(Parcel in) {
            return new InfoStatus(in);
        }

        @Override
        public InfoStatus[] newArray(int size) {
            return new InfoStatus[size];
        }
    };
}
