/*
 * Describes one point of sale: id, name, coordinates, currency, type, address and whether it
 * offers pickup and shipping. Fields are filled by Gson or by unparcelling and can only be read
 * from outside. getFormattedAddress joins the address parts into one display line, and the Parcel
 * constructor and writeToParcel share one field order.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * SoajsPointOfSale model
 */
public class SoajsPointOfSaleInfo implements Parcelable
{

    private String  id;
    private String  name;
    /**
     * The JSON key is "long", which is a Java keyword and cannot be a field name, so Gson maps it
     * to lng; both coordinates stay as strings and are never parsed here.
     */
    @SerializedName("long")
    private String  lng;
    private String  lat;
    private String  currency;
    private String  type;
    private SoajsAddress address;
    private boolean pickup;
    private boolean shipping;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getCurrency() {
        return currency;
    }

    public String getType() {
        return type;
    }

    public SoajsAddress getAddress() {
        return address;
    }

    public boolean isPickup() {
        return pickup;
    }

    public boolean isShipping() {
        return shipping;
    }

    /**
     * Returns "" when there is no address; otherwise the parts go into "%s %s, %s, %s, %s", and
     * any part that fails isStringValid becomes "". The separators stay even when parts are blank,
     * so an address with every part missing gives " , , , ".
     */
    public String getFormattedAddress() {
        String completeAddress = "";
        if (this.address != null) {
            completeAddress = String.format("%s %s, %s, %s, %s", isStringValid(address.getAddressLine1()) ? address.getAddressLine1() : "",
                    isStringValid(address.getAddressLine2()) ? address.getAddressLine2() : "",
                    isStringValid(address.getCity()) ? address.getCity() : "",
                    isStringValid(address.getState()) ? address.getState() : "",
                    isStringValid(address.getZip()) ? address.getZip() : "");
        }
        return completeAddress;
    }

    /**
     * Rejects null, the empty string and the text "null" in any letter case; a string of only
     * spaces passes.
     */
    private boolean isStringValid( String string) {
        return string != null && !string.equals("") && !string.equalsIgnoreCase("null");
    }

    /**
     * Read order must match writeToParcel exactly; the two booleans come last as single bytes, and
     * any nonzero byte reads as true.
     */
    protected SoajsPointOfSaleInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        lng = in.readString();
        lat = in.readString();
        currency = in.readString();
        type = in.readString();
        address = (SoajsAddress) in.readValue(SoajsAddress.class.getClassLoader());
        pickup = in.readByte() != 0x00;
        shipping = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(lng);
        dest.writeString(lat);
        dest.writeString(currency);
        dest.writeString(type);
        dest.writeValue(address);
        dest.writeByte((byte) (pickup ? 0x01 : 0x00));
        dest.writeByte((byte) (shipping ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SoajsPointOfSaleInfo> CREATOR = new Parcelable.Creator<SoajsPointOfSaleInfo>() {
        @Override
        public SoajsPointOfSaleInfo createFromParcel(Parcel in) {
            return new SoajsPointOfSaleInfo(in);
        }

        @Override
        public SoajsPointOfSaleInfo[] newArray(int size) {
            return new SoajsPointOfSaleInfo[size];
        }
    };
}
