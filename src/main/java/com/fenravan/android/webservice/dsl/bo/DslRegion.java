package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.webservice.dsl.helper.DslLocalizedStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Domain Business object for a region. POJO that represents a DSL internal region Json object.
 * <pre><code>
 * "regionList":[{
 *   "name":{
 *    "localeCode":{
 *     "language":"en",
 *     "country":"US"
 *    },
 *    "shortDescription":"United States"
 *   }
 * }]
 * </code></pre>
 * Instances of that class can be made Parcelable to be able to be transmitted to other Android components.
 */
@SuppressWarnings("unused")
public class DslRegion implements Parcelable {

    /**
     * A singleton Null Object for a region.
     */
    public static final DslRegion EMPTY_REGION = new DslRegion();

    /**
     * A singleton Null Object for an region array.
     */
    public static final List<DslRegion> EMPTY_REGION_ARRAY = Collections.emptyList();

    private List<DslLocalizedString> name; // List of localized name

    public DslRegion() {
    }

    //Constructor for CREATOR
    private DslRegion(final Parcel parcel) {
        // A list is always created here, so a region read from a parcel never has a null name,
        // even when none was written.
        name = new ArrayList<>();
        parcel.readTypedList(name, DslLocalizedString.CREATOR);
    }

    public String getName(final String lang) {
        // Picks the entry for the given language from the localized names; what happens on no
        // match or a null list is left to the helper.
        return DslLocalizedStringHelper.findLocalizedText(lang, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        // A null name is written as the empty list, so the reader always finds a typed list and
        // never needs a presence flag.
        if (name != null) {
            parcel.writeTypedList(name);
        } else {
            parcel.writeTypedList(DslLocalizedString.EMPTY_LOCALIZED_TEXT_ARRAY);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DslRegion dslRegion = (DslRegion) o;

        // A null name and an empty list are unequal here, although a parcel round trip turns null
        // into empty.
        return !(name != null ? !name.equals(dslRegion.name) : dslRegion.name != null);

    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DslRegion{" +
                "name=" + name +
                '}';
    }

    public static final Creator<DslRegion> CREATOR = new Creator<DslRegion>() {
        @Override
        public DslRegion createFromParcel(final Parcel in) {
            return new DslRegion(in);
        }

        @Override
        public DslRegion[] newArray(final int size) {
            return new DslRegion[size];
        }
    };
}
