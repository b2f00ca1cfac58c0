/*
 * One language's text for a deal: title, short title, url, body, prices, savings and more, all
 * kept as strings. DCRDeal's localized getters read it after choosing French or English. No public
 * constructor is declared, so in this code instances come from CREATOR. Prices and savings are
 * stored as text, with no numeric parsing.
 */
package com.fenravan.android.webservice.dcr.bo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class DCRLocalizedContent implements Parcelable {
    private String id;
    private String lang;
    private String title;
    private String short_title;
    private String url;
    private String body;
    private String body_ext;
    private String synopsis;
    private String savings;
    private String restrictions;
    private String price;
    private String regular_price;
    private String attribution;
    private String slug;




    /**
     * Fourteen readString calls in the exact order writeToParcel writes them. A new field must go
     * at the same position in both methods, or every field after it shifts by one.
     */
    protected DCRLocalizedContent(Parcel in) {
        id = in.readString();
        lang = in.readString();
        title = in.readString();
        short_title = in.readString();
        url = in.readString();
        body = in.readString();
        body_ext = in.readString();
        synopsis = in.readString();
        savings = in.readString();
        restrictions = in.readString();
        price = in.readString();
        regular_price = in.readString();
        attribution = in.readString();
        slug = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing field reads back as null rather than as an empty
        // string.
        dest.writeString(id);
        dest.writeString(lang);
        dest.writeString(title);
        dest.writeString(short_title);
        dest.writeString(url);
        dest.writeString(body);
        dest.writeString(body_ext);
        dest.writeString(synopsis);
        dest.writeString(savings);
        dest.writeString(restrictions);
        dest.writeString(price);
        dest.writeString(regular_price);
        dest.writeString(attribution);
        dest.writeString(slug);
    }

    @SuppressWarnings("unused")
    public static final Creator<DCRLocalizedContent> CREATOR = new Creator<DCRLocalizedContent>() {
        @Override
        public DCRLocalizedContent createFromParcel(Parcel in) {
            return new DCRLocalizedContent(in);
        }

        @Override
        public DCRLocalizedContent[] newArray(int size) {
            return new DCRLocalizedContent[size];
        }
    };

    /**
     * Getters return the raw values, with no null-to-empty substitution.
     */
    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Underscored getter names follow the field names as they stand. DCRDeal.getShortTitle calls
     * this one.
     */
    public String getShort_title() {
        return short_title;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getBody_ext() {
        return body_ext;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getSavings() {
        return savings;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public String getPrice() {
        return price;
    }

    public String getRegular_price() {
        return regular_price;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getSlug() {
        return slug;
    }

    public String getId() {
        return id;
    }
}
