/*
 * One page of deal search results parsed from the API. It reports deals and paging through
 * ListResultsPage and is Parcelable, so it can be passed between Android components. Without a
 * pager, the page number and total are both 0. The deal list is returned through
 * CollectionsHelper.unmodifiableList rather than as the raw field.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.CollectionsHelper;
import com.fenravan.android.webservice.bo.ListResultsPage;

import java.util.List;

public class DCRDealResultList implements ListResultsPage<DCRDealResultWrapper>, Parcelable {
    private DCRResultListPager pager;
    private DCRResultListFilters filters;
    /**
     * Has no getter; kept so that it survives parceling.
     */
    private DCRResultListTimingInfo timiningInfo;

    private List<DCRDealResultWrapper> data;

    public List<DCRDealResultWrapper> getDeals() {
        List<DCRDealResultWrapper> deals = CollectionsHelper.unmodifiableList(data);

        return deals;
    }

    @Override
    public int getPageNumber() {
        // Stays 0 without a pager. pager.getPage also returns 0 when its page text is not numeric.
        int current = 0;

        if(pager != null) {
            current = pager.getPage();
        }

        return current;
    }

    @Override
    public List<DCRDealResultWrapper> getListings() {
        return getDeals();
    }

    @Override
    public int getTotalListings() {
        int total = 0;

        if(pager != null) {
            total = pager.getTotal();
        }

        return total;
    }

    /**
     * Reads the pager, filters, timing info and deals in the same order writeToParcel writes them.
     */
    protected DCRDealResultList(Parcel in) {
        pager = (DCRResultListPager) in.readValue(DCRResultListPager.class.getClassLoader());
        filters = (DCRResultListFilters) in.readValue(DCRResultListFilters.class.getClassLoader());
        timiningInfo = (DCRResultListTimingInfo) in.readValue(DCRResultListTimingInfo.class.getClassLoader());
        // readValue rebuilds the list written by writeValue, recreating each element through
        // DCRDealResultWrapper's CREATOR with the given class loader.
        data = (List<DCRDealResultWrapper>) in.readValue(DCRDealResultWrapper.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type and records nulls, so a missing pager, filters,
        // timing info or data list reads back as null.
        dest.writeValue(pager);
        dest.writeValue(filters);
        dest.writeValue(timiningInfo);
        dest.writeValue(data);
    }

    /**
     * Android finds the Parcelable factory through a public static field named exactly CREATOR, so
     * renaming it breaks unparceling.
     */
    @SuppressWarnings("unused")
    public static final Creator<DCRDealResultList> CREATOR = new Creator<DCRDealResultList>() {
        @Override
        public DCRDealResultList createFromParcel(Parcel in) {
            return new DCRDealResultList(in);
        }

        @Override
        public DCRDealResultList[] newArray(int size) {
            return new DCRDealResultList[size];
        }
    };
}
