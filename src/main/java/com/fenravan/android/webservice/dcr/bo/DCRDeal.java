package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.CollectionsHelper;
import com.fenravan.android.common.helper.StringHelper;
import com.fenravan.android.webservice.bo.DealProductDetailsIntf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Deal as returned by the service, parcelable so it can be passed between components.
 */
@SuppressWarnings("unused")
public class DCRDeal implements DealProductDetailsIntf, Parcelable {

    private String id;
    private boolean is_sponsored;
    private Date expires_at;
    private String is_coupon;
    private int score;
    private String redemption;
    private String creator_id;
    private String assigned_id;
    private String site_id;
    private String main_category_id;
    private boolean allow_comments;
    private String popularity;


    private DCRTranslation Translation;
    private List<DCRDealTag> Tags;
    private List<DCRCategories> Categories;
    private List<DCRImages> Images;
    private List<DCRMerchants> Merchants;

    /**
     * Only "fr", in any letter case, selects French. Null or any other code falls back to English.
     * Returns null when there is no Translation.
     */
    private DCRLocalizedContent getLocalizedContent(String langCode) {
        DCRLocalizedContent localizedContent = null;

        if (Translation != null) {
            if (langCode != null && langCode.toLowerCase().equals("fr")) {
                localizedContent = Translation.getFrenchTranslation();
            } else {
                // default to English
                localizedContent = Translation.getEnglishTranslation();
            }
        }
        return localizedContent;
    }

    public List<DCRImages> getImages() {
        return Images;
    }

    public Date getExpirationDate() {
        return expires_at;
    }

    /**
     * Guaranteed empty String instead of null.
     *
     */
    public String getDealImageId() {
        String dealImageId = "";
        // Only the first image counts. Null lists, empty lists, a null first image and a null id
        // all give "".
        if (getImages() != null && getImages().size() > 0) {
            DCRImages image = getImages().get(0);
            if(image != null && image.getId() != null) {
                dealImageId = image.getId();
            }
        }
        return dealImageId;
    }

    public List<DCRDealTag> getTags() {
        // Passed through CollectionsHelper.unmodifiableList, unlike getImages and getCategories,
        // which return the held lists directly.
        List<DCRDealTag> tags = CollectionsHelper.unmodifiableList(Tags);

        return tags;
    }

    public String getId() {
        return id;
    }

    /**
     * Get the localized title for the {@code lang} passed in. If the language is not French then it will default to English.
     */
    public String getTitle(String langCode) {
        String title = null;
        DCRLocalizedContent localizedContent = getLocalizedContent(langCode);
        if (localizedContent != null) {
            title = localizedContent.getTitle();
        }
        return title;
    }

    /**
     * Get the localized short title for the {@code lang} passed in. If the language is not French then it will default to English.
     */
    public String getShortTitle(String langCode) {
        String short_title = null;
        DCRLocalizedContent localizedContent = getLocalizedContent(langCode);
        if (localizedContent != null) {
            short_title = localizedContent.getShort_title();
        }
        return short_title;
    }

    /**
     * Get the localized savings for the {@code lang} passed in. If the language is not French then it will default to English.
     */
    public String getSavings(String langCode) {
        String savings = null;
        DCRLocalizedContent localizedContent = getLocalizedContent(langCode);
        if (localizedContent != null) {
            savings = localizedContent.getSavings();
        }
        return savings;
    }

    /**
     * Get the localized regular_price for the {@code lang} passed in. If the language is not French then it will default to English.
     */
    public String getRegularPrice(String langCode) {
        String regular_price = null;
        DCRLocalizedContent localizedContent = getLocalizedContent(langCode);
        if (localizedContent != null) {
            regular_price = localizedContent.getRegular_price();
        }
        return regular_price;
    }

    /**
     * Get the localized price for the {@code lang} passed in. If the language is not French then it will default to English.
     */
    public String getPrice(String langCode) {
        String price = null;
        DCRLocalizedContent localizedContent = getLocalizedContent(langCode);
        if (localizedContent != null) {
            price = localizedContent.getPrice();
        }
        return price;
    }

    /**
     * Get the localized body for the {@code lang} passed in. If the language is not French then it will default to English.
     */
    public String getBody(String langCode) {
        String body = null;
        DCRLocalizedContent localizedContent = getLocalizedContent(langCode);
        if (localizedContent != null) {
            body = localizedContent.getBody();
        }
        return body;
    }

    /**
     * Get the localized url for the {@code lang} passed in. If the language is not French then it will default to English.
     */
    public String getUrl(String langCode) {
        String url = null;
        DCRLocalizedContent localizedContent = getLocalizedContent(langCode);
        if (localizedContent != null) {
            url = localizedContent.getUrl();
        }
        return url;
    }

    /**
     * Get the id of the main category of this {@link DCRDeal}.
     */
    public String getMainCategoryId() {
        return main_category_id;
    }

    public List<DCRCategories> getCategories() {
        return Categories;
    }

    /**
     * Get the name of this {@link DCRDeal}'s {@link DCRMerchants}. If the {@code lang}
     * is French, returns the {@link DCRMerchants#Translation}'s French name.
     * If the {@code lang} is not French, returns the {@link DCRMerchants#Translation}'s English name.
     *
     */
    public String getMerchantName(String lang) {

        // Uses the first merchant with a translation in the requested language. Its name is
        // returned even if that name is null. Gives "" when no merchant qualifies.
        if(Merchants != null) {
            for (DCRMerchants m : Merchants) {
                if (lang != null && lang.toLowerCase().equals("fr")) {
                    if (m != null && m.getTranslation() != null && m.getTranslation().getFr() != null) {
                        return m.getTranslation().getFr().getName();
                    }
                } else {
                    // default to English
                    if (m != null && m.getTranslation() != null && m.getTranslation().getEn() != null) {
                        return m.getTranslation().getEn().getName();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Get the YP ID of this {@link DCRDeal}'s {@link DCRMerchants#merchant_yp_id}.
     *
     */
    public String getMerchantYpId() {

        if(Merchants != null) {
            for (DCRMerchants m : Merchants) {
                // Skips merchants whose YP id is empty and returns the first non-empty one, or "".
                if (m != null && !StringHelper.isEmpty(m.getYpId())) {
                    return m.getYpId();
                }
            }
        }

        return "";
    }

    /**
     * Get the DCR ID of this {@link DCRDeal}'s {@link DCRMerchants#getId()}.
     *
     */
    public String getMerchantDcrId() {

        if(Merchants != null) {
            for (DCRMerchants m : Merchants) {
                if (m != null && !StringHelper.isEmpty(m.getId())) {
                    return m.getId();
                }
            }
        }

        return "";
    }


    /**
     * Fields must be read in exactly the order writeToParcel writes them. Any change to one side
     * needs the same change on the other.
     */
    protected DCRDeal(Parcel in) {
        id = in.readString();
        is_coupon = in.readString();
        redemption = in.readString();
        creator_id = in.readString();
        assigned_id = in.readString();
        site_id = in.readString();
        main_category_id = in.readString();
        is_sponsored = in.readByte() != 0;
        allow_comments = in.readByte() != 0;
        long tmpExpires_at = in.readLong();
        // -1 marks a null date, so a date of exactly -1 ms also reads back as null.
        expires_at = tmpExpires_at != -1 ? new Date(tmpExpires_at) : null;
        score = in.readInt();
        popularity = in.readString();
        Translation = (DCRTranslation) in.readValue(DCRTranslation.class.getClassLoader());
        // A presence byte of 0x01 comes before each list, so null and empty lists stay distinct
        // after a round trip.
        if (in.readByte() == 0x01) {
            Tags = new ArrayList<DCRDealTag>();
            in.readList(Tags, DCRDealTag.class.getClassLoader());
        } else {
            Tags = null;
        }
        if (in.readByte() == 0x01) {
            Categories = new ArrayList<DCRCategories>();
            in.readList(Categories, DCRCategories.class.getClassLoader());
        } else {
            Categories = null;
        }
        if (in.readByte() == 0x01) {
            Images = new ArrayList<DCRImages>();
            in.readList(Images, DCRImages.class.getClassLoader());
        } else {
            Images = null;
        }
        if (in.readByte() == 0x01) {
            Merchants = new ArrayList<DCRMerchants>();
            in.readList(Merchants, DCRMerchants.class.getClassLoader());
        } else {
            Merchants = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(is_coupon);
        dest.writeString(redemption);
        dest.writeString(creator_id);
        dest.writeString(assigned_id);
        dest.writeString(site_id);
        dest.writeString(main_category_id);
        dest.writeByte((byte) (is_sponsored ? 0x01 : 0x00));
        dest.writeByte((byte) (allow_comments ? 0x01 : 0x00));
        // A null date is written as -1. The constructor reads it back as null.
        dest.writeLong(expires_at != null ? expires_at.getTime() : -1L);
        dest.writeInt(score);
        dest.writeString(popularity);
        // writeValue also handles a null Translation.
        dest.writeValue(Translation);
        if (Tags == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Tags);
        }
        if (Categories == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Categories);
        }
        if (Images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Images);
        }
        if (Merchants == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Merchants);
        }
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRDeal> CREATOR = new Creator<DCRDeal>() {
        @Override
        public DCRDeal createFromParcel(Parcel in) {
            return new DCRDeal(in);
        }

        @Override
        public DCRDeal[] newArray(int size) {
            return new DCRDeal[size];
        }
    };
}
