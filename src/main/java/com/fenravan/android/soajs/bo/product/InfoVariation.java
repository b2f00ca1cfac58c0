/*
 * Describes one purchasable variation of a product: its identifiers, source, price, condition,
 * image and variation attributes, filled by Gson from the JSON keys named in the annotations. It
 * implements Parcelable so it can be passed in Intents or Bundles. writeToParcel flattens the
 * fields in a fixed order, the protected constructor reads them back in that same order, and
 * CREATOR builds single instances and arrays for the framework.
 */
package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenravan.android.soajs.bo.catalog.MediaType;

import java.util.ArrayList;
import java.util.List;

public class InfoVariation implements Parcelable {

    @SerializedName("gtin")
    private String gtin;

    @SerializedName("source")
    private String source;

    @SerializedName("serial")
    private String serial;

    @SerializedName("mid")
    private String mid;

    /**
     * This field is a primitive, so a response without a price key leaves it at 0.0 rather than
     * null, and that looks the same as a real zero price.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("condition")
    private String condition;

    @SerializedName("img")
    private MediaType img;

    /**
     * Each KeyValueArray is itself Parcelable. A null list survives the parcel round trip as null,
     * because writeTypedList marks it and createTypedArrayList returns null for that mark.
     */
    @SerializedName("variations")
    private List<KeyValueArray> variations;


    public String getGtin() {
        return gtin;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<KeyValueArray> getVariations() {
        return variations;
    }

    public void setVariations(List<KeyValueArray> variations) {
        this.variations = variations;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public MediaType getImg() {
        return img;
    }

    public void setImg(MediaType img) {
        this.img = img;
    }

    /**
     * The order here mirrors writeToParcel: four strings, the double, condition, the image
     * Parcelable and finally the typed list. A new field must be added at the same position in
     * both methods, or every later read shifts.
     */
    protected InfoVariation(Parcel in) {
        gtin = in.readString();
        source = in.readString();
        serial = in.readString();
        mid = in.readString();
        price = in.readDouble();
        condition = in.readString();
        img = in.readParcelable(MediaType.class.getClassLoader());
        variations = in.createTypedArrayList(KeyValueArray.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gtin);
        dest.writeString(source);
        dest.writeString(serial);
        dest.writeString(mid);
        dest.writeDouble(price);
        dest.writeString(condition);
        dest.writeParcelable(img, flags);

        dest.writeTypedList(variations);
    }

    public static final Parcelable.Creator<InfoVariation> CREATOR = new Parcelable.Creator<InfoVariation>() {
        @Override
        public InfoVariation createFromParcel(Parcel in) {
            return new InfoVariation(in);
        }

        @Override
        public InfoVariation[] newArray(int size) {
            return new InfoVariation[size];
        }
    };
}
