/*
 * Wraps a lazily built Retrofit service for image metadata, whose endpoint comes from the
 * RFD_IMAGES_FLYERS_ENDPOINT property, and forwards getImageData calls to it with an asynchronous
 * Callback.
 */
package com.fenravan.mobile.shopwise.api;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.bo.RfdImageMetaData;
import com.fenravan.mobile.shopwise.api.service.RfdImageApiRestService;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class RfdImageApi {

    private static RfdImageApiRestService service;

    private static RfdImageApiRestService getRfdApiRestService(){

        if(service == null){
            GsonBuilder gsonBuilder = new GsonBuilder();
            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder();
            // Read only while the service is first built, so later property changes never reach
            // the cached service.
            restAdapterBuilder.setEndpoint(SWApplication.getProperty(ConfigValues.RFD_IMAGES_FLYERS_ENDPOINT.toString()));
            restAdapterBuilder.setConverter(new GsonConverter(gsonBuilder.create()));
            RestAdapter restAdapter = restAdapterBuilder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
                @Override
                public void log(String msg) {
                    Log.i("API RFD",msg);
                }
            }).build();
            service = restAdapter.create(RfdImageApiRestService.class);
        }

        return service;
    }

    /**
     * The three folder names and the image id are passed through unchanged and in this order; the
     * service interface decides how they form the request.
     */
    public static void getImageData(String folder_1,String folder_2,String folder_3,String imageId,Callback<RfdImageMetaData> responseHandler){
        getRfdApiRestService().getImageData(folder_1,folder_2,folder_3,imageId,responseHandler);
    }
}
