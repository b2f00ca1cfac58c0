/*
 * Image attached to a review; of its four fields, only the thumbnail URL is exposed.
 */
package com.fenravan.android.webservice.yid.bo;

public class YIDImage {

    private int id;
    private String caption;
    private String thumbnailUrl;
    private String photoUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

}
