/*
 * Extends the bag product model with order details: quantity, availability and download flags, a
 * brand, weight, dimension and classification lists, and a list of availableIn strings. Parcelling
 * is layered. The constructor and writeToParcel first hand off to SoajsProductBag, then handle
 * this class's fields in one shared order. The parent's data must therefore be fully read before
 * the subclass reads its own. CREATOR here builds the subclass, so unparcelling through it yields
 * a SoajsProductOrder.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenravan.android.soajs.bo.bag.SoajsProductBag;
import com.fenravan.android.soajs.bo.product.Dimension;
import com.fenravan.android.soajs.bo.product.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * SoajsProductBag model extension for orders
 */
public class SoajsProductOrder extends SoajsProductBag
{

    @SerializedName("setQuantity")
    private boolean             setQuantity;
    @SerializedName("available")
    private boolean             available;
    @SerializedName("downloadable")
    private boolean             downloadable;
    @SerializedName("brand")
    private String              brand;
    @SerializedName("weight")
    private List<Option> weight;
    @SerializedName("dimensions")
    private List<Dimension> dimensions;
    @SerializedName("classification")
    private List<Option> classification;
    @SerializedName("availableIn")
    private List<String> availableIn;

    /**
     * super(in) must consume exactly the bytes the parent's writeToParcel produced, because the
     * subclass fields follow directly after them in the stream.
     */
    public SoajsProductOrder(Parcel in) {
        super(in);
        setQuantity = in.readByte() != 0;
        available = in.readByte() != 0;
        downloadable = in.readByte() != 0;
        brand = in.readString();
        // createTypedArrayList returns null when writeTypedList recorded a null list, so null
        // survives without the marker byte used in the other models. Elements are built through
        // the given CREATOR because no class name is stored for each element.
        weight = in.createTypedArrayList(Option.CREATOR);
        dimensions = in.createTypedArrayList(Dimension.CREATOR);
        classification = in.createTypedArrayList(Option.CREATOR);
        // Pairs with writeStringList; a null list reads back as null and an empty one as empty.
        availableIn = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching the constructor, which calls super(in) before
        // reading anything else.
        super.writeToParcel(dest, flags);
        dest.writeByte(setQuantity ? (byte) 1 : (byte) 0);
        dest.writeByte(available ? (byte) 1 : (byte) 0);
        dest.writeByte(downloadable ? (byte) 1 : (byte) 0);
        dest.writeString(brand);
        // writeTypedList stores no type per element. Because weight and classification both hold
        // Option, swapping their write or read order would not fail; it would silently exchange
        // their contents.
        dest.writeTypedList(weight);
        dest.writeTypedList(dimensions);
        dest.writeTypedList(classification);
        dest.writeStringList(availableIn);
    }

    public static final Parcelable.Creator<SoajsProductOrder> CREATOR = new Parcelable.Creator<SoajsProductOrder>() {
        @Override
        public SoajsProductOrder createFromParcel(Parcel source) {
            return new SoajsProductOrder(source);
        }

        @Override
        public SoajsProductOrder[] newArray(int size) {
            return new SoajsProductOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // Defers to the parent so any special contents that SoajsProductBag reports are still
        // declared.
        return super.describeContents();
    }

    public boolean isSetQuantity() {
        return setQuantity;
    }

    public void setSetQuantity(boolean setQuantity) {
        this.setQuantity = setQuantity;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<Option> getWeight() {
        return weight;
    }

    public void setWeight(List<Option> weight) {
        this.weight = weight;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    public List<Option> getClassification() {
        return classification;
    }

    public void setClassification(List<Option> classification) {
        this.classification = classification;
    }

    public List<String> getAvailableIn() {
        return availableIn;
    }

    public void setAvailableIn(List<String> availableIn) {
        this.availableIn = availableIn;
    }
}
