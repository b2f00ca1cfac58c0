/*
 * Carries the descriptive metadata of a product as Gson maps it from the JSON keys in the
 * annotations: categories, classification, reviews, brand, downloads, localized titles and
 * descriptions, media, variations, dimensions, weight, availability and purchase limit. The type
 * is Parcelable. writeToParcel writes eight typed lists, the Media object, three more typed lists
 * and two ints, and the Parcel constructor reads them back in that same sequence. CREATOR is how
 * the framework rebuilds single instances and arrays.
 */
package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenravan.android.soajs.bo.catalog.Downloadable;
import com.fenravan.android.soajs.bo.catalog.Media;
import com.fenravan.android.soajs.bo.catalog.ReviewSummary;

import java.util.ArrayList;
import java.util.List;

public class ProductMeta implements Parcelable {

    /**
     * The list fields start empty rather than null, but the Parcel constructor replaces each one
     * with what it reads. A list that was written as null therefore comes back null.
     */
    @SerializedName("categories")
    private List<Option> categories = new ArrayList<>();

    @SerializedName("classification")
    private List<Option> classification = new ArrayList<>();

    @SerializedName("review")
    private List<ReviewSummary> review = new ArrayList<>();

    @SerializedName("brand")
    private List<Option> brand = new ArrayList<>();

    @SerializedName("downloadable")
    private List<Downloadable> downloadable = new ArrayList<>();

    @SerializedName("title")
    private List<LocalizedValue> title = new ArrayList<>();

    @SerializedName("desc_short")
    private List<LocalizedValue> descShort = new ArrayList<>();

    @SerializedName("desc_full")
    private List<LocalizedValue> descFull = new ArrayList<>();

    /**
     * A single nested Parcelable, written with writeParcelable so that its class name travels with
     * it and it can be null.
     */
    @SerializedName("media")
    private Media media;

    /**
     * Unlike the first eight lists, this list and the next two have no initializer. They stay null
     * until a setter, deserialization or the Parcel constructor assigns them.
     */
    @SerializedName("variations")
    private List<KeyValueArray> variations;

    @SerializedName("dimensions")
    private List<Dimension> dimensions;

    @SerializedName("weight")
    private List<Option> weight;

    /**
     * Both ints are primitives, so they default to 0 when the JSON omits their keys.
     */
    @SerializedName("availability")
    private int availability;

    @SerializedName("purchase_limit")
    private int purchaseLimit;


    /**
     * Each createTypedArrayList call must use the CREATOR of the element type that writeToParcel
     * wrote at that position. Using Option.CREATOR where a LocalizedValue list was written would
     * misread the bytes of every field after it.
     */
    protected ProductMeta(Parcel in) {
        categories = in.createTypedArrayList(Option.CREATOR);
        classification = in.createTypedArrayList(Option.CREATOR);
        review = in.createTypedArrayList(ReviewSummary.CREATOR);
        brand = in.createTypedArrayList(Option.CREATOR);
        downloadable = in.createTypedArrayList(Downloadable.CREATOR);
        title = in.createTypedArrayList(LocalizedValue.CREATOR);
        descShort = in.createTypedArrayList(LocalizedValue.CREATOR);
        descFull = in.createTypedArrayList(LocalizedValue.CREATOR);
        // Passing Media's class loader lets readParcelable resolve the class name that
        // writeParcelable stored before the object's contents.
        media = in.readParcelable(Media.class.getClassLoader());
        variations = in.createTypedArrayList(KeyValueArray.CREATOR);
        dimensions = in.createTypedArrayList(Dimension.CREATOR);
        weight = in.createTypedArrayList(Option.CREATOR);
        availability = in.readInt();
        purchaseLimit = in.readInt();
    }

    public List<Option> getCategories() {
        return categories;
    }

    public void setCategories(List<Option> categories) {
        this.categories = categories;
    }

    public List<Option> getClassification() {
        return classification;
    }

    public void setClassification(List<Option> classification) {
        this.classification = classification;
    }

    public List<ReviewSummary> getReview() {
        return review;
    }

    public void setReview(List<ReviewSummary> review) {
        this.review = review;
    }

    public List<Option> getBrand() {
        return brand;
    }

    public void setBrand(List<Option> brand) {
        this.brand = brand;
    }

    public List<Downloadable> getDownloadable() {
        return downloadable;
    }

    public void setDownloadable(List<Downloadable> downloadable) {
        this.downloadable = downloadable;
    }

    public List<LocalizedValue> getTitle() {
        return title;
    }

    public void setTitle(List<LocalizedValue> title) {
        this.title = title;
    }

    public List<LocalizedValue> getDescShort() {
        return descShort;
    }

    public void setDescShort(List<LocalizedValue> descShort) {
        this.descShort = descShort;
    }

    public List<LocalizedValue> getDescFull() {
        return descFull;
    }

    public void setDescFull(List<LocalizedValue> descFull) {
        this.descFull = descFull;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public List<KeyValueArray> getVariations() {
        return variations;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    public List<Option> getWeight() {
        return weight;
    }

    public void setWeight(List<Option> weight) {
        this.weight = weight;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public void setPurchaseLimit(int purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public void setVariations(List<KeyValueArray> variations) {
        this.variations = variations;
    }

    public static final Parcelable.Creator<ProductMeta> CREATOR = new Parcelable.Creator<ProductMeta>() {
        @Override
        public ProductMeta createFromParcel(Parcel in) {
            return new ProductMeta(in);
        }

        @Override
        public ProductMeta[] newArray(int size) {
            return new ProductMeta[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them. The incoming flags
     * are forwarded only to the Media parcelable, and the typed lists are written without them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categories);

        dest.writeTypedList(classification);

        dest.writeTypedList(review);

        dest.writeTypedList(brand);

        dest.writeTypedList(downloadable);

        dest.writeTypedList(title);

        dest.writeTypedList(descShort);

        dest.writeTypedList(descFull);

        dest.writeParcelable(media, flags);

        dest.writeTypedList(variations);

        dest.writeTypedList(dimensions);

        dest.writeTypedList(weight);

        dest.writeInt(availability);
        dest.writeInt(purchaseLimit);
    }
}
