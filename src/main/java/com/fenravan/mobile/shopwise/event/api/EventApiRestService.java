/*
 * Retrofit description of the events request: the platform is fixed in the path, language and API
 * version are added as query values, and the parsed `Events` result arrives asynchronously through
 * the callback.
 */
package com.fenravan.mobile.shopwise.event.api;

import com.fenravan.mobile.shopwise.event.bo.Events;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface EventApiRestService {

    @GET("/events?platform=android")
    void getEvents(@Query("lang") String lang, @Query("api") String version, final Callback<Events> callback);


}
