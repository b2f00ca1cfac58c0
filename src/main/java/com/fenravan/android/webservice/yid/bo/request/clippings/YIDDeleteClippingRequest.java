/*
 * Request body that deletes a clipping by the int id the clipping responses report, plus a session
 * token.
 */
package com.fenravan.android.webservice.yid.bo.request.clippings;

public class YIDDeleteClippingRequest {
    private int clippingId;
    private String sessionToken;

    public YIDDeleteClippingRequest(int clippingId, String sessionToken) {
        this.clippingId = clippingId;
        this.sessionToken = sessionToken;
    }
}
