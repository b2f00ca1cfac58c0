/*
 * Holds a reviewable flag and two optional Review summaries. The flag is parceled as a byte and
 * each summary with writeValue, so a missing summary survives as null.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Whether a listing takes reviews, and its rating summary per language. */
public class Reviews implements Parcelable {
    private boolean reviewable;
    private Review en;
    private Review fr;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Reviews(Parcel in) {
        // Any non-zero byte reads as true, and writeToParcel only ever writes 1 or 0.
        reviewable = in.readByte() != 0;
        // Review's class loader lets readValue rebuild the summary, and a null written by
        // writeValue comes back null.
        en = (Review) in.readValue(Review.class.getClassLoader());
        fr = (Review) in.readValue(Review.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order flag, en, fr must match the constructor.
        dest.writeByte((byte) (reviewable ? 1 : 0));
        dest.writeValue(en);
        dest.writeValue(fr);
    }

    public boolean isReviewable() {
        return reviewable;
    }

    /** The English rating summary; may be null. */
    public Review getEn() {
        return en;
    }

    /** The French rating summary; may be null. */
    public Review getFr() {
        return fr;
    }

    public static final Creator<Reviews> CREATOR = new Creator<Reviews>() {
        @Override
        public Reviews createFromParcel(Parcel in) {
            return new Reviews(in);
        }

        @Override
        public Reviews[] newArray(int size) {
            return new Reviews[size];
        }
    };
}
