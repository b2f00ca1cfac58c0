/*
 * Vendor that sends each hit as a URL: the tag's base url followed by a query string made from the
 * tag's stored keys in order, then the extra parameters held for the tag's libID. The URL is
 * handed on as an HTTP Request broadcast instead of being fetched here. One shared instance is
 * created lazily with double-checked locking.
 */
package com.zentatix.lib;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class TCCustomURL_210 extends TCVendor {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile TCCustomURL_210 INSTANCE = null;

    private TCCustomURL_210() {
        libID = "-1";
    }

    public static TCCustomURL_210 getInstance() {
        if (INSTANCE == null) {
            synchronized(TCCustomURL_210.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TCCustomURL_210();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected void initVendor(TCHit hit) {
        //No additional info
    }

    @Override
    protected void processHit(final TCHit hit) {
        final TCTag tag = hit.tag;
        // A null or empty url is only logged, and the hit is not counted.
        if (tag.url != null && !tag.url.isEmpty()) {
            TCDynamicResolver.emptyNonExistingParametersInTag(tag);

            //Execute combined URL
            final String formattedURL = formattedCustomURLWithTag(tag);

            Intent localIntent = new Intent("TCNotification: HTTP Request");
            localIntent.putExtra("url", formattedURL);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(localIntent);

            // Counts hits whose URL was broadcast, not confirmed deliveries.
            ++sentHit;
        } else {
            TCLogger.getInstance().logMessage("Error in TCCustomURL_210: onHitExecute: url should not be nil or \"\"", 6);
        }
    }

    //MARK -: Util

    static public String formattedCustomURLWithTag(final TCTag tag) {

        String queryString = tag.url;
        final List<String> orderedString = tag.dynamicStore.orderedKeys;

        // The first parameter is preceded by "?" and each later one by "&"; with base "/t", a=1
        // and b="x y" the result is "/t?a=1&b=x+y".
        Boolean firstParam = true;

        //Process tag dynamic store
        for (String key: orderedString) {
            final String parValue = tag.get(key);

            queryString += firstParam ? "?" : "&";
            queryString += formatParameter(key, parValue);
            firstParam = false;
        }

        // Process additional parameters
        if (tag.dynamicStore.additionalParameters != null) {
            final HashMap<String, String> additionalParameters = tag.dynamicStore.additionalParameters.getForVendor(tag.libID);
            for (String key: additionalParameters.keySet()) {
                queryString += firstParam ? "?" : "&";
                queryString += formatParameter(key, additionalParameters.get(key));
                firstParam = false;
            }
        }

        return queryString;
    }

    static String formatParameter(String paramName, String paramValue) {
        String formattedParameter = "";
        if (paramName != null && !paramName.isEmpty() && paramValue != null) {
            formattedParameter = paramName;
            // The marker value yields the bare name with no "=", while an empty value yields
            // "name=" with nothing after it.
            if (!paramValue.equals("#TC_EMPTY_VARIABLE_REMOVE_EQUAL#")) {
                try {
                    formattedParameter += "=";
                    if (!paramValue.isEmpty()) {
                        // URLEncoder applies form encoding in UTF-8, so spaces become "+".
                        formattedParameter += URLEncoder.encode(paramValue, "utf-8");
                    }
                } catch (Exception e) {
                    TCLogger.getInstance().logMessage("TCCustomURL_210: Error in encoding url at: " + paramName, 7);
                    // On an encoding failure the whole parameter is dropped, not just its value.
                    formattedParameter = "";
                }
            }
        }
        return formattedParameter;
    }

    @Override
    public void registerBroadcastReceiver(Context c) {
        // Only the first call registers; later calls are ignored. The Vendor Created broadcast
        // uses appContext after the superclass registration.
        if (appContext == null) {
            super.registerBroadcastReceiver(c);
            Intent localIntent = new Intent("TCNotification: Vendor Created");
            localIntent.putExtra("data", "com.zentatix.lib.TCCustomURL_210");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(localIntent);
        }
    }
}
