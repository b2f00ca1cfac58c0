/*
 * Retrofit interface for the service's authentication, user profile, newsletter, review and
 * clipping endpoints. All but one are POSTs whose request body is the serialized argument object.
 * The callback-taking methods run asynchronously and report through the Callback. The clipping
 * methods return their result directly, so they block the calling thread.
 */
package com.fenravan.android.webservice.yid.api;

import com.fenravan.android.webservice.yid.bo.YIDLogonStatus;
import com.fenravan.android.webservice.yid.bo.YIDReviewsList;
import com.fenravan.android.webservice.yid.bo.YIDUserProfile;
import com.fenravan.android.webservice.yid.bo.clippings.YIDClippingsResponse;
import com.fenravan.android.webservice.yid.bo.clippings.YIDCreateClippingResponse;
import com.fenravan.android.webservice.yid.bo.request.YIDEmailSignup;
import com.fenravan.android.webservice.yid.bo.request.YIDGigyaUser;
import com.fenravan.android.webservice.yid.bo.request.YIDPostUserReview;
import com.fenravan.android.webservice.yid.bo.request.YIDProfilePicture;
import com.fenravan.android.webservice.yid.bo.request.YIDReviewsRequest;
import com.fenravan.android.webservice.yid.bo.request.YIDSessionToken;
import com.fenravan.android.webservice.yid.bo.request.clippings.YIDCreateClippingRequest;
import com.fenravan.android.webservice.yid.bo.request.clippings.YIDDeleteClippingRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface YidApiRestService {
    /**
     * Pattern in SimpleDateFormat syntax; the quoted 'Z' is a literal character, not a parsed time
     * zone.
     */
    String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss'Z'";

    // -- Authentication --

    @POST("/authentication/logonnative")
    void logOnNative(@Body YIDGigyaUser body, Callback<YIDLogonStatus> callback);

    // -- User profile --

    @POST("/userprofile/getprofile")
    void getUserProfile(@Body YIDSessionToken body, Callback<YIDUserProfile> callback);

    /**
     * Declares no response body; the typed RetrofitResponseHandler would report that empty body as
     * a failure, while RetrofitEmptyResponseHandler passes it through as success.
     */
    @POST("/userprofile/uploadprofilepicture")
    void uploadProfilePicture(@Body YIDProfilePicture body, Callback<Void> callback);

    // -- Mobile Intercept --

    @POST("/newsletters/subscribeemail")
    void submitEmailIntercept(@Body YIDEmailSignup body, Callback<Void> callback);

    // -- Reviews --

    @POST("/reviews/findreviews")
    void getReviews(@Body YIDReviewsRequest body, Callback<YIDReviewsList> callback);

    @POST("/reviews/postreview")
    void postReview(@Body YIDPostUserReview body, Callback<Void> callback);

    // -- Clipping --

    @GET("/UserGeneratedContent/GetClippings")
    YIDClippingsResponse getClippings(@Query("sessionToken") String sessionToken);

    /**
     * Synchronous call; in this Retrofit style a failure is thrown as RetrofitError rather than
     * delivered to a callback.
     */
    @POST("/UserGeneratedContent/CreateClipping")
    YIDCreateClippingResponse createClipping(@Body YIDCreateClippingRequest body);

    /**
     * Returns Void so the call still blocks until the server replies, even though there is no
     * result to read.
     */
    @POST("/UserGeneratedContent/DeleteClipping")
    Void deleteClipping(@Body YIDDeleteClippingRequest body);


}
