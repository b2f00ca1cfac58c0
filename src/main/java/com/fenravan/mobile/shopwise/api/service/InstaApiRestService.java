/*
 * Retrofit interface that fetches a user's recent media feed asynchronously, parsed into
 * InstaUserFeed.
 */
package com.fenravan.mobile.shopwise.api.service;

import com.fenravan.mobile.shopwise.social.insta.InstaUserFeed;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface InstaApiRestService {

    /**
     * userId fills the path, and client_id and count go in the query, with count capping how many
     * items are asked for.
     */
    @GET("/users/{userId}/media/recent/")
    void getInstaUserLatest( @Path("userId") String instaUserId,
                             @Query("client_id") String clientId,
                             @Query("count") int max,
                             Callback<InstaUserFeed> callback );
}
