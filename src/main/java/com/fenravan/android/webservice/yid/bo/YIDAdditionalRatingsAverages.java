/*
 * Pairs a rating name with its average value; it declares no accessors.
 */
package com.fenravan.android.webservice.yid.bo;

public class YIDAdditionalRatingsAverages {
    private String name;
    private double rating;
}
