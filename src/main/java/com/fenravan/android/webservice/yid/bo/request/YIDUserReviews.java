package com.fenravan.android.webservice.yid.bo.request;

/**
 * Request for all reviews written by the session's user.
 */
public class YIDUserReviews extends YIDReviewsRequest {
    private String sessionToken;

    /**
     * Request for the reviews written by the user.
     *
     * @param sessionToken   (REQUIRED) The users session token.
     * @param pageNumber     The page number of the results feed.
     * @param pageSize       The number of reviews to display per page.
     * @param languageId     The language ID.
     */
    public YIDUserReviews(String sessionToken, String pageNumber, String pageSize, String languageId) {
        super(pageNumber, pageSize, languageId);
        this.sessionToken = sessionToken;
    }
}
