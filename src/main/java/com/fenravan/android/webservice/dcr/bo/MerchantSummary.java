/*
 * Summary of one merchant as delivered by the service, parceled field by field so it can be passed
 * between Android components. Most getters return raw fields. getLocation builds an
 * android.location.Location from the stored coordinates, and getTranslation picks a language
 * branch of the nested translation object. writeToParcel and the Parcel constructor must keep the
 * same field order and types.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class MerchantSummary implements Parcelable {

    private String id;
    private String merchant_yp_id;
    private String updated_at;
    private boolean has_image;
    private String postal_code;
    private double latitude;
    private double longitude;
    private DCRMerchantSummaryTranslation Translation;

    public String getId() {
        return id;
    }

    public String getYpId() {
        return merchant_yp_id;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public boolean hasImage() {
        return has_image;
    }

    public String getPostalCode() {
        return postal_code;
    }

    /**
     * Returns null unless both coordinates are non-zero, so a merchant at latitude 0 or longitude
     * 0 gets no location; each call builds a fresh Location with an empty provider name.
     */
    public Location getLocation() {
        Location location = null;
        if (latitude != 0 && longitude != 0) {
            location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }
        return location;
    }

    public DCRMerchantSummaryLocalizedContent getTranslation(String languageCode) {
        // Only the exact code "fr" selects French; null, "en" or any other code, including "FR",
        // falls back to English, and a missing Translation object gives null.
        return null != Translation ? (null != languageCode && languageCode.equals("fr")) ? Translation.getFr() : Translation.getEn() : null;
    }

    protected MerchantSummary(Parcel in) {
        id = in.readString();
        merchant_yp_id = in.readString();
        updated_at = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        has_image = in.readByte() != 0;
        postal_code = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        Translation = (DCRMerchantSummaryTranslation) in.readValue(DCRMerchantSummaryTranslation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(merchant_yp_id);
        dest.writeString(updated_at);
        dest.writeByte((byte) (has_image ? 1 : 0));
        dest.writeString(postal_code);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeValue(Translation);
    }

    public static final Parcelable.Creator<MerchantSummary> CREATOR = new Parcelable.Creator<MerchantSummary>() {
        @Override
        public MerchantSummary createFromParcel(Parcel in) {
            return new MerchantSummary(in);
        }

        @Override
        public MerchantSummary[] newArray(int size) {
            return new MerchantSummary[size];
        }
    };
}
