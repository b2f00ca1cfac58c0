/*
 * Defines the read-only shape of a merchant listing as abstract accessors and builds a few derived
 * values on top of them. Subclasses supply raw values such as address parts, phones and the type
 * string. This class joins the address parts into one cached comma-separated line, takes the first
 * phone as the main one, and matches the type against the three constants. Because it is
 * Parcelable, each concrete subclass must write its own parcel code and creator.
 */
package com.fenravan.android.webservice.ypapi.bo;

import android.location.Location;
import android.os.Parcelable;

import com.fenravan.android.common.helper.StringHelper;
import com.fenravan.android.webservice.ypapi.bo.data.Address;
import com.fenravan.android.webservice.ypapi.bo.data.Deal;
import com.fenravan.android.webservice.ypapi.bo.data.Phone;

import java.util.ArrayList;
import java.util.List;

public abstract class Merchant implements Parcelable {

    /**
     * These codes are compared to getType() ignoring case; isMOS accepts either of the first two.
     */
    public static final String TYPE_MSP = "MSP";
    public static final String TYPE_MOS = "MOS";
    public static final String TYPE_MOL = "MOL";

	public abstract String getId();
	public abstract String getName();
	public abstract Location getLocation();
	public abstract Address getAddress();
    public abstract String getAddressStreet();
    public abstract String getAddressCity();
    public abstract String getAddressPostalCode();
    public abstract String getAddressProvince();
	public abstract double getDistance();
    public abstract Deal getDeal();
    public abstract boolean isParent();
    public abstract boolean isPaidAd();
    public abstract String getTagline(String lang);
    public abstract String getPromoText(String lang);
    public abstract boolean hasContentRating();
    public abstract double getAvgRating(String lang);
    public abstract int getNumReviews(String lang);
    public abstract boolean hasContentVideo();
    public abstract boolean hasContentPhoto();
    public abstract boolean hasContentProfile();
    public abstract boolean hasContentDspAd();
    public abstract boolean hasContentLogo();
    public abstract boolean hasContentUrl();
    public abstract boolean hasContentCoupon();
    public abstract boolean hasContentMenu();
    public abstract boolean isReviewable();
    public abstract String getThumbUrl(String lang);
    public abstract String getType();
    public abstract String getMerchantUrl();
    public abstract String getMerchantDetail();
    public abstract List<Phone> getPhones();
    public abstract boolean hasRelevantCategory();

	/**
	 * Cache for getAddressOneLine. Null means it has not been built yet. Once set, the value is
	 * returned as is, so later address changes are not reflected unless a subclass resets it to
	 * null.
	 */
	protected String addressOneLine;
    public String getAddressOneLine(){
        if (addressOneLine == null){

            // Parts go in the order street, city, province, postal code, skipping any for which
            // StringHelper.hasContent is false. For example, street "1 Main St", a city without
            // content, province "QC" and postal code "H1A 1A1" give "1 Main St, QC, H1A 1A1".
            List<String> addressParts = new ArrayList<>();

            if (StringHelper.hasContent(getAddressStreet())){
                addressParts.add(getAddressStreet());
            }
            if (StringHelper.hasContent(getAddressCity())){
                addressParts.add(getAddressCity());
            }
            if (StringHelper.hasContent(getAddressProvince())){
                addressParts.add(getAddressProvince());
            }
            if (StringHelper.hasContent(getAddressPostalCode())){
                addressParts.add(getAddressPostalCode());
            }

            // A separator goes before every part except the first. With no parts the result is an
            // empty string, which is non-null and so is cached like any other.
            StringBuilder addressStringBuilder = new StringBuilder();
            for (int i = 0; i < addressParts.size(); i++) {
                if (i > 0){
                    addressStringBuilder.append(", ");
                }
                addressStringBuilder.append(addressParts.get(i));
            }
            addressOneLine = addressStringBuilder.toString();
        }
        return addressOneLine;
    }

    /**
     * The first phone counts as the main one; null comes back when getPhones() gives null or an
     * empty list.
     */
    public Phone getMainPhone() {
        List<Phone> phones = getPhones();
        if (phones != null && !phones.isEmpty()) {
            return phones.get(0);
        }

        return null;
    }

    /**
     * Calling on the constant means a null type yields false instead of throwing.
     */
    public boolean isMOS(){
        return TYPE_MSP.equalsIgnoreCase(getType()) || TYPE_MOS.equalsIgnoreCase(getType());
    }

    public boolean isMOL(){
        return TYPE_MOL.equalsIgnoreCase(getType());
    }
}
