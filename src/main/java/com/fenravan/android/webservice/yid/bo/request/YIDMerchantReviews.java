package com.fenravan.android.webservice.yid.bo.request;

/**
 * Request for the reviews of one merchant, adding the merchant ID to the shared paging fields.
 */
public class YIDMerchantReviews extends YIDReviewsRequest {

    private String merchantId;

    /**
     * Request for the reviews of a merchant.
     *
     * @param merchantId     (REQUIRED) The YPG merchant ID.
     * @param pageNumber     The page number of the results feed.
     * @param pageSize       The number of reviews to display per page.
     * @param languageId     The language ID.
     */
    public YIDMerchantReviews(String merchantId, String pageNumber, String pageSize,
                                 String languageId) {
        super(pageNumber, pageSize, languageId);
        this.merchantId = merchantId;
    }
}
