/*
 * Sends a fire-and-forget GET to a log endpoint for a merchant id and an event name, using basic
 * authentication with credentials held in static fields. init must run first, and MLRSetup does
 * this. Until all three values are non-null, track drops every event without any error. Both
 * responses and failures are ignored.
 */
package com.fenravan.tracker.mlr;

import android.util.Log;

import com.fenravan.tracker.YPTracker;
import com.fenravan.utils.network.GsonRequest;

public class MLRTracker extends YPTracker{

    private final static String TAG = "TRACKING_MLR";
    private static String sApiEndpoint;
    private static String sLogin;
    private static String sPassword;

    protected static void track(String merchantYpId, String event) {

        // A null or empty merchant id, or a null event, drops the call. An empty event is still
        // sent.
        if(!isInitialized() || merchantYpId == null || merchantYpId.isEmpty() || event == null){
            return;
        }

        //Build Url
        String url = buildUrl(merchantYpId, event);

        //execute the request (method 0 is GET)
        GsonRequest<String> mrlTrackerRequest =
                new GsonRequest<String>(0, url, String.class, new GsonRequest.ResponseHandler<String>() {
                    @Override
                    public void onResponse(String merchant) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });

        mrlTrackerRequest.setBasicAuthentication(sLogin, sPassword);

        // With caching turned off, repeated identical event URLs each reach the server instead of
        // being answered from a cache.
        mrlTrackerRequest.setShouldCache(false);

        mrlTrackerRequest.execute();

    }

    private static boolean isInitialized() {
        return sApiEndpoint != null && sLogin != null && sPassword != null;
    }

    /**
     * Builds the logging url for the given merchant and event
     */
    private static String buildUrl(String ypId, String event) {
        // The endpoint is concatenated as it is, so it must end with a slash. For example, base
        // "api/" with id "42" and event "view" gives "api/logapi/42/view".
        String url = sApiEndpoint + "logapi/"+ ypId + "/" + event;
        Log.d(TAG, url);
        return url;
    }

    public static void init(String apiEndpoint, String login, String password) {
        sApiEndpoint = apiEndpoint;
        sLogin = login;
        sPassword = password;
    }
}
