package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Domain Business object for a product container. Detail POJO that represents the following
 * internal class of a Playlist Service content block and also for products search:
 * <pre><code>
 * {
 *  "product":{
 *     "prodId":"201510071315410201",
 *     "name":"Windows 10 PRO",
 *     "images":[]
 *    }
 * }
 * </code></pre>
 * Instances of that class can be made Parcelable to be able to be transmitted to other Android components.
 */

public class DslProductContainer implements Parcelable {

    /**
     * A singleton Null Object for a product container.
     */
    public static final DslProductContainer EMPTY_PRODUCT_CONTAINER = new DslProductContainer();

    private DslProduct product;
    private List<DslLocalizedString> descriptions;

    public DslProductContainer() {
    }

    public DslProduct getProduct() {
        // A missing product reads as DslProduct.EMPTY, and the field is set to it, so later reads
        // and equals/hashCode see the shared empty product rather than null.
        if (product == null) {
            product = DslProduct.EMPTY;
        }
        return product;
    }

    /**
     * A missing list is replaced by a new mutable list kept in the field, so additions through the
     * returned list stick to this container. The shared empty container returns an unmodifiable empty list.
     */
    public List<DslLocalizedString> getDescriptions() {
        if (this == EMPTY_PRODUCT_CONTAINER) {
            return Collections.emptyList();
        }
        if (descriptions == null) {
            descriptions = new ArrayList<>();
        }
        return descriptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DslProductContainer)) return false;

        DslProductContainer that = (DslProductContainer) o;

        // Through the getters a null product equals DslProduct.EMPTY and a null list equals an
        // empty one, and calling them fills in both fields.
        if (getProduct() != null ? !getProduct().equals(that.getProduct()) : that.getProduct() != null)
            return false;
        return !(getDescriptions() != null ? !getDescriptions().equals(that.getDescriptions()) : that.getDescriptions() != null);
    }

    @Override
    public int hashCode() {
        int result = getProduct() != null ? getProduct().hashCode() : 0;
        result = 31 * result + (getDescriptions() != null ? getDescriptions().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DslProductContainer{" +
                "product=" + product +
                ", descriptions=" + descriptions +
                '}';
    }

    protected DslProductContainer(Parcel in) {
        // The read order (product, flag byte, list) must match writeToParcel exactly; changing one
        // side alone misreads every later field.
        product = (DslProduct) in.readValue(DslProduct.class.getClassLoader());
        // Flag 0x01 means a list follows; any other byte restores null, so null and empty lists
        // survive the round trip as different states.
        if (in.readByte() == 0x01) {
            descriptions = new ArrayList<>();
            in.readList(descriptions, DslLocalizedString.class.getClassLoader());
        } else {
            descriptions = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(product);
        if (descriptions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(descriptions);
        }
    }

    public static final Parcelable.Creator<DslProductContainer> CREATOR = new Parcelable.Creator<DslProductContainer>() {
        @Override
        public DslProductContainer createFromParcel(Parcel in) {
            return new DslProductContainer(in);
        }

        @Override
        public DslProductContainer[] newArray(int size) {
            return new DslProductContainer[size];
        }
    };
}
