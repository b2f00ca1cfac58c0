/*
 * Paging details of a search response. The page number arrives as a string, while total, count,
 * total_on_page and total_pages are ints. DCRDealResultList reads the page and total from it and
 * treats a missing pager as 0. All five fields are parceled in a fixed order.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class DCRResultListPager implements Parcelable {
    private int total;
    private int count;
    private int total_on_page;
    private int total_pages;
    private String page;

    /**
     * Parses the page text: "3" gives 3. Non-numeric text or null makes parseInt throw
     * NumberFormatException, which is caught; the stack trace is printed and 0 is returned.
     */
    public int getPage() {
        int current = 0;
        try {
            current = Integer.parseInt(page);
        }
        catch(NumberFormatException ex) {
            ex.printStackTrace();
        }

        return current;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Four ints, then the page string, read in writeToParcel's order.
     */
    protected DCRResultListPager(Parcel in) {
        total = in.readInt();
        count = in.readInt();
        total_on_page = in.readInt();
        total_pages = in.readInt();
        page = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(count);
        dest.writeInt(total_on_page);
        dest.writeInt(total_pages);
        dest.writeString(page);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRResultListPager> CREATOR = new Creator<DCRResultListPager>() {
        @Override
        public DCRResultListPager createFromParcel(Parcel in) {
            return new DCRResultListPager(in);
        }

        @Override
        public DCRResultListPager[] newArray(int size) {
            return new DCRResultListPager[size];
        }
    };
}
