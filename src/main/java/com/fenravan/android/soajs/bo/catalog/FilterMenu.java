/*
 * Holds the filter options shown beside catalog results: grouped filters for categories, brands,
 * departments and classifications, plus price filters and dynamic filters. Gson fills it from the
 * leftNav JSON of a Catalog. The Parcelable methods write and read the six lists in one fixed
 * order.
 */
package com.fenravan.android.soajs.bo.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FilterMenu implements Parcelable {

    @SerializedName("categories")
    private List<GroupFilter> categories;

    @SerializedName("brand")
    private List<GroupFilter> brand;

    @SerializedName("departments")
    private List<GroupFilter> departments;

    @SerializedName("classifications")
    private List<GroupFilter> classifications;

    @SerializedName("price")
    private List<PriceFilter> price;

    @SerializedName("dynamicFilters")
    private List<DynamicFilter> dynamicFilters;

    /**
     * The four GroupFilter lists are told apart only by their position in the parcel, so
     * reordering any read or write here would silently swap categories, brands, departments or
     * classifications rather than fail.
     */
    protected FilterMenu(Parcel in) {
        categories = in.createTypedArrayList(GroupFilter.CREATOR);
        brand = in.createTypedArrayList(GroupFilter.CREATOR);
        departments = in.createTypedArrayList(GroupFilter.CREATOR);
        classifications = in.createTypedArrayList(GroupFilter.CREATOR);
        price = in.createTypedArrayList(PriceFilter.CREATOR);
        dynamicFilters = in.createTypedArrayList(DynamicFilter.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list field is written as it stands, so this object's lists are
        // not changed by being written to a parcel.
        dest.writeTypedList(categories);
        dest.writeTypedList(brand);
        dest.writeTypedList(departments);
        dest.writeTypedList(classifications);
        dest.writeTypedList(price);
        dest.writeTypedList(dynamicFilters);
    }

    /**
     * Used by Android to rebuild the menu from a parcel.
     */
    public static final Creator<FilterMenu> CREATOR = new Creator<FilterMenu>() {
        @Override
        public FilterMenu createFromParcel(Parcel in) {
            return new FilterMenu(in);
        }

        @Override
        public FilterMenu[] newArray(int size) {
            return new FilterMenu[size];
        }
    };
}
