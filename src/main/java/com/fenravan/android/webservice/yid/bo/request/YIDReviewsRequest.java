package com.fenravan.android.webservice.yid.bo.request;

/**
 * Shared paging and language fields for review requests; page number and size are passed as
 * strings, exactly as supplied.
 */
public abstract class YIDReviewsRequest {
    private String languageId;
    private String pageNumber;
    private String pageSize;

    /**
     *
     * @param pageNumber The page number of the results feed.
     * @param pageSize The number of reviews to display per page.
     * @param languageId The language ID.
     */
    public YIDReviewsRequest(String pageNumber, String pageSize, String languageId) {
                this.pageNumber = pageNumber;
                this.pageSize = pageSize;
                this.languageId = languageId;
            }
}
