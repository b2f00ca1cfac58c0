/*
 * Holds a merchant's identifiers, business name and images, and flattens them to and from Android
 * Parcels. Getters substitute an empty string or the DslImage default for null and store it.
 * Because writeToParcel goes through those getters, a merchant read back from a Parcel has
 * non-null strings even when the original fields were null. equals uses getClass, so only objects
 * of exactly this class can be equal.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DslMerchant implements Parcelable {

    /**
     * Shared default returned in place of a missing merchant by DslMerchantContainer. Because
     * getters fill nulls in place, calling them on this instance writes empty strings into its own
     * fields.
     */
    public final static DslMerchant EMPTY_MERCHANT = new DslMerchant();
    public static final Parcelable.Creator<DslMerchant> CREATOR = new
            Parcelable.Creator<DslMerchant>() {
                public DslMerchant createFromParcel(Parcel source) {
                    return new DslMerchant(source);
                }

                public DslMerchant[] newArray(int size) {
                    return new DslMerchant[size];
                }
            };
    private String id;
    private String seoId;
    private String merchantId;
    private String businessName;
    private List<DslImage> images;

    public DslMerchant() {
    }

    /**
     * Reads in the order writeToParcel writes: four strings, then a typed list built with
     * DslImage.CREATOR. images is always a new ArrayList here.
     */
    private DslMerchant(Parcel parcel) {
        id = parcel.readString();
        seoId = parcel.readString();
        merchantId = parcel.readString();
        businessName = parcel.readString();
        images = new ArrayList<>();
        parcel.readTypedList(images, DslImage.CREATOR);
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

    public String getMerchantId() {
        if (merchantId == null) {
            merchantId = "";
        }
        return merchantId;
    }

    public String getBusinessName() {
        if (businessName == null) {
            businessName = "";
        }
        return businessName;
    }

    public List<DslImage> getImages() {
        if (images == null) {
            images = DslImage.EMPTY_IMAGE_ARRAY;
        }
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writing through the getter stores "" for a null id, so this call both fills the field
        // and sends an empty string rather than null.
        parcel.writeString(getId());
        parcel.writeString(getSeoId());
        parcel.writeString(getMerchantId());
        parcel.writeString(getBusinessName());
        // writeTypedList writes the list length and then each element through its own
        // writeToParcel, which matches readTypedList in the private constructor.
        parcel.writeTypedList(getImages());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslMerchant that = (DslMerchant) o;

        return !(getId() != null ? !getId().equals(that.getId()) : that.getId() != null) &&
                !(getSeoId() != null ? !getSeoId().equals(that.getSeoId()) : that.getSeoId() != null) &&
                !(getMerchantId() != null ? !getMerchantId().equals(that.getMerchantId()) : that
                        .getMerchantId() != null) &&
                !(getBusinessName() != null ? !getBusinessName().equals(that.getBusinessName()) : that
                        .getBusinessName() != null) &&
                !(getImages() != null ? !getImages().equals(that.getImages()) : that.getImages() != null);

    }

    @Override
    public int hashCode() {
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getSeoId() != null ? getSeoId().hashCode() : 0);
        result = 31 * result + (getMerchantId() != null ? getMerchantId().hashCode() : 0);
        result = 31 * result + (getBusinessName() != null ? getBusinessName().hashCode() : 0);
        result = 31 * result + (getImages() != null ? getImages().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values appear as null unless a getter has already
        // replaced them.
        return "DslMerchant{" +
                "businessName='" + businessName + '\'' +
                ", id='" + id + '\'' +
                ", seoId='" + seoId + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", images=" + images +
                '}';
    }
}
