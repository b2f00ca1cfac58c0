/*
 * Request body for creating a clipping, holding four strings.
 */
package com.fenravan.android.webservice.yid.bo.request.clippings;

public class YIDCreateClippingRequest {
    private String sessionToken;
    private String coordinate;
    private String image;
    private String object;

    /**
     * The arguments come in a different order from the fields, and all are strings, so swapped
     * arguments still compile.
     */
    public YIDCreateClippingRequest(String image, String object, String sessionToken, String coordinate) {
        this.coordinate = coordinate;
        this.image = image;
        this.object = object;
        this.sessionToken = sessionToken;
    }
}
