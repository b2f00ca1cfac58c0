/*
 * Read-only holder for one clipping: exposes its numeric id, image URI and attached publishable
 * object through getters; the other four fields have no accessors.
 */
package com.fenravan.android.webservice.yid.bo.clippings;

public class YIDClippingResponse {
    private String clientKey;
    private String createdDate;
    private String coordinate;
    private String userId;
    private String imageUri;
    private YIDPublishableObject object;
    private int clippingId;

    public int getClippingId() {
        return clippingId;
    }

    public String getImageUri() {
        return imageUri;
    }

    public YIDPublishableObject getObject() {
        return object;
    }
}
