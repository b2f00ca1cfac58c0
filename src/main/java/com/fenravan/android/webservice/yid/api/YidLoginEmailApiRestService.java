/*
 * Retrofit call for email login in which the caller supplies the path, the query parameters and
 * the Cookie header. encode=false leaves slashes in loginPath unescaped, so the path can span
 * several segments.
 */
package com.fenravan.android.webservice.yid.api;

import com.fenravan.android.webservice.yid.bo.YIDLogonStatus;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface YidLoginEmailApiRestService {

    @GET("/{loginPath}")
    void loginEmail(
            @Path(value = "loginPath", encode = false) String loginPath,
            @QueryMap Map<String, String> options,
            @Header("Cookie") String cookies,
            Callback<YIDLogonStatus> callback);

}
