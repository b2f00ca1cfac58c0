/*
 * Models the detailed record of one merchant and adapts it to the Merchant contract. Most
 * accessors read through nested objects (header, products, reviews, logos) and return null, 0,
 * false or an empty list when a level is absent, wrapping lists in read-only views. Values that
 * depend on language pick a profile, review, logo or presentation entry by a language code. The
 * Parcel constructor and writeToParcel mirror each other field by field, so the read order must
 * always match the write order.
 */
package com.fenravan.android.webservice.ypapi.bo;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.CollectionsHelper;
import com.fenravan.android.common.helper.StringHelper;
import com.fenravan.android.webservice.ypapi.bo.data.Address;
import com.fenravan.android.webservice.ypapi.bo.data.BookendaReservation;
import com.fenravan.android.webservice.ypapi.bo.data.Category;
import com.fenravan.android.webservice.ypapi.bo.data.Deal;
import com.fenravan.android.webservice.ypapi.bo.data.GeoCode;
import com.fenravan.android.webservice.ypapi.bo.data.Header;
import com.fenravan.android.webservice.ypapi.bo.data.Heading;
import com.fenravan.android.webservice.ypapi.bo.data.Keyword;
import com.fenravan.android.webservice.ypapi.bo.data.ListPres;
import com.fenravan.android.webservice.ypapi.bo.data.Logo;
import com.fenravan.android.webservice.ypapi.bo.data.LogosEx;
import com.fenravan.android.webservice.ypapi.bo.data.Phone;
import com.fenravan.android.webservice.ypapi.bo.data.Photo;
import com.fenravan.android.webservice.ypapi.bo.data.Product;
import com.fenravan.android.webservice.ypapi.bo.data.Profile;
import com.fenravan.android.webservice.ypapi.bo.data.Review;
import com.fenravan.android.webservice.ypapi.bo.data.Reviews;
import com.fenravan.android.webservice.ypapi.bo.data.Video;
import com.fenravan.android.webservice.ypapi.bo.data.WebUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MerchantDetails extends Merchant implements SessionMarker{

	private String id;
	private String listingType;
    private String reportId;
	private boolean isParent;
	private boolean isChild;
	private String parentId;
	private String name;
	private String scaptext;
	private Address address;
	private List<Phone> phones;
	private boolean isCurrentlyOpen;
	private GeoCode geoCode;
	private boolean paidAd;
	private Reviews reviews;
	private Product products;
	private Logo logos;
	private List<LogosEx> logosEx;
	private String merchantUrl;
	private Deal Deal;
	private List<MerchantSummary> sponsoredListings;
	private Header header;
	private List<Category> categories;
    /**
     * Status code held apart from the header; isNotFound reads it only when there is no header,
     * and it is carried through parcels.
     */
    private int statusCode;
	private boolean hasFlyer;
	private BookendaReservation bookendaReservation;
	/**
	 * Headings grouped under string keys. It is parceled with a hand-written loop because it is a
	 * map of lists.
	 */
	private HashMap<String, List<Heading>> directoryHeading;

	public boolean hasFlyer() {
		return hasFlyer;
	}

	public boolean hasDeal(){
		return Deal != null;
	}

	/**
	 * Session and search ids come from the header and are null when there is none.
	 */
	public String getSessionId(){
		return header != null ? header.getSessionId() : null;
	}

    public String getSearchId(){
        return header != null ? header.getSearchId() : null;
    }

    /**
     * A header status from 200 to 299 counts as valid; without a header the result is false. The
     * local statusCode shadows the field, so the field is not consulted here.
     */
    public boolean isValid(){
        if (header != null) {
            int statusCode = header.getStatus().getCode();
            return statusCode < 300 && statusCode >= 200;
        }
        return false;
    }

    /**
     * Uses the header's status when present and falls back to the statusCode field otherwise.
     */
    public boolean isNotFound(){
        if (header != null) {
            return header.getStatus().getCode() == 404;
        } else return statusCode == 404;
    }

	@Override
	public double getAvgRating(String lang) {
		// getReview only recognizes "en" and "fr", so any other code, or missing reviews, gives a
		// rating of 0; the review count below behaves the same way.
		Review review = getReview(lang);
        return review != null ? review.getAvgRating() : 0;
    }

	@Override
	public int getNumReviews(String lang) {
		Review review = getReview(lang);
        return review != null ? review.getNumReviews() : 0;
    }

	@Override
	public String getId() {
		return id;
	}

	@Override
    public String getType() {
		return listingType;
	}

	@Override
    public String getName() {
		return name;
	}

	@Override
    public Location getLocation() {
        // Null is returned when either coordinate is exactly 0, so a point lying on the equator or
        // the prime meridian also yields no location.
        Location location = null;
        if (geoCode != null && geoCode.getLatitude() != 0 && geoCode.getLongitude() != 0){
            location = new Location("");
            location.setLatitude(geoCode.getLatitude());
            location.setLongitude(geoCode.getLongitude());
        }
        return location;
	}

	@Override
    public Address getAddress() {
		return address;
	}

	public boolean isCurrentlyOpen() {
        return isCurrentlyOpen;
	}

    public String getScapText() {
        return scaptext;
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

	/**
	 * Distance is not computed here and is always 0. The content flags below likewise always
	 * report false.
	 */
	@Override
    public double getDistance() {
		return 0;
	}

	@Override
    public boolean isReviewable() {
		return reviews != null ? reviews.isReviewable() : false;
	}

	@Override
    public boolean hasContentRating() {
		return false;
	}

	@Override
    public boolean hasContentVideo() {
		return false;
	}

	@Override
    public boolean hasContentPhoto() {
		return false;
	}

	@Override
    public boolean hasContentProfile() {
		return false;
	}

	@Override
    public boolean hasContentDspAd() {
		return false;
	}

	@Override
    public boolean hasContentLogo() {
		return false;
	}

	@Override
    public boolean hasContentUrl() {
		return false;
	}

	@Override
    public boolean hasContentCoupon() {
		return false;
	}

	@Override
    public boolean hasContentMenu() {
		return false;
	}

	@Override
	public String getThumbUrl(String lang) {
		// Language "fr", in any case, selects the French logo and every other code the English
		// one. lang must be non-null whenever logos is set, since equalsIgnoreCase is called on
		// it.
		return logos != null ? lang.equalsIgnoreCase("fr") ? logos.getFr() : logos.getEn() : null;
	}

	@Override
    public String getMerchantDetail() {
		return null;
	}

	@Override
    public String getMerchantUrl() {
		return merchantUrl;
	}

	public Deal getDeal() {
		return Deal;
	}

	@Override
    public boolean isParent() {
		return isParent;
	}

	public boolean isChild() {
		return isChild;
	}

	public String getParentId() {
		return parentId;
	}

	@Override
    public boolean isPaidAd() {
		return paidAd;
	}

	@Override
    public List<Phone> getPhones() {
		// Returns a read-only view, or null rather than an empty list when no phones were set;
		// getMainPhone in Merchant handles both.
		return phones != null ? Collections.unmodifiableList(phones) : null;
	}

	@Override
    public String getTagline(String lang) {
		return null;
	}

	@Override
    public String getPromoText(String lang) {
        // findBestListPres needs a non-empty presentation list, and this check guarantees one
        // before the call.
        if (products != null && products.getListPresEx() != null && !products.getListPresEx().isEmpty()){
            ListPres listPres = findBestListPres(lang);
            if (listPres.getExtLines() != null){
                StringBuilder lineBuilder = new StringBuilder();
                // Extension lines are joined in ascending key order with single spaces, skipping
                // lines for which StringHelper.isEmpty is true; for example, keys 2 "b" and 1 "a"
                // give "a b". A best entry without extension lines yields null.
                List<Integer> lineKeys = new ArrayList<Integer>(listPres.getExtLines().keySet());
                Collections.sort(lineKeys);
                for (Integer lineKey : lineKeys){
                    String line = listPres.getExtLines().get(lineKey);
                    if (!StringHelper.isEmpty(line)){
                        if (lineBuilder.length() > 0){
                            lineBuilder.append(" ");
                        }
                        lineBuilder.append(line);
                    }
                }
                return lineBuilder.toString();
            }
        }
        return null;
	}

	/**
	 * Each keyword getter below looks up the profile for lang and returns a read-only view of one
	 * keyword list. It returns null when the profile, its keywords or that list is missing.
	 */
	public List<String> getOpeningHours(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getOpenHrs() != null ? Collections.unmodifiableList(keywords.getOpenHrs()) : null;
	}
	
	public List<String> getCuisineType(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getCuisineType() != null ? Collections.unmodifiableList(keywords.getCuisineType()) : null;
	}

	public List<String> getSpecialities(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getSpecial() != null ? Collections.unmodifiableList(keywords.getSpecial()) : null;
	}

	public List<String> getProductsAndServices(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getProductService() != null ? Collections.unmodifiableList(keywords.getProductService()) : null;
	}

	public List<String> getDomainsOfLaw(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getDomainsofLaw() != null ? Collections.unmodifiableList(keywords.getDomainsofLaw()) : null;
	}

	public List<String> getBrandsCarried(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getBrandsCarried() != null ? Collections.unmodifiableList(keywords.getBrandsCarried()) : null;
	}

	public List<String> getPaymentMethods(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getMethodsOfPayment() != null ? Collections.unmodifiableList(keywords.getMethodsOfPayment()) : null;
	}

	public List<String> getSpokenLanguages(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getLanguageSpoken() != null ? Collections.unmodifiableList(keywords.getLanguageSpoken()) : null;
	}

	public List<String> getTeaser(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getTeaser() != null ? Collections.unmodifiableList(keywords.getTeaser()) : null;
	}

	public List<String> getExtensionTeaser(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getExtensionTeaser() != null ? Collections.unmodifiableList(keywords.getExtensionTeaser()) : null;
	}

	public List<String> getCustom1(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getCustom1() != null ? Collections.unmodifiableList(keywords.getCustom1()) : null;
	}

	public List<String> getCustom2(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getCustom2() != null ? Collections.unmodifiableList(keywords.getCustom2()) : null;
	}

	public List<String> getCustom3(String lang) {
		Keyword keywords = getProfileKeywords(lang);
		return keywords != null && keywords.getCustom3() != null ? Collections.unmodifiableList(keywords.getCustom3()) : null;
	}

	/**
	 * getEmails and getWebsiteURL return null when data is absent. getWebsiteURLs, getPhotos,
	 * getDisplayAds and getVideos return an empty list when products is null, so callers must
	 * handle the two cases differently.
	 */
	public List<String> getEmails() {
		return products != null && products.getEmail() != null ? Collections.unmodifiableList(products.getEmail()) : null;
	}

    public List<String> getWebsiteURL() {
        return products != null && products.getWebUrl() != null ? Collections.unmodifiableList(products.getWebUrl()) : null;
    }

    public List<WebUrl> getWebsiteURLs() {
        return products != null && products.getWebUrls() != null ? Collections.unmodifiableList(products.getWebUrls()) : Collections.<WebUrl>emptyList();
    }

	public List<Photo> getPhotos() {
		return products != null ? CollectionsHelper.unmodifiableList(products.getPhotos()) : Collections.<Photo>emptyList();
	}

	public List<Photo> getDisplayAds() {
		return products != null ? CollectionsHelper.unmodifiableList(products.getDispAd()) : Collections.<Photo>emptyList();
	}

	public List<Video> getVideos() {
		return products != null && products.getVideos() != null ? Collections.unmodifiableList(products.getVideos()) : Collections.<Video>emptyList();
	}
	
	/**
	 * Returns the keywords of the first profile whose language matches lang ignoring case, or
	 * null. lang must be non-null whenever profiles exist.
	 */
	private Keyword getProfileKeywords(String lang){
		if (products != null && products.getProfiles() != null){
			for (Profile profile : products.getProfiles()){
				if (lang.equalsIgnoreCase(profile.getLang())){
					return profile.getKeywords();
				}
			}
		}
		return null;
	}

    /**
     * Sorts a copy so the order held in products stays unchanged, then takes the head. The caller
     * must ensure the list is non-empty, otherwise get(0) throws.
     */
    private ListPres findBestListPres(final String langCode){

        List<ListPres> listPresCopy = new ArrayList<ListPres>(products.getListPresEx());

        Collections.sort(listPresCopy, new Comparator<ListPres>() {

            // Rank of each presentation type: a later position ranks higher. A type not in the
            // list gets indexOf -1 and ranks below all of them.
            private List<String> SORTED_TYPES = Arrays.asList(
                "",
                "L0",
                "L1",
                "L2",
                "SP",
                "GSP",
                "MSP"
            );

            @Override
            public int compare(ListPres lhs, ListPres rhs) {

                // Entries in the requested language sort before the others: with lhs matching and
                // rhs not, rhsLangPos - lhsLangPos is 0 - 1 = -1, so lhs comes first.
                int lhsLangPos = langCode.equalsIgnoreCase(lhs.getLang()) ? 1 : 0;
                int rhsLangPos = langCode.equalsIgnoreCase(rhs.getLang()) ? 1 : 0;

                if (lhsLangPos != rhsLangPos) {
                    return rhsLangPos - lhsLangPos;
                }

                int lhsIndex = SORTED_TYPES.indexOf(lhs.getType());
                int rhsIndex = SORTED_TYPES.indexOf(rhs.getType());

                // Within the same language group the higher rank comes first; for example, lhs
                // "SP" at 4 against rhs "L1" at 2 gives 2 - 4 = -2, placing lhs ahead. Indexes
                // range from -1 to 6, so the subtraction cannot overflow.
                return rhsIndex - lhsIndex;

            }
        });

        return listPresCopy.get(0);
    }

	/**
	 * Only "en" and "fr", in any case, select a review. Any other code, or missing reviews, gives
	 * null, which the rating and review-count getters turn into 0.
	 */
	public Review getReview(String lang) {
		Review reviewBo = null;
		if (reviews != null) {
			if ("en".equalsIgnoreCase(lang)) {
                reviewBo = reviews.getEn();
			} else if ("fr".equalsIgnoreCase(lang)) {
                reviewBo = reviews.getFr();
			}
		}
		return reviewBo;
	}

	public List<MerchantSummary> getSponsoredListings() {
		return sponsoredListings != null ? Collections.unmodifiableList(sponsoredListings) : null;
	}

	public boolean hasProduct() {
		return products != null;
	}

	public BookendaReservation getBookendaReservation() {
		return bookendaReservation;
	}

	/**
	 * Returns the stored map itself rather than a read-only view, so changes made by callers
	 * affect this object.
	 */
	public HashMap<String, List<Heading>> getDirectoryHeading() {
		return directoryHeading;
	}

    /**
     * Parcelable creator that rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<MerchantDetails> CREATOR = new Creator<MerchantDetails>() {
        @Override
        public MerchantDetails createFromParcel(Parcel in) {
            return new MerchantDetails(in);
        }

        @Override
        public MerchantDetails[] newArray(int size) {
            return new MerchantDetails[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place without the other makes every later field read from the wrong position.
     */
    protected MerchantDetails(Parcel in) {
        id = in.readString();
        reportId = in.readString();
        listingType = in.readString();
        isParent = in.readByte() != 0;
        isChild = in.readByte() != 0;
        parentId = in.readString();
        name = in.readString();
        scaptext = in.readString();
        address = (Address) in.readValue(Address.class.getClassLoader());
        // A leading byte of 1 marks a list that was non-null when written; 0 restores null, so
        // null and empty lists stay distinct.
        if (in.readByte() == 1) {
            phones = new ArrayList<>();
            in.readList(phones, Phone.class.getClassLoader());
        } else {
            phones = null;
        }
        isCurrentlyOpen = in.readByte() != 0;
        geoCode = (GeoCode) in.readValue(GeoCode.class.getClassLoader());
        paidAd = in.readByte() != 0;
        reviews = (Reviews) in.readValue(Reviews.class.getClassLoader());
        products = (Product) in.readValue(Product.class.getClassLoader());
        logos = (Logo) in.readValue(Logo.class.getClassLoader());
        if (in.readByte() == 1) {
            logosEx = new ArrayList<>();
            in.readList(logosEx, LogosEx.class.getClassLoader());
        } else {
            logosEx = null;
        }
        merchantUrl = in.readString();
        Deal = (Deal) in.readValue(Deal.class.getClassLoader());
        if (in.readByte() == 1) {
            sponsoredListings = new ArrayList<>();
            in.readList(sponsoredListings, MerchantSummary.class.getClassLoader());
        } else {
            sponsoredListings = null;
        }
        header = (Header) in.readValue(Header.class.getClassLoader());
        if (in.readByte() == 1) {
            categories = new ArrayList<>();
            in.readList(categories, Category.class.getClassLoader());
        } else {
            categories = null;
        }
        statusCode = in.readInt();
        hasFlyer = in.readByte() != 0;
        bookendaReservation = (BookendaReservation) in.readValue(BookendaReservation.class.getClassLoader());
        // The map is always created, so a null map on the writing side comes back as an empty map.
        // A null heading list comes back as an empty list, because its count was written as 0.
        directoryHeading = new HashMap<>();
        int directoryHeadingSize = in.readInt();
        for (int i = 0; i < directoryHeadingSize; i++){
            String key = in.readString();
            int headingsSize = in.readInt();
            List<Heading> headings = new ArrayList<>(headingsSize);
            for (int j = 0; j < headingsSize; j++){
                Heading heading = in.readParcelable(Heading.class.getClassLoader());
                headings.add(heading);
            }
            directoryHeading.put(key, headings);
        }
    }

    public List<Category> getCategories() {
        return CollectionsHelper.unmodifiableList(categories);
    }

    /**
     * Returns true at the first category whose isRelevant is true, and false when none are.
     */
    @Override
    public boolean hasRelevantCategory() {
        for (Category category : getCategories()){
            if (category.isRelevant()){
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
     * Booleans are written as bytes 1 or 0, and each nullable list as a presence byte followed by
     * the list, matching what the constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(reportId);
        dest.writeString(listingType);
        dest.writeByte((byte) (isParent ? 1 : 0));
        dest.writeByte((byte) (isChild ? 1 : 0));
        dest.writeString(parentId);
        dest.writeString(name);
        dest.writeString(scaptext);
        dest.writeValue(address);
        if (phones == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(phones);
        }
        dest.writeByte((byte) (isCurrentlyOpen ? 1 : 0));
        dest.writeValue(geoCode);
        dest.writeByte((byte) (paidAd ? 1 : 0));
        dest.writeValue(reviews);
        dest.writeValue(products);
        dest.writeValue(logos);
        if (logosEx == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(logosEx);
        }
        dest.writeString(merchantUrl);
        dest.writeValue(Deal);
        if (sponsoredListings == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(sponsoredListings);
        }
        dest.writeValue(header);
        if (categories == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(categories);
        }
        dest.writeInt(statusCode);
        dest.writeByte((byte) (hasFlyer ? 1 : 0));
        dest.writeValue(bookendaReservation);
        // The heading map is written as its size, then for each entry the key, the list size and
        // each heading. A null map writes size 0 and nothing else.
        dest.writeInt(directoryHeading != null ? directoryHeading.size() : 0);
        if (directoryHeading != null){
            for (Map.Entry<String, List<Heading>> entry : directoryHeading.entrySet()){
                dest.writeString(entry.getKey());
                List<Heading> headings = entry.getValue();
                dest.writeInt(headings != null ? headings.size() : 0);
                if (headings != null){
                    for (Heading heading : headings){
                        dest.writeParcelable(heading, 0);
                    }
                }
            }
        }
    }
}
