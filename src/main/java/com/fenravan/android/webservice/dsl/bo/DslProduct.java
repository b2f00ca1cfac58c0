/*
 * Holds a product's four string fields and parcels them. Getters turn null into an empty string
 * and store it, which lets equals and hashCode call methods on the results without null checks.
 * writeToParcel writes the raw fields, so nulls survive a Parcel round trip as nulls until a
 * getter is called.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class DslProduct implements Parcelable {

    /**
     * Shared default, built with the private no-arg constructor, so all four fields start null.
     */
    public static final DslProduct EMPTY = new DslProduct();

    public static final Creator<DslProduct> CREATOR = new Creator<DslProduct>() {
        public DslProduct createFromParcel(Parcel source) {
            return new DslProduct(source);
        }

        public DslProduct[] newArray(int size) {
            return new DslProduct[size];
        }
    };
    private String id;
    private String seoId;
    private String externalId;
    private String order;

    private DslProduct() {

    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getSeoId() {
        if (seoId == null) {
            seoId = "";
        }
        return seoId;
    }

    public String getExternalId() {
        if (externalId == null) {
            externalId = "";
        }
        return externalId;
    }

    public String getOrder() {
        if (order == null) {
            order = "";
        }
        return order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslProduct that = (DslProduct) o;

        // A null field equals "" here, because the getter returns "" for both.
        return getId().equals(that.getId()) && getSeoId().equals(that.getSeoId())
                && getExternalId().equals(that.getExternalId()) && getOrder().equals(that.getOrder());
    }

    @Override
    public int hashCode() {
        // With every field unset each getter returns "", whose hash is 0, so the running result
        // stays 31 * 0 + 0 at each step and EMPTY hashes to 0.
        int result = getId().hashCode();
        result = 31 * result + getSeoId().hashCode();
        result = 31 * result + getExternalId().hashCode();
        result = 31 * result + getOrder().hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, seoId, externalId, order must match the reads in the Parcel constructor,
        // which take the four strings back in the same sequence.
        dest.writeString(id);
        dest.writeString(seoId);
        dest.writeString(externalId);
        dest.writeString(order);
    }

    /**
     * Constructor for use when reconstructing this object from a parcel.
     *
     * @param source Parcel representing an instance of this class.
     */
    protected DslProduct(Parcel source) {
        id = source.readString();
        seoId = source.readString();
        externalId = source.readString();
        order = source.readString();
    }
}
