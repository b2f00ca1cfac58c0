package com.fenravan.android.webservice.yid.bo;

/**
 * EXAMPLE:
 * ========
 * {
     "Id": 1,
     "RatingName": "ServiceRating",
     "Rating": 5
 }
 */
public class YIDRating {
    private String ratingName;
    private int rating;
}
