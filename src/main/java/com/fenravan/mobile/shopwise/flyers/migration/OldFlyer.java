/*
 * Models a flyer under the old flyer API, with snake_case JSON keys mapped through SerializedName,
 * its merchants and its pages of image URLs. Date fields keep the raw strings received. The date
 * getters, isExpired, formatPeriod and outputWithNewStructure convert them to millisecond
 * timestamps through tryParsingDate, where 0 means absent. outputWithNewStructure emits the
 * members of a new-layout flyer object without braces for OldDealer to wrap, and toString gives
 * the Gson JSON form.
 */
package com.fenravan.mobile.shopwise.flyers.migration;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.fenravan.dam.model.model.DateUtils;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.Merchant;
import com.fenravan.mobile.shopwise.utils.DateTimeTypeConverter;
import com.fenravan.utils.localization.Localization;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class OldFlyer implements Serializable {
    @SerializedName("flyer_id")
    private int flyerId;
    private int id;
    @SerializedName("dealer_name")
    private String dealerName;
    @SerializedName("is_featured")
    private String isFeatured;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("portrait_crop_top_url")
    private String portraitCropTopUrl;
    @SerializedName("landscape_crop_top_url")
    private String landscapeCropTopUrl;
    /**
     * Each of these four may hold a Unix time in seconds or a formatted date string;
     * tryParsingDate accepts both.
     */
    @SerializedName("published_at")
    private String publishedAt;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("starts_at")
    private String startsAt;
    @SerializedName("expires_at")
    private String expiresAt;
    private List<Merchant> merchants;
    private String type;
    private String correction;
    private String name;
    private String active;
    private List<Page> pages;

    public OldFlyer() {
    }

    public OldFlyer(OldFlyer flyer) {
        this.flyerId = flyer.flyerId;
        this.id = flyer.id;
        this.dealerName = flyer.dealerName;
        this.isFeatured = flyer.isFeatured;
        this.thumbnailUrl = flyer.thumbnailUrl;
        this.portraitCropTopUrl = flyer.portraitCropTopUrl;
        this.landscapeCropTopUrl = flyer.landscapeCropTopUrl;
        this.publishedAt = flyer.publishedAt;
        this.createdAt = flyer.createdAt;
        this.startsAt = flyer.startsAt;
        this.expiresAt = flyer.expiresAt;

        // Merchants and pages are copied entry by entry into new lists, so a null list in the
        // source becomes an empty list here.
        this.merchants = new ArrayList<>();
        if (flyer.merchants != null) {
            for (Merchant merchant : flyer.merchants) {
                this.merchants.add(new Merchant(merchant));
            }
        }

        this.type = flyer.type;
        this.correction = flyer.correction;
        this.name = flyer.name;
        this.active = flyer.active;

        this.pages = new ArrayList<>();
        if (flyer.pages != null) {
            for (Page page : flyer.pages) {
                this.pages.add(new Page(page));
            }
        }
    }

    public int getFlyerId() {
        return flyerId;
    }

    public int getId() {
        return id;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getIsFeatured() {
        return isFeatured;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPortraitCropTopUrl() {
        return portraitCropTopUrl;
    }

    public String getLandscapeCropTopUrl() {
        return landscapeCropTopUrl;
    }

    /**
     * @return published date as timestamp
     */
    public long getPublishedAt() {
        return tryParsingDate(publishedAt);
    }

    /**
     * @param date - String or timestamp to parse.
     * @return timestamp of provided date
     */
    private long tryParsingDate(String date) {
        long dateTimeStamp = 0;

        // Null yields 0, which isExpired and formatPeriod treat as no date.
        if (date == null) {
            dateTimeStamp = 0;
        }
        else {
            // Any failure of the numeric path, including NumberFormatException, falls through to
            // parsing with the pattern yyyy-MM-dd'T'HH:mm:ssZ in the Localization locale.
            try {
                // if string is numeric, it is a unix timestamp that need to be converted to long and multiplied by 1000
                dateTimeStamp = Long.parseLong(date) * 1000;
                // For "1700000000" the product is 1700000000000 ms, which DateUtils then adjusts
                // for the time zone.
                Date parseDate = new Date(dateTimeStamp);
                parseDate = DateUtils.getTimeZoneAdjustedDate(parseDate);
                dateTimeStamp = parseDate.getTime();
            }
            catch (Exception e) {
                // date string
                Date parseDate = DateUtils.getTimeZoneAdjustedDate(date, "yyyy-MM-dd'T'HH:mm:ssZ",
                        Localization.getLocale());
                dateTimeStamp = parseDate.getTime();
            }
        }

        return dateTimeStamp;
    }

    /**
     * @return created date as timestamp
     */
    public long getCreatedAt() {
        return tryParsingDate(createdAt);
    }

    /**
     * @return "Starts At" date as timestamp
     */
    public long getStartsAt() {
        return tryParsingDate(startsAt);
    }

    /**
     * @return "Expires At" date as timestamp
     */
    public long getExpiresAt() {
        return tryParsingDate(expiresAt);
    }

    public boolean isExpired() {
        long expires = getExpiresAt();
        // A missing or zero expiry counts as never expiring, so a flyer without expiresAt is never
        // reported as expired.
        if (expires == 0) {
            return false;
        }

        return System.currentTimeMillis() > expires;
    }

    public List<Merchant> getMerchants() {
        return merchants;
    }

    public String getType() {
        return type;
    }

    public String getCorrection() {
        return correction;
    }

    public String getName() {
        return name;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    /**
     * Holds one page's image URLs in four sizes; outputWithNewStructure uses only fullImageUrl.
     */
    public static class Page implements Serializable {

        @SerializedName("thumbnail_url")
        private String thumbnailUrl;
        @SerializedName("small_image_url")
        private String smallImageUrl;
        @SerializedName("large_image_url")
        private String largeImageUrl;
        @SerializedName("full_image_url")
        private String fullImageUrl;

        public Page() {
        }

        public Page(Page page) {
            this.thumbnailUrl = page.thumbnailUrl;
            this.smallImageUrl = page.smallImageUrl;
            this.largeImageUrl = page.largeImageUrl;
            this.fullImageUrl = page.fullImageUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getSmallImageUrl() {
            return smallImageUrl;
        }

        public String getLargeImageUrl() {
            return largeImageUrl;
        }

        public String getFullImageUrl() {
            return fullImageUrl;
        }
    }

    public String formatPeriod(Context context) {
        // Start and end use the patterns from two string resources in the default locale. The
        // separator is added only when a start was already written. With both dates the result is
        // start - end, with one date it is that date alone, and with neither it is an empty
        // string.
        String period = "";
        Calendar cal = Calendar.getInstance();
        // Start date format
        if (getStartsAt() > 0) {

            cal.setTimeInMillis(getStartsAt());
            period += new SimpleDateFormat(context.getString(R.string.date_format_MMM_d), Locale.getDefault())
                    .format(cal.getTime());
        }
        // Expiry date format
        if (getExpiresAt() > 0) {
            cal.setTimeInMillis(getExpiresAt());
            if (!period.equals("")) {
                period += " - ";
            }
            period += new SimpleDateFormat(context.getString(R.string.date_format_MMM_d_yyyy), Locale.getDefault())
                    .format(cal.getTime());
        }

        return period;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OldFlyer flyer = (OldFlyer) o;

        // Two flyers are equal when both flyerId and id match; hashCode combines them as 31 *
        // flyerId + id, so flyerId 2 and id 5 give 67.
        if (flyerId != flyer.flyerId) return false;
        if (id != flyer.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = flyerId;
        result = 31 * result + id;
        return result;
    }

    public String outputWithNewStructure() {
        // The id written is id when it is non-zero, else flyerId: id 0 with flyerId 42 gives "42",
        // always as a JSON string. The same name text is written for both the EN and FR entries of
        // nameLocalized. The thumbnail URL goes through extractIdFromOldFlyerUrlInPath, not the
        // extractIdFromOldFlyerUrl used for page images.
        StringBuilder newFlyerPart = new StringBuilder();
        // id
        newFlyerPart.append("\"id\" : \"" + ((id != 0) ? id : flyerId) + "\",");

        // name
        newFlyerPart
                .append("\"nameLocalized\" : [{ \"languageCode\" : \"EN\", \"text\" : \"" + name
                        + "\" },{ \"languageCode\" : \"FR\", \"text\" : \"" + name + "\" }],");

        // thumbnail image path
        newFlyerPart.append("\"imageId\" : \"" + FlyerHelper.extractIdFromOldFlyerUrlInPath(thumbnailUrl) + "\",");

        // dates
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeTypeConverter()).create();
        // Each date is parsed to milliseconds, wrapped as a UTC DateTime and serialised by the
        // Gson that has DateTimeTypeConverter registered. A missing date becomes a DateTime at
        // epoch 0 rather than null. The expiry key is written as expiredAt.
        newFlyerPart
                .append("\"publishedAt\" : "
                        + gson.toJson(new DateTime(tryParsingDate(publishedAt), DateTimeZone.UTC))
                        + ",\"createdAt\" : "
                        + gson.toJson(new DateTime(tryParsingDate(createdAt), DateTimeZone.UTC))
                        + ",\"startsAt\" : "
                        + gson.toJson(new DateTime(tryParsingDate(startsAt), DateTimeZone.UTC))
                        + ",\"expiredAt\" :"
                        + gson.toJson(new DateTime(tryParsingDate(expiresAt), DateTimeZone.UTC))
                        + ",");

        newFlyerPart.append("\"pages\" : [");
        if (pages != null) {
            for (int index = 0; index < pages.size(); ++index) {
                // pageNo is the zero-based list position, so the first page is 0, and imageId
                // comes from the page's full-size image URL; commas go only between entries.
                newFlyerPart.append("{" + "\"pageNo\" : " + index + ",");
                newFlyerPart.append("\"imageId\" : \"" + FlyerHelper.extractIdFromOldFlyerUrl(pages.get(index).fullImageUrl) + "\"}");
                if (index < pages.size() - 1) newFlyerPart.append(",");
            }
        }
        newFlyerPart.append("]");

        return newFlyerPart.toString();
    }

    @Override
    public String toString() {
        // No DateTime adapter is registered here; the dates are serialised as the raw strings held
        // in the fields.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
