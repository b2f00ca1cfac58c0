package com.fenravan.android.webservice.yid.bo.request;

/**
 * Request body for posting a rating-only review; isMobile is always sent as true.
 */
public class YIDPostUserReview {
    private String sessionToken;
    private String overallRating;
    private String merchantId;
    private boolean isMobile = true;

    /**
     *
     * @param sessionToken (REQUIRED) The users session token.
     * @param merchantId (REQUIRED) The YPG merchant ID being reviewed.
     * @param overallRating (REQUIRED) The summative rating of the review.
     */
    public YIDPostUserReview(String sessionToken, String merchantId, String overallRating) {
        this.sessionToken = sessionToken;
        this.merchantId = merchantId;
        this.overallRating = overallRating;
    }
}
