/*
 * Review data implementing Review: the overridden getters satisfy that interface, and the badge,
 * display-name, merchant and merchant-response getters are extras. Several fields, such as id,
 * images, additional ratings and price range, have no getter.
 */
package com.fenravan.android.webservice.yid.bo;

import com.fenravan.android.common.helper.DateHelper;
import com.fenravan.android.webservice.bo.Review;

import java.util.Date;
import java.util.List;

public class YIDReview implements Review {

    private int id;
    private String merchantId;
    private String merchantName;
    private String content;
    private String title;
    private String userId;
    private String displayName;
    private Date creationDate;
    private String contributorRank;
    private String badgeUrl;
    private float overallRating;
    private String username;
    private String overallRatingImageUrl;
    private String languageId;
    private List<YIDMerchantResponse> merchantResponses;
    private List<YIDImage> images;
    private boolean ratingOnly;
    private String priceRange;
    private List<YIDRating> additionalRatings;


    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getOverallRatingImageUrl() {
        return overallRatingImageUrl;
    }

    @Override
    public float getOverallRating() {
        return overallRating;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public Date getCreationDate() {
        // Returns a copy so callers cannot mutate the stored Date, and returns
        // DateHelper.UNDEFINED instead of null when the creation date is missing.
        return (creationDate != null) ? new Date(creationDate.getTime()) : DateHelper.UNDEFINED;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    /**
     * Returns displayName, not username; getUsername reads the other field.
     */
    public String getName() {
        return displayName;
    }

    /**
     * Returns the stored list itself, which is null when the response set none.
     */
    public List<YIDMerchantResponse> getMerchantResponses() {
        return merchantResponses;
    }

    public String getMerchantId(){
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
