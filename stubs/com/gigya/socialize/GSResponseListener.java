// Stand-in for the Gigya SDK: com.gigya.socialize.GSResponseListener.
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
