/*
 * Wraps a list of clippings; the getter returns the held list itself.
 */
package com.fenravan.android.webservice.yid.bo.clippings;

import java.util.List;

public class YIDClippingsResponse {
    private List<YIDClippingResponse> items;

    public List<YIDClippingResponse> getItems() {
        return items;
    }
}
