/*
 * Carries only the created clipping's id, an int that defaults to 0.
 */
package com.fenravan.android.webservice.yid.bo.clippings;

public class YIDCreateClippingResponse {
    private int clippingId;

    public int getClippingId() {
        return clippingId;
    }
}
