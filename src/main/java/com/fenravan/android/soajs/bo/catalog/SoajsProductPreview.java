/*
 * Holds the summary of a product shown in catalog listings: images, identifiers, localized titles,
 * downloadables, a review summary, brand options, merchant name, minimum and maximum price, and
 * currency. Gson maps JSON keys onto the fields. The Parcelable methods pass a preview between
 * Android components, writing and reading the fields in one fixed order. The nested types
 * MediaType, Downloadable, LocalizedValue, Option and ReviewSummary supply their own creators,
 * which this class uses to rebuild its lists and summary.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenravan.android.soajs.bo.product.LocalizedValue;
import com.fenravan.android.soajs.bo.product.Option;

import java.util.ArrayList;
import java.util.List;

public class SoajsProductPreview implements Parcelable {

    @SerializedName("img")
    private List<MediaType> imgUrl;

    @SerializedName("serial")
    private String serial;

    @SerializedName("source")
    private String source;

    @SerializedName("gtin")
    private String gtin;

    @SerializedName("productId")
    private String productId;

    @SerializedName("downloadable")
    private List<Downloadable> downloable;

    @SerializedName("title")
    private List<LocalizedValue> title;

    @SerializedName("reviews")
    private ReviewSummary reviewSummary;

    /**
     * Starts as an empty list, which the parcel constructor replaces with the list read from the
     * parcel.
     */
    @SerializedName("brand")
    private List<Option> brand = new ArrayList<>();

    @SerializedName("merchantName")
    private String merchantName;

    @SerializedName("priceMin")
    private double priceMin;

    @SerializedName("priceMax")
    private double priceMax;

    @SerializedName("currency")
    private String currency;

    /**
     * Reads fields in the order writeToParcel writes them, which differs from the declarations:
     * brand comes after priceMax and currency comes last. Changing one method without the other
     * shifts every later value.
     */
    protected SoajsProductPreview(Parcel in) {
        imgUrl = in.createTypedArrayList(MediaType.CREATOR);
        serial = in.readString();
        source = in.readString();
        gtin = in.readString();
        productId = in.readString();
        downloable = in.createTypedArrayList(Downloadable.CREATOR);
        title = in.createTypedArrayList(LocalizedValue.CREATOR);
        // The review summary is read with ReviewSummary's class loader, matching writeParcelable
        // in writeToParcel, which also writes the class name so the right creator is found.
        reviewSummary = in.readParcelable(ReviewSummary.class.getClassLoader());
        merchantName = in.readString();
        priceMin = in.readDouble();
        priceMax = in.readDouble();
        brand = in.createTypedArrayList(Option.CREATOR);
        currency = in.readString();
    }

    public List<MediaType> getImgUrl() {
        return imgUrl;
    }

    public String getSerial() {
        return serial;
    }

    public String getSource() {
        return source;
    }

    public String getGtin() {
        return gtin;
    }

    public String getProductId() {
        return productId;
    }

    public List<Downloadable> getDownloable() {
        return downloable;
    }

    public List<LocalizedValue> getTitle() {
        return title;
    }

    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public double getPriceMin() {
        return priceMin;
    }

    public double getPriceMax() {
        return priceMax;
    }

    /**
     * Returns the list itself, so changes made by callers show in this preview.
     */
    public List<Option> getBrand() {
        return brand;
    }

    public void setBrand(List<Option> brand) {
        this.brand = brand;
    }

    public void setImgUrl(List<MediaType> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDownloable(List<Downloadable> downloable) {
        this.downloable = downloable;
    }

    public void setTitle(List<LocalizedValue> title) {
        this.title = title;
    }

    public void setReviewSummary(ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setPriceMin(double priceMin) {
        this.priceMin = priceMin;
    }

    public void setPriceMax(double priceMax) {
        this.priceMax = priceMax;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // List fields are written as typed lists to match createTypedArrayList in the parcel
        // constructor.
        dest.writeTypedList(imgUrl);
        dest.writeString(serial);
        dest.writeString(source);
        dest.writeString(gtin);
        dest.writeString(productId);
        dest.writeTypedList(downloable);
        dest.writeTypedList(title);
        // Passes the caller's flags through to the nested summary.
        dest.writeParcelable(reviewSummary, flags);
        dest.writeString(merchantName);
        dest.writeDouble(priceMin);
        dest.writeDouble(priceMax);
        // Brand is written after priceMax, the position from which the parcel constructor reads
        // it.
        dest.writeTypedList(brand);
        dest.writeString(currency);
    }

    /**
     * Android uses this creator to rebuild previews from a parcel, singly or as arrays.
     */
    public static final Creator<SoajsProductPreview> CREATOR = new Creator<SoajsProductPreview>() {
        @Override
        public SoajsProductPreview createFromParcel(Parcel in) {
            return new SoajsProductPreview(in);
        }

        @Override
        public SoajsProductPreview[] newArray(int size) {
            return new SoajsProductPreview[size];
        }
    };
}
