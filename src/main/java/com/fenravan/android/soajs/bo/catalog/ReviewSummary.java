/*
 * Carries a product's review average and review count from JSON, and is parceled so it can travel
 * inside a parceled SoajsProductPreview.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewSummary implements Parcelable {

    @SerializedName("average")
    private double average;

    @SerializedName("count")
    private int count;


    /**
     * Reads the average before the count, the same order writeToParcel writes them.
     */
    protected ReviewSummary(Parcel in) {
        average = in.readDouble();
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(average);
        dest.writeInt(count);
    }

    public static final Creator<ReviewSummary> CREATOR = new Creator<ReviewSummary>() {
        @Override
        public ReviewSummary createFromParcel(Parcel in) {
            return new ReviewSummary(in);
        }

        @Override
        public ReviewSummary[] newArray(int size) {
            return new ReviewSummary[size];
        }
    };
}
