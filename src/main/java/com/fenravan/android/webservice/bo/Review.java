/*
 * Read-only view of a review: author, text, title, creation date, and the rating as both a number
 * and an image.
 */
package com.fenravan.android.webservice.bo;

import java.util.Date;

/**
 * A user review of a merchant.
 */
public interface Review {

    String getUsername();

    String getOverallRatingImageUrl();

    float getOverallRating();

    String getContent();

    Date getCreationDate();

    String getTitle();
}
