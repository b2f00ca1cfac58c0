/*
 * Provides static entry points to the YID web service for sign-in, profile, reviews, e-mail
 * signup, profile pictures and flyer clippings. Most calls go through one lazily built Retrofit
 * service configured from application properties, with the client id and secret handed to
 * YidAuthRequestInterceptor and a Gson converter that parses dates as yyyy-MM-dd. loginEmail
 * instead builds a one-off adapter aimed at whatever host the given URL names. Callback-style
 * methods wrap the caller's ResponseHandler in a Retrofit handler, while the clipping methods call
 * the service synchronously, return or throw directly, and read the session token from
 * YIDSessionManager.
 */
package com.fenravan.mobile.shopwise.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenravan.android.common.helper.StringHelper;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitEmptyResponseHandler;
import com.fenravan.android.webservice.helper.RetrofitResponseHandler;
import com.fenravan.android.webservice.interceptor.YidAuthRequestInterceptor;
import com.fenravan.android.webservice.yid.api.YidApiRestService;
import com.fenravan.android.webservice.yid.api.YidLoginEmailApiRestService;
import com.fenravan.android.webservice.yid.bo.YIDLogonStatus;
import com.fenravan.android.webservice.yid.bo.YIDReviewsList;
import com.fenravan.android.webservice.yid.bo.YIDUserProfile;
import com.fenravan.android.webservice.yid.bo.clippings.YIDClippingResponse;
import com.fenravan.android.webservice.yid.bo.clippings.YIDClippingsResponse;
import com.fenravan.android.webservice.yid.bo.clippings.YIDCreateClippingResponse;
import com.fenravan.android.webservice.yid.bo.request.YIDEmailSignup;
import com.fenravan.android.webservice.yid.bo.request.YIDGigyaUser;
import com.fenravan.android.webservice.yid.bo.request.YIDMerchantReviews;
import com.fenravan.android.webservice.yid.bo.request.YIDPostUserReview;
import com.fenravan.android.webservice.yid.bo.request.YIDPostUserReviewWithText;
import com.fenravan.android.webservice.yid.bo.request.YIDProfilePicture;
import com.fenravan.android.webservice.yid.bo.request.YIDReviewsRequest;
import com.fenravan.android.webservice.yid.bo.request.YIDSessionToken;
import com.fenravan.android.webservice.yid.bo.request.YIDUserMerchantReviews;
import com.fenravan.android.webservice.yid.bo.request.YIDUserReviews;
import com.fenravan.android.webservice.yid.bo.request.clippings.YIDCreateClippingRequest;
import com.fenravan.android.webservice.yid.bo.request.clippings.YIDDeleteClippingRequest;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.bo.FlyerPublishable;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.mobile.shopwise.yid.YIDSessionManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.converter.GsonConverter;

public class YidApi {

  private static final String TAG = YidApi.class.getSimpleName();

  /**
   * Built once on first use and kept for the life of the process; it is never rebuilt, so property
   * changes made after that are not picked up.
   */
  private static YidApiRestService service;

  private static YidApiRestService getYidApiRestService() {

    if (service == null) {
      String baseUrl = SWApplication.getProperty(ConfigValues.YID_BASE_URL.toString());
      String clientId = SWApplication.getProperty(ConfigValues.YID_CLIENT_ID.toString());
      String clientSecret = SWApplication.getProperty(ConfigValues.YID_CLIENT_SECRET.toString());

      RestAdapter restAdapter =
          new RestAdapter.Builder()
              .setEndpoint(baseUrl)
              .setRequestInterceptor(new YidAuthRequestInterceptor(clientId, clientSecret))
              .setConverter(new GsonConverter(responseGson()))
              .setLogLevel(RestAdapter.LogLevel.BASIC)
              .setLog(new AndroidLog(TAG))
              .build();

      service = restAdapter.create(YidApiRestService.class);
    }

    return service;
  }

  public static void loginEmail(String loginUrl, ResponseHandler<YIDLogonStatus> responseHandler) {
    try {
      Uri uri = Uri.parse(loginUrl);
      // Scheme and authority (host and port) form the endpoint.
      String baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();

      // A new adapter is built on each call, without the YID auth interceptor or logging, since
      // its endpoint changes with the URL passed in.
      RestAdapter restAdapter =
          new RestAdapter.Builder()
              .setEndpoint(baseUrl)
              .setConverter(new GsonConverter(responseGson()))
              .build();

      YidLoginEmailApiRestService endpoint = restAdapter.create(YidLoginEmailApiRestService.class);

      // Removes the leading slash so Retrofit treats the path as relative to the endpoint; an
      // empty path stays empty.
      String path = StringHelper.hasContent(uri.getPath()) ? uri.getPath().substring(1) : "";
      Map<String, String> params = getQueryParams(uri);
      // CookieManager returns the cookies the WebView holds for this URL, or null when there are
      // none.
      String cookies = CookieManager.getInstance().getCookie(loginUrl);
      endpoint.loginEmail(path, params, cookies, new RetrofitResponseHandler<>(responseHandler));

    } catch (Exception eX) {
      responseHandler.onFailure(eX);
    }
  }

  /**
   * Builds a map with one value per name: for a name repeated in the query, getQueryParameter
   * returns its first value, so later values are dropped. A URI without a query yields an empty
   * map.
   */
  public static Map<String, String> getQueryParams(Uri uri) {
    Map<String, String> result = new HashMap<>();
    for (String key : uri.getQueryParameterNames()) {
      result.put(key, uri.getQueryParameter(key));
    }
    return result;
  }

  public static void submitEmailIntercept(
      String email, String location, ResponseHandler<Void> responseHandler) {
    // If getLanguage() returns "en", the language sent here is "en-ca", the lowercased form of
    // languageId().
    YIDEmailSignup request = new YIDEmailSignup(email, location, languageId().toLowerCase(),
        Arrays.asList("1"));
    getYidApiRestService()
        .submitEmailIntercept(request, new RetrofitEmptyResponseHandler(responseHandler));
  }

  public static void logOnNative(String userId, String userEmail, String signature,
                                 String timestamp, String source, ResponseHandler<YIDLogonStatus> responseHandler) {
    YIDGigyaUser gigyaUser = new YIDGigyaUser(
        userId, userEmail, signature, timestamp, source, languageId());
    getYidApiRestService().logOnNative(gigyaUser, new RetrofitResponseHandler<>(responseHandler));
  }

  public static void getUserProfile(String sessionToken, ResponseHandler<YIDUserProfile> responseHandler) {
    getYidApiRestService().getUserProfile(
        new YIDSessionToken(sessionToken), new RetrofitResponseHandler<>(responseHandler));
  }

  public static void getUserReviews(
      String sessionToken, int pageSize, int pageNumber,
      ResponseHandler<YIDReviewsList> responseHandler) {
    // Page values go out as strings, page number first; for example, pageSize 20 and pageNumber 2
    // give "2" and "20".
    YIDReviewsRequest request = new YIDUserReviews(
        sessionToken, Integer.toString(pageNumber), Integer.toString(pageSize), languageId());
    getReviews(request, responseHandler);
  }

  public static void getMerchantReviews(
      String merchantId, int pageSize, int pageNumber,
      ResponseHandler<YIDReviewsList> responseHandler) {
    // The merchant id carries a language suffix; for example, "123" becomes "123EN" when the
    // language is "en".
    YIDReviewsRequest request = new YIDMerchantReviews(
        merchantIdWithLanguage(merchantId),
        Integer.toString(pageNumber),
        Integer.toString(pageSize),
        languageId());
    getReviews(request, responseHandler);
  }

  public static void getUserReviewForMerchant(
      String sessionToken,
      String merchantId,
      ResponseHandler<YIDReviewsList> responseHandler) {
    // The two page values are fixed here as "1" and "15" and are not taken from the caller.
    YIDReviewsRequest request = new YIDUserMerchantReviews(
        sessionToken, merchantIdWithLanguage(merchantId), "1", "15", languageId());
    getReviews(request, responseHandler);
  }

  /**
   * Used by all three review lookups; only the request subtype differs, while the endpoint and the
   * response type stay the same.
   */
  private static void getReviews(
      YIDReviewsRequest request, ResponseHandler<YIDReviewsList> responseHandler) {
    YidApiRestService service = getYidApiRestService();
    service.getReviews(request, new RetrofitResponseHandler<>(responseHandler));
  }

  public static void postReview(
      String sessionToken,
      String merchantId,
      final int rating,
      String reviewText,
      ResponseHandler<Void> responseHandler) {

    YIDPostUserReview review;

    // When reviewText has no content according to StringHelper, the request type without a text
    // field is chosen, so no empty text is sent. The rating goes out as a string, for example 4
    // becomes "4".
    if (StringHelper.hasContent(reviewText)) {
      review =
          new YIDPostUserReviewWithText(
              reviewText, sessionToken, merchantIdWithLanguage(merchantId), Integer.toString(rating));
    } else {
      review =
          new YIDPostUserReview(
              sessionToken, merchantIdWithLanguage(merchantId), Integer.toString(rating));
    }
    YidApiRestService yidService = getYidApiRestService();
    yidService.postReview(review, new RetrofitEmptyResponseHandler(responseHandler));
  }

  public static void uploadProfilePicture(
      String userId, String jpegBase64, ResponseHandler<Void> responseHandler) {
    YidApiRestService service = getYidApiRestService();
    service.uploadProfilePicture(
        new YIDProfilePicture(userId, jpegBase64),
        new RetrofitEmptyResponseHandler(responseHandler));
  }

  /**
   * Always ends in -CA whatever the language; for example, "fr" gives "fr-CA".
   */
  private static String languageId() {
    return Localization.getLanguage() + "-CA";
  }

  /**
   * Appends the uppercased language code with no separator.
   */
  private static String merchantIdWithLanguage(String merchantId) {
    return merchantId + Localization.getLanguage().toUpperCase();
  }

  private static Gson requestGson() {
    GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
    return builder.create();
  }

  /**
   * Used for every YID response conversion, including the one-off adapter in loginEmail, so dates
   * in responses are parsed as yyyy-MM-dd.
   */
  private static Gson responseGson() {
    GsonBuilder builder = new GsonBuilder().setDateFormat("yyyy-MM-dd");
    return builder.create();
  }

  /**
   * Sends a blocking request and returns its parsed body, so callers must run it off the Android
   * main thread; in Retrofit a failed synchronous call surfaces as a thrown RetrofitError.
   */
  public static YIDCreateClippingResponse createClipping(FlyersSnapshotsManager.Snapshot snapshot) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // ARGB_8888 keeps full colour and alpha when the snapshot image is decoded.
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

    Bitmap bitmap = BitmapFactory.decodeFile(snapshot.getImagePath(), options);
    String token = YIDSessionManager.getSession(SWApplication.getAppContext()).getToken();


    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value of 100 does not change the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
    byte[] byteArray = byteArrayOutputStream .toByteArray();

    // Base64.DEFAULT inserts line breaks into the output, and they are part of the string that is
    // sent.
    String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

    // The publishable value is built from the snapshot's flyer and page and is sent in its string
    // form.
    String publishable = FlyerPublishable.fromDslFlyer(snapshot.getFlyer().getFlyer(), snapshot.getPage()).toString();

    YIDCreateClippingRequest newClipping = new YIDCreateClippingRequest(encoded, publishable, token, "0,0,1,1");

    YIDCreateClippingResponse response = getYidApiRestService().createClipping(newClipping);
    return response;
  }

  public static List<YIDClippingResponse> getClippings() {
    String token = YIDSessionManager.getSession(SWApplication.getAppContext()).getToken();
    // Blocking call; the response's item list is returned as it is.
    YIDClippingsResponse response = getYidApiRestService().getClippings(token);
    return response.getItems();
  }

  public static void deleteClipping(FlyersSnapshotsManager.Snapshot snapshot) {
    String token = YIDSessionManager.getSession(SWApplication.getAppContext()).getToken();
    try {
      getYidApiRestService().deleteClipping(new YIDDeleteClippingRequest(snapshot.getClippingId(), token));
    } catch (RetrofitError eX) {
      // An already deleted clipping is not an error
      if (!"404 Not Found".equals(eX.getMessage())) {
        // Any other RetrofitError, such as a network failure or a different HTTP status, reaches
        // the caller unchanged.
        throw eX;
      }
    }
  }
}
