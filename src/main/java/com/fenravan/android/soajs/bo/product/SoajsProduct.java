/*
 * Wraps a product response into its group-level and product-level parts, which Gson fills from the
 * groupInfo and productInfo keys, and makes the pair Parcelable. writeToParcel writes the two
 * nested Parcelables in a fixed order, and the protected constructor reads them back with each
 * class's own loader. CREATOR rebuilds single instances and arrays.
 */
package com.fenravan.android.soajs.bo.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SoajsProduct implements Parcelable {


    @SerializedName("groupInfo")
    private GroupInfo groupInfo;

    @SerializedName("productInfo")
    private ProductInfo productInfo;


    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Reads the group info before the product info, matching writeToParcel. Either may be null,
     * since writeParcelable records a null value.
     */
    protected SoajsProduct(Parcel in) {
        groupInfo = in.readParcelable(GroupInfo.class.getClassLoader());
        productInfo = in.readParcelable(ProductInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SoajsProduct> CREATOR = new Parcelable.Creator<SoajsProduct>() {
        @Override
        public SoajsProduct createFromParcel(Parcel in) {
            return new SoajsProduct(in);
        }

        @Override
        public SoajsProduct[] newArray(int size) {
            return new SoajsProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupInfo, flags);
        dest.writeParcelable(productInfo, flags);
    }


}
