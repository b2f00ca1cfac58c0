/*
 * Models one flyer: identifiers, flags, dates, localized names, pages, locations, categories and
 * its dealer. Getters avoid null by returning DateHelper.UNDEFINED for missing dates, and empty
 * strings, empty arrays or the shared DslDealer.EMPTY for other missing values; they store all but
 * the dates back into the fields. isExpired and formatPeriod read dates only through these
 * getters. A Parcel carries the id, type, image id, both flags, the four dates and the dealer, so
 * names, locations, pages and categories come back empty.
 */
package com.fenravan.android.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.DateHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ypg.webservice_flyer.R;

public class DslFlyer implements Parcelable, Serializable {
    private Date expiredAt;
    private Date startsAt;
    private Date createdAt;
    private Date publishedAt;
    private boolean holiday;
    private boolean featured;
    private String imageId;
    private LocalizedName[] nameLocalized;
    private String type;
    private String id;
    private Location[] locations;
    private Page[] pages;
    private String[] category;
    private DslDealer dealer;

    private DslFlyer() {
    }

    //getter
    public String getId() {
        // String.valueOf turns a null id into the four-letter text "null" rather than an empty
        // string, unlike the other getters.
        return String.valueOf(id);
    }

    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    public LocalizedName[] getNameLocalized() {
        if (nameLocalized == null) {
            nameLocalized = new LocalizedName[0];
        }
        return nameLocalized;
    }

    public String getImageId() {
        if (imageId == null) {
            imageId = "";
        }
        return imageId;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public Date getPublishedAt() {
        return publishedAt != null ? publishedAt : DateHelper.UNDEFINED;
    }

    public Date getCreatedAt() {
        return createdAt != null ? createdAt : DateHelper.UNDEFINED;
    }

    public Date getStartsAt() {
        return startsAt != null ? startsAt : DateHelper.UNDEFINED;
    }

    public Date getExpiredAt() {
        return expiredAt != null ? expiredAt : DateHelper.UNDEFINED;
    }

    public DslDealer getDealer() {
        if (dealer == null) {
            // The shared default dealer is returned, not a copy, so changes made through it are
            // seen by every flyer that has no dealer.
            dealer = DslDealer.EMPTY;
        }
        return dealer;
    }

    public String[] getCategory() {
        if (category == null) {
            category = new String[0];
        }
        return category;
    }

    public Page[] getPages() {
        if (pages == null) {
            pages = new Page[0];
        }
        return pages;
    }

    public Location[] getLocations() {
        if (locations == null) {
            locations = new Location[0];
        }
        return locations;
    }

    public boolean isExpired() {
        // Because getExpiredAt substitutes DateHelper.UNDEFINED, a flyer without an expiry is
        // expired exactly when the current time is past that value's time.
        return getExpiredAt() != null && System.currentTimeMillis() > getExpiredAt().getTime();
    }

    /**
     * Builds display text of the form "start - expiry". The start uses the date_format_MMM_d
     * resource pattern and the expiry uses date_format_MMM_d_yyyy, both in the default locale.
     */
    public String formatPeriod(Context context) {
        String period = "";
        Calendar cal = Calendar.getInstance();
        // A time of zero or less counts as no date. With only an expiry the result is the expiry
        // alone, with only a start it is the start alone, and with neither it is an empty string.
        if (getStartsAt().getTime() > 0) {
            cal.setTimeInMillis(getStartsAt().getTime());
            period += (new SimpleDateFormat(context.getString(R.string.date_format_MMM_d), Locale.getDefault())).format(cal.getTime());
        }
        if (getExpiredAt().getTime() > 0) {
            cal.setTimeInMillis(getExpiredAt().getTime());
            // The separator is added only after a written start, so the text never begins with a
            // dash.
            if (!period.equals("")) {
                period += " - ";
            }
            period += (new SimpleDateFormat(context.getString(R.string.date_format_MMM_d_yyyy), Locale.getDefault())).format(cal.getTime());
        }

        return period;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.imageId);
        dest.writeByte(this.featured ? (byte) 1 : (byte) 0);
        dest.writeByte(this.holiday ? (byte) 1 : (byte) 0);
        // writeValue tags each Date so that null dates survive; the Parcel constructor must read
        // these values in this exact order.
        dest.writeValue(this.publishedAt);
        dest.writeValue(this.createdAt);
        dest.writeValue(this.startsAt);
        dest.writeValue(this.expiredAt);
        dest.writeValue(this.dealer);
    }

    protected DslFlyer(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.imageId = in.readString();
        this.featured = in.readByte() != 0;
        this.holiday = in.readByte() != 0;
        this.publishedAt = (Date) in.readValue(Date.class.getClassLoader());
        this.createdAt = (Date) in.readValue(Date.class.getClassLoader());
        this.startsAt = (Date) in.readValue(Date.class.getClassLoader());
        this.expiredAt = (Date) in.readValue(Date.class.getClassLoader());
        // The dealer is rebuilt through its own Parcelable creator, so only its id, name, logo id
        // and flyer count come back.
        this.dealer = (DslDealer) in.readValue(DslDealer.class.getClassLoader());
    }

    public static final Parcelable.Creator<DslFlyer> CREATOR = new Parcelable.Creator<DslFlyer>() {
        @Override
        public DslFlyer createFromParcel(Parcel source) {
            return new DslFlyer(source);
        }

        @Override
        public DslFlyer[] newArray(int size) {
            return new DslFlyer[size];
        }
    };

    /**
     * Shared placeholder with every field unset; its getters fill its fields on first use.
     */
    public static final DslFlyer EMPTY_FLYER = new DslFlyer();

}
