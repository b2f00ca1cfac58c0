/*
 * Retrofit declaration of a Graph API GET on /{username}, delivering the parsed FacebookGraphUser
 * asynchronously to the callback.
 */
package com.fenravan.android.opengraph.api;

import com.fenravan.android.opengraph.bo.FacebookGraphUser;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface FacebookLauncherRestService {
    @GET("/{username}")
    void getOpengraphUser(
            @Path("username") String username,
            Callback<FacebookGraphUser> callback);
}
