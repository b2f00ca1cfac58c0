/*
 * Gives shared access to a Retrofit service for the Instagram API, plus a helper that asks it for
 * a user's latest feed images through an asynchronous Callback. The service is built once with a
 * plain Gson converter, no request interceptor and full logging, then reused for the process
 * lifetime.
 */
package com.fenravan.mobile.shopwise.api;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.service.InstaApiRestService;
import com.fenravan.mobile.shopwise.social.insta.InstaUserFeed;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class InstaApi {

    private static InstaApiRestService service;

    /**
     * Public, so callers may use the service directly; the endpoint is read only on the first
     * build, so a later change to INSTA_API_ENDPOINT is not picked up.
     */
    public static InstaApiRestService getInstaApiRestService(){

        if(service == null){
            GsonBuilder gsonBuilder = new GsonBuilder();
            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder();
            restAdapterBuilder.setEndpoint(getBaseUrl());
            restAdapterBuilder.setConverter(new GsonConverter(gsonBuilder.create()));
            // FULL logging writes each call's headers and bodies to logcat under the API INSTA
            // tag.
            RestAdapter restAdapter = restAdapterBuilder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                @Override
                public void log(String msg) {
                    Log.i("API INSTA",msg);
                }
            }).build();
            service = restAdapter.create(InstaApiRestService.class);
        }
        return service;
    }

    public static void getLatestFeedImages(String userId, int count, Callback<InstaUserFeed> callback){
        // userId and count are passed through unchanged, and the callback receives the parsed
        // InstaUserFeed.
        getInstaApiRestService().getInstaUserLatest(userId,"YOUR_INSTAGRAM_CLIENT_ID",count,callback);
    }

    /**
     * Fixed endpoint, unless the INSTA_API_ENDPOINT setting names another.
     */
    public static String getBaseUrl(){
        return SWApplication.getProperty("INSTA_API_ENDPOINT", "https://api.instagram.com/v1/");
    }

}
