/*
 * Pairs a DslMerchant with a list of localized descriptions, parcels both, and answers description
 * lookups for a language through DslLocalizedStringHelper. A missing merchant is replaced by the
 * shared DslMerchant.EMPTY_MERCHANT both in the getter and when writing, so a container read from
 * a Parcel always carries a merchant object.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.webservice.dsl.helper.DslLocalizedStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DslMerchantContainer implements Parcelable {

    public final static DslMerchantContainer EMPTY_MERCHANT_CONTAINER = new
            DslMerchantContainer();
    /**
     * Immutable empty list that DslMerchantPlaylist returns when it has no containers.
     */
    public final static List<DslMerchantContainer> EMPTY_MERCHANT_CONTAINER_ARRAY = Collections
            .emptyList();
    public static final Parcelable.Creator<DslMerchantContainer> CREATOR = new
            Parcelable.Creator<DslMerchantContainer>() {
                public DslMerchantContainer createFromParcel(Parcel source) {
                    return new DslMerchantContainer(source);
                }

                public DslMerchantContainer[] newArray(int size) {
                    return new DslMerchantContainer[size];
                }
            };
    private DslMerchant merchant;
    private List<DslLocalizedString> descriptions;

    public DslMerchantContainer() {
    }

    private DslMerchantContainer(Parcel parcel) {
        // readParcelable uses the class name stored by writeParcelable, together with
        // DslMerchant's loader, to rebuild the merchant; the descriptions are then read into a new
        // ArrayList.
        merchant = parcel.readParcelable(DslMerchant.class.getClassLoader());
        descriptions = new ArrayList<>();
        parcel.readTypedList(descriptions, DslLocalizedString.CREATOR);
    }

    public DslMerchant getMerchant() {
        if (merchant == null) {
            merchant = DslMerchant.EMPTY_MERCHANT;
        }
        return merchant;
    }

    /**
     * Passes the raw list to the helper, and that list is null for a container built with the
     * no-arg constructor.
     */
    public String getDescriptions(String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, descriptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writing EMPTY_MERCHANT instead of null gives the constructor a merchant to read, and the
        // merchant always comes before the descriptions.
        if (merchant != null) {
            parcel.writeParcelable(merchant, 0);
        } else {
            parcel.writeParcelable(DslMerchant.EMPTY_MERCHANT, 0);
        }
        if (descriptions != null) {
            parcel.writeTypedList(descriptions);
        } else {
            parcel.writeTypedList(DslLocalizedString.EMPTY_LOCALIZED_TEXT_ARRAY);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslMerchantContainer that = (DslMerchantContainer) o;

        // merchant is compared through getMerchant, so null matches EMPTY_MERCHANT. descriptions
        // is compared raw, so a null list never equals any list, even an empty one.
        return !(getMerchant() != null ? !getMerchant().equals(that.getMerchant()) : that.getMerchant() != null) &&
                !(descriptions != null ? !descriptions.equals(that.descriptions) : that.descriptions != null);

    }

    @Override
    public int hashCode() {
        int result = getMerchant() != null ? getMerchant().hashCode() : 0;
        result = 31 * result + (descriptions != null ? descriptions.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DslMerchantContainer{" +
                "descriptions=" + descriptions +
                ", merchant=" + merchant +
                '}';
    }
}
