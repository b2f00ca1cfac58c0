/*
 * Holds an average rating and a review count, parceled as a double then an int and read back in
 * that order.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** The rating summary of a listing in one language. */
public class Review implements Parcelable {
    /**
     * Because these are primitives, a summary with no data reads as a 0.0 average and 0 reviews
     * rather than null.
     */
    private double avgRating;
    private int numReviews;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Review(Parcel in) {
        // Reads must stay double then int; reading the int first would misalign the parcel.
        avgRating = in.readDouble();
        numReviews = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(avgRating);
        dest.writeInt(numReviews);
    }

    public double getAvgRating() {
        return avgRating;
    }

    public int getNumReviews() {
        return numReviews;
    }

    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
