/*
 * Aggregate review statistics: total and ratings-only counts, the overall average, and per-name
 * averages held as YIDAdditionalRatingsAverages; it declares no accessors.
 */
package com.fenravan.android.webservice.yid.bo;

import java.util.List;

/**
 * EXAMPLE:
 * ========
 * "SummaryInfo": {
        "TotalReviewsCount": 1,
        "RatingsOnlyCount": 0,
        "AverageOverallRating": 5.0,
        "AdditionalRatingsAverages": []
        }
 */
public class YIDSummaryInfo {
    private int totalReviewsCount;
    private int ratingsOnlyCount;
    private double averageOverallRating;
    private List<YIDAdditionalRatingsAverages> additionalRatingsAverages;
}
