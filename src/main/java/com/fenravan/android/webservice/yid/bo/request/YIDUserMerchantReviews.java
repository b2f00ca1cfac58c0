package com.fenravan.android.webservice.yid.bo.request;

/**
 * Request for one user's reviews of one merchant, needing both the session token and the merchant
 * ID.
 */
public class YIDUserMerchantReviews extends YIDReviewsRequest {
    private String sessionToken;
    private String merchantId;

    /**
     * Request for the user's reviews of a merchant.
     *
     * @param sessionToken   (REQUIRED) The users session token.
     * @param merchantId     (REQUIRED) The YPG merchant ID.
     * @param pageNumber     The page number of the results feed.
     * @param pageSize       The number of reviews to display per page.
     * @param languageId     The language ID.
     */
    public YIDUserMerchantReviews(String sessionToken, String merchantId, String pageNumber, String pageSize,
                                 String languageId) {
        super(pageNumber, pageSize, languageId);
        this.sessionToken = sessionToken;
        this.merchantId = merchantId;
    }
}
