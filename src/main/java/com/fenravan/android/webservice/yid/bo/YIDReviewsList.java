/*
 * Groups a list of YIDReview with one YIDSummaryInfo in two private fields.
 */
package com.fenravan.android.webservice.yid.bo;

import java.util.List;

/**
 * Maps the reviews endpoint's answer: one page of reviews and their summary. Holds only
 * JSON-mapped data and has no accessors.
 */
public class YIDReviewsList {
    private List<YIDReview> reviews;
    private YIDSummaryInfo summaryInfo;
}
