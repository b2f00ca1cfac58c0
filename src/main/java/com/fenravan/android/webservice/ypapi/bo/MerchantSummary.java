/*
 * Holds one merchant listing summary and serves it through the Merchant accessors, turning raw
 * string fields such as rating and distance into numbers and turning missing nested objects into
 * null, false or empty lists. It is also Parcelable: writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, with a presence byte written before each list so
 * that a null list comes back as null rather than empty. CREATOR is the hook Android uses to
 * rebuild an instance from a Parcel.
 */
package com.fenravan.android.webservice.ypapi.bo;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.CollectionsHelper;
import com.fenravan.android.common.helper.StringHelper;
import com.fenravan.android.webservice.ypapi.bo.data.Address;
import com.fenravan.android.webservice.ypapi.bo.data.Category;
import com.fenravan.android.webservice.ypapi.bo.data.Content;
import com.fenravan.android.webservice.ypapi.bo.data.Deal;
import com.fenravan.android.webservice.ypapi.bo.data.GasPrice;
import com.fenravan.android.webservice.ypapi.bo.data.GasType;
import com.fenravan.android.webservice.ypapi.bo.data.GeoCode;
import com.fenravan.android.webservice.ypapi.bo.data.Phone;
import com.fenravan.android.webservice.ypapi.bo.data.Tagline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MerchantSummary extends Merchant implements Parcelable {

    private String id;
    private String type;
    private String injectionType;
    private String name;
    private Address address;
    private String geotier;
    /**
     * Single phone kept as a fallback; getPhones uses it only when phones is null.
     */
    private Phone phone;
    private List<Phone> phones;
    private GeoCode geoCode;
    /**
     * Kept as text and parsed on each getDistance call.
     */
    private String distance;
    private boolean isParent;
    private boolean paidAd;
    private List<Tagline> taglines;
    /**
     * Kept as text and parsed on each getAvgRating call.
     */
    private String avgRating;
    private int numReviews;
    private boolean reviewable;
    private Content content;
    private String thumbUrl;
    private String merchantUrl;
    private Deal Deal;
    private String merchantDetail;
    private List<GasPrice> gasPrices;
    private List<Category> Categories;

    /**
     * Returned as-is by getPromoText.
     */
    private String ListPres;

    /**
     * Parses the stored rating text, and the lang argument is not used. Text without content or
     * text that is not numeric yields 0. For example, "4.5" gives 4.5 and "n/a" gives 0, so a
     * caller cannot tell an unparseable rating from a real zero.
     */
    @Override
    public double getAvgRating(String lang) {
        double d = 0;
        if (StringHelper.hasContent(avgRating)) {
            try {
                d = Double.parseDouble(avgRating);
            } catch (NumberFormatException e) {
                //do nothing
            }
        }
        return d;
    }

    @Override
    public int getNumReviews(String lang) {
        return numReviews;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getInjectionType() {
        return injectionType;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns null when geoCode is missing or when either coordinate is exactly 0. A point lying
     * exactly on the equator or the prime meridian is therefore treated as having no location.
     */
    @Override
    public Location getLocation() {
        Location location = null;
        if (geoCode != null && geoCode.getLatitude() != 0 && geoCode.getLongitude() != 0) {
            location = new Location("");
            location.setLatitude(geoCode.getLatitude());
            location.setLongitude(geoCode.getLongitude());
        }
        return location;
    }

    @Override
    public String getAddressStreet() {
        return address != null ? address.getStreet() : null;
    }

    @Override
    public String getAddressCity() {
        return address != null ? address.getCity() : null;
    }

    @Override
    public String getAddressProvince() {
        return address != null ? address.getProv() : null;
    }

    @Override
    public String getAddressPostalCode() {
        return address != null ? address.getPcode() : null;
    }

    public String getGeotier() {
        return geotier;
    }

    /**
     * Uses the same parse-or-zero rule as getAvgRating. For example, "1.2" gives 1.2, and empty or
     * malformed text gives 0.
     */
    @Override
    public double getDistance() {
        double d = 0d;
        if (StringHelper.hasContent(distance)) {
            try {
                d = Double.parseDouble(distance);
            } catch (NumberFormatException e) {
                //do nothing
            }
        }
        return d;
    }

    @Override
    public boolean isReviewable() {
        return reviewable;
    }

    /**
     * Each hasContent* check is true only when the content block exists, the specific item exists
     * and that item reports itself available. A missing level at any depth gives false instead of
     * throwing.
     */
    @Override
    public boolean hasContentRating() {
        return content != null && content.getRatings() != null && content.getRatings().isAvail();
    }

    @Override
    public boolean hasContentVideo() {
        return content != null && content.getVideo() != null && content.getVideo().isAvail();
    }

    @Override
    public boolean hasContentPhoto() {
        return content != null && content.getPhoto() != null && content.getPhoto().isAvail();
    }

    @Override
    public boolean hasContentProfile() {
        return content != null && content.getProfile() != null && content.getProfile().isAvail();
    }

    @Override
    public boolean hasContentDspAd() {
        return content != null && content.getDspAd() != null && content.getDspAd().isAvail();
    }

    @Override
    public boolean hasContentLogo() {
        return content != null && content.getLogo() != null && content.getLogo().isAvail();
    }

    @Override
    public boolean hasContentUrl() {
        return content != null && content.getUrl() != null && content.getUrl().isAvail();
    }

    @Override
    public boolean hasContentCoupon() {
        return content != null && content.getCoupon() != null && content.getCoupon().isAvail();
    }

    @Override
    public boolean hasContentMenu() {
        return content != null && content.getMenu() != null && content.getMenu().isAvail();
    }

    /**
     * The countryCode argument is ignored, and the stored thumbnail URL is returned unchanged.
     */
    @Override
    public String getThumbUrl(String countryCode) {
        return thumbUrl;
    }

    @Override
    public String getMerchantUrl() {
        return merchantUrl;
    }

    @Override
    public String getMerchantDetail() {
        return merchantDetail;
    }

    @Override
    public Deal getDeal() {
        return Deal;
    }

    @Override
    public boolean isParent() {
        return isParent;
    }

    @Override
    public boolean isPaidAd() {
        return paidAd;
    }

    @Override
    public String getPromoText(String countryCode) {
        return this.ListPres;
    }

    /**
     * Prefers the full phones list. If that is null, it wraps the single phone in a one-element
     * list, and if both are null it returns an empty list. Callers therefore never receive null,
     * and the result cannot be modified.
     */
    @Override
    public List<Phone> getPhones() {
        return phones != null ? Collections.unmodifiableList(phones) : phone != null ? Collections.unmodifiableList(Arrays.asList(phone)) : Collections.<Phone>emptyList();
    }

    /**
     * Returns the text of the first tagline whose language matches lang ignoring case, or null if
     * none matches. lang must not be null whenever taglines exist, because it is the object
     * dereferenced in the comparison.
     */
    @Override
    public String getTagline(String lang) {
        if (taglines != null) {
            for (Tagline tagline : taglines) {
                if (lang.equalsIgnoreCase(tagline.getLang())) {
                    return tagline.getTagline();
                }
            }
        }
        return null;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    /**
     * Turns a null list into an empty one, which lets the four gas-type lookups below loop without
     * null checks.
     */
    public List<GasPrice> getGasPrices() {
        return gasPrices != null ? CollectionsHelper.unmodifiableList(gasPrices) : Collections.<GasPrice>emptyList();
    }

    /**
     * Returns the first price whose type is midgrade, or null if there is none. The premium,
     * diesel and regular lookups follow the same pattern with their own type. For example, the
     * list [regular, midgrade] yields its second entry.
     */
    public GasPrice getMidgrade() {
        for (GasPrice gasPrice : getGasPrices()) {
            if (gasPrice.getType() == GasType.midgrade) {
                return gasPrice;
            }
        }
        return null;
    }

    public GasPrice getPremium() {
        for (GasPrice gasPrice : getGasPrices()) {
            if (gasPrice.getType() == GasType.premium) {
                return gasPrice;
            }
        }
        return null;
    }

    public GasPrice getDiesel() {
        for (GasPrice gasPrice : getGasPrices()) {
            if (gasPrice.getType() == GasType.diesel) {
                return gasPrice;
            }
        }
        return null;
    }

    public GasPrice getRegular() {
        for (GasPrice gasPrice : getGasPrices()) {
            if (gasPrice.getType() == GasType.regular) {
                return gasPrice;
            }
        }
        return null;
    }

    public List<Category> getCategories() {
        return CollectionsHelper.unmodifiableList(Categories);
    }

    /**
     * Stops at the first relevant category. An empty category list gives false.
     */
    @Override
    public boolean hasRelevantCategory() {
        for (Category category : getCategories()) {
            if (category.isRelevant()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is a contract with the Parcel constructor below. Inserting, removing or
     * reordering a field on only one side shifts every later read onto the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(injectionType);
        dest.writeString(name);
        dest.writeValue(address);
        dest.writeString(geotier);
        dest.writeValue(phone);

        // The presence byte (0 for null, 1 for present) lets the reader restore a null list as
        // null instead of an empty list. The same pattern is used for taglines, gasPrices and
        // Categories.
        if (phones == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(phones);
        }

        dest.writeValue(geoCode);
        dest.writeString(distance);
        // Booleans are written as single bytes, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isParent ? 1 : 0));
        dest.writeByte((byte) (paidAd ? 1 : 0));

        if (taglines == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(taglines);
        }

        dest.writeString(avgRating);
        dest.writeInt(numReviews);
        dest.writeByte((byte) (reviewable ? 1 : 0));
        dest.writeValue(content);
        dest.writeString(thumbUrl);
        dest.writeString(merchantUrl);
        dest.writeString(merchantDetail);
        dest.writeValue(Deal);

        if (gasPrices == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(gasPrices);
        }

        if (Categories == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(Categories);
        }

        // The last field written, and it must also stay the last field read.
        dest.writeString(ListPres);

    }

    public static final Parcelable.Creator<MerchantSummary> CREATOR = new Parcelable.Creator<MerchantSummary>() {

        @Override
        public MerchantSummary createFromParcel(Parcel source) {
            return new MerchantSummary(source);
        }

        @Override
        public MerchantSummary[] newArray(int size) {
            return new MerchantSummary[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected MerchantSummary(Parcel in) {
        id = in.readString();
        type = in.readString();
        injectionType = in.readString();
        name = in.readString();
        address = (Address) in.readValue(Address.class.getClassLoader());
        geotier = in.readString();
        phone = (Phone) in.readValue(Phone.class.getClassLoader());

        // Only a byte of 1 means a list follows; 0 leaves the field null, as it was before
        // writing.
        if (in.readByte() == 1) {
            phones = new ArrayList<Phone>();
            in.readList(phones, Phone.class.getClassLoader());
        } else {
            phones = null;
        }

        geoCode = (GeoCode) in.readValue(GeoCode.class.getClassLoader());
        distance = in.readString();
        // Matches the single-byte boolean encoding used in writeToParcel.
        isParent = in.readByte() != 0;
        paidAd = in.readByte() != 0;

        if (in.readByte() == 1) {
            taglines = new ArrayList<Tagline>();
            in.readList(taglines, Tagline.class.getClassLoader());
        } else {
            taglines = null;
        }

        avgRating = in.readString();
        numReviews = in.readInt();
        reviewable = in.readByte() != 0;
        content = (Content) in.readValue(Content.class.getClassLoader());
        thumbUrl = in.readString();
        merchantUrl = in.readString();
        merchantDetail = in.readString();
        Deal = (Deal) in.readValue(Deal.class.getClassLoader());

        if (in.readByte() == 1) {
            gasPrices = new ArrayList<GasPrice>();
            in.readList(gasPrices, GasPrice.class.getClassLoader());
        } else {
            gasPrices = null;
        }

        if (in.readByte() == 1) {
            Categories = new ArrayList<Category>();
            in.readList(Categories, Tagline.class.getClassLoader());
        } else {
            Categories = null;
        }

        // Reads the final string, matching the last write in writeToParcel.
        ListPres = in.readString();
    }
}
