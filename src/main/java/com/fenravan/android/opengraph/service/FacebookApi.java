/*
 * Looks up a Facebook Graph object for the last path segment of a URL, lazily building one
 * Retrofit service against graph.facebook.com and reusing it for later calls.
 */
package com.fenravan.android.opengraph.service;

import com.fenravan.android.opengraph.api.FacebookLauncherRestService;
import com.fenravan.android.opengraph.bo.FacebookGraphUser;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;

import retrofit.RestAdapter;

public class FacebookApi {
    private static FacebookLauncherRestService service;

    private static FacebookLauncherRestService getFacebookApiRestService(){

        if(service == null) {
            String baseUrl = "https://graph.facebook.com";

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(baseUrl).build();
            FacebookApi.service = restAdapter.create(FacebookLauncherRestService.class);
        }

        return FacebookApi.service;
    }

    public static void getFacebookOpenGraphUser(String urlToOpen,
                                      ResponseHandler<FacebookGraphUser> handler){

        final FacebookLauncherRestService facebookLauncherRestService = getFacebookApiRestService();
        // The handler is wrapped in RetrofitResponseHandler, which serves as the Retrofit Callback
        // for the asynchronous result.
        facebookLauncherRestService.getOpengraphUser(getUsernameFromUrl(urlToOpen), new RetrofitResponseHandler<FacebookGraphUser>(handler));

    }

    private static String getUsernameFromUrl (String url){
        // take the last path segment of the url as the username
        String[] arrOfStr = url.split("/");
        String username = "";
        if (arrOfStr != null){
            username = arrOfStr[arrOfStr.length-1];
        }

        return username;
    }

}
