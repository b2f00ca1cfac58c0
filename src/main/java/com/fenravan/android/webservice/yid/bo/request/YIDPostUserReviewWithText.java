package com.fenravan.android.webservice.yid.bo.request;

/**
 * Review post that adds the review text to the rating-only request.
 */
public class YIDPostUserReviewWithText extends YIDPostUserReview {
    private String reviewText;

    /**
     *
     * @param reviewText (REQUIRED) The users text review of the merchant.
     * @param sessionToken  (REQUIRED) The users session token.
     * @param merchantId (REQUIRED) The YPG merchant ID being reviewed.
     * @param overallRating (REQUIRED) The summative rating of the review.
     */
    public YIDPostUserReviewWithText(String reviewText, String sessionToken, String merchantId, String overallRating) {
        // The review text is the first argument here, ahead of the fields passed to the parent.
        super(sessionToken, merchantId, overallRating);
        this.reviewText = reviewText;
    }
}
