/*
 * Keeps the signed-in account's session, profile and login provider in static fields backed by a
 * private SharedPreferences file, and runs the email and social login flows that fill them. Each
 * public method that reads or changes this state calls initYID first, which loads the stored JSON
 * once per process and again after each logout. Successful logins end in saveSession, which stores
 * the session and provider and then fetches and caches the profile. Failed social logins and
 * explicit logout clear memory, preferences and the Gigya login, and logout posts a
 * YIDStatusChangedEvent. Session-dependent calls (profile, reviews, picture upload) check
 * isSessionValid first and fail with a NOT LOGGED IN exception otherwise.
 */
package com.fenravan.mobile.shopwise.yid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSPermissionResultHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenravan.android.common.helper.StringHelper;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.yid.bo.YIDLogonStatus;
import com.fenravan.android.webservice.yid.bo.YIDReviewsList;
import com.fenravan.android.webservice.yid.bo.YIDUserProfile;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.YidApi;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class YIDSessionManager {

    /**
     * Provider names stored with the session; the Facebook and Google+ values are also sent to
     * Gigya as the login provider and passed on to YidApi.logOnNative.
     */
    public static final String PROVIDER_YID_NATIVE = "yid_native";
    public static final String PROVIDER_FACEBOOK = "facebook";
    public static final String PROVIDER_GOOGLE_PLUS = "googleplus";

    private static final String TAG = "YIDSessionManager";
    /**
     * Name of the private preferences file; the keys below are entries in it, and clearYID wipes
     * the whole file.
     */
    private static final String YID = "YID";
    private static final String YID_SESSION = "YID_SESSION";
    private static final String YID_PROFILE = "YID_PROFILE";
    private static final String YID_PROVIDER = "YID_PROVIDER";
    /**
     * Target edge length in pixels for uploaded profile pictures; being a float, it keeps the
     * scaling math in uploadProfilePicture in floating point.
     */
    private static final float PROFILE_IMAGE_SIZE = 150.0f;

    /**
     * In-memory copies of the persisted state; they only reflect storage after initYID has run,
     * and logout resets session and profile to null.
     */
    private static YIDLogonStatus sSession;
    private static YIDUserProfile sProfile;
    private static String sProvider;

    /**
     * Guards initYID so preferences are read once; logout sets it back to false so the next call
     * reloads from the now-cleared file.
     */
    private static boolean sInitialized;

    /**
     * Callback through which the login flows report their outcome.
     */
    public interface YIDLoginHandler {
        /**
         * GIGYA_LOGIN_EXCEPTION: a Gigya call threw; GIGYA_LOGIN_ERROR: Gigya returned a non-zero
         * error code; GIGYA_MISSING_INFO: required fields were absent or the email permission was
         * refused; YID_LOGIN_ERROR: the YidApi login call failed.
         */
        public enum Error {
            GIGYA_LOGIN_EXCEPTION,
            GIGYA_LOGIN_ERROR,
            GIGYA_MISSING_INFO,
            YID_LOGIN_ERROR
        }

        void onSuccess();

        void onFailure(Error yidError, Throwable error);
    }

    public static YIDLogonStatus getSession(Context context) {
        initYID(context);
        return sSession;
    }

    public static YIDUserProfile getCachedProfile(Context context) {
        initYID(context);
        return sProfile;
    }

    public static String getProvider(Context context) {
        initYID(context);
        return sProvider;
    }

    /**
     * A session counts only if one is loaded and the session object itself reports valid; the
     * methods below rely on this before using sSession.
     */
    public static boolean isSessionValid(Context context) {
        initYID(context);
        return sSession != null && sSession.isSessionValid();
    }

    /**
     * True for any stored provider other than yid_native, such as "facebook" or "googleplus";
     * false when no provider is stored.
     */
    public static boolean isSocialProvider(Context context) {
        initYID(context);
        return StringHelper.hasContent(sProvider) && !PROVIDER_YID_NATIVE.equals(sProvider);
    }

    /**
     * Reports success straight away when a valid session is already loaded, with no network call;
     * otherwise the login URL goes to YidApi and a returned session is saved under the native
     * provider.
     */
    public static void emailLogin(final Activity context, String loginUrl, final YIDLoginHandler loginHandler) {
        initYID(context);
        if (isSessionValid(context)) {
            loginHandler.onSuccess();
        } else {
            YidApi.loginEmail(loginUrl, new ResponseHandler<YIDLogonStatus>() {
                @Override
                public void onSuccess(YIDLogonStatus session) {
                    saveSession(context, session, PROVIDER_YID_NATIVE);
                    loginHandler.onSuccess();
                }

                @Override
                public void onFailure(Throwable error) {
                    // Unlike the social flow, a failed email login leaves stored state untouched.
                    loginHandler.onFailure(YIDLoginHandler.Error.YID_LOGIN_ERROR, error);
                }
            });
        }
    }

    public static void facebookLogin(final Activity context, final YIDLoginHandler loginHandler) {
        GSObject gsObject = new GSObject();
        gsObject.put("provider", PROVIDER_FACEBOOK);
        gsObject.put("facebookLoginBehavior", "NATIVE_WITH_FALLBACK");
        socialLogin(context, loginHandler, gsObject);
    }

    public static void googlePlusLogin(final Activity context, final YIDLoginHandler loginHandler) {
        GSObject gsObject = new GSObject();
        gsObject.put("provider", PROVIDER_GOOGLE_PLUS);
        socialLogin(context, loginHandler, gsObject);
    }

    /**
     * Starts a Gigya login for the provider in gsObject, then exchanges Gigya's UID, email,
     * signature and timestamp for a YID session through YidApi.logOnNative. When the Facebook
     * email permission is granted, the same gsObject is reused, so the whole flow restarts from
     * the session check.
     */
    private static void socialLogin(final Activity context, final YIDLoginHandler loginHandler, final GSObject gsObject) {
        initYID(context);
        if (isSessionValid(context)) {
            loginHandler.onSuccess();
        } else {
            try {
                GSAPI.getInstance().login(context, gsObject, new GSResponseListener() {
                    @Override
                    public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                        Log.d(TAG, "onGSResponse s = " + s + ", gsResponse = " + gsResponse + ", o = " + o);

                        // The provider is read back from the request object so the saved session
                        // records which network was used; it stays empty if the key is missing.
                        String provider = "";

                        try {
                            provider = (String) gsObject.get("provider");
                        } catch (GSKeyNotFoundException e) {
                            // Do nothing
                        }

                        final String finalProvider = provider;

                        // Zero means Gigya reported success; any other code logs out and reports
                        // GIGYA_LOGIN_ERROR with Gigya's message.
                        if (gsResponse.getErrorCode() == 0) {

                            final String gigyaUserId = gsResponse.getString("UID", null);
                            final String gigyaEmail = gsResponse.getString("email", null);
                            final String gigyaSignature = gsResponse.getString("UIDSignature", null);
                            final String gigyaSigntureTimestamp = gsResponse.getString("signatureTimestamp", null);

                            // All four values are needed by logOnNative; if any is null or empty
                            // the flow falls into the missing-info branch.
                            if (StringHelper.hasContent(gigyaUserId) && StringHelper.hasContent(gigyaEmail) && StringHelper.hasContent(gigyaSignature) && StringHelper.hasContent(gigyaSigntureTimestamp)) {

                                ResponseHandler<YIDLogonStatus> responseHandler = new ResponseHandler<YIDLogonStatus>() {
                                    @Override
                                    public void onSuccess(YIDLogonStatus session) {
                                        Log.d(TAG, "YID logOnNative Success - session = " + session);
                                        saveSession(context, session, finalProvider);
                                        loginHandler.onSuccess();
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        Log.d(TAG, "YID logOnNative Failure - error = " + error, error);
                                        // A YID failure also ends the Gigya login and clears
                                        // stored state before YID_LOGIN_ERROR is reported.
                                        logout(context);
                                        loginHandler.onFailure(YIDLoginHandler.Error.YID_LOGIN_ERROR, error);
                                    }
                                };

                                YidApi.logOnNative(gigyaUserId, gigyaEmail, gigyaSignature, gigyaSigntureTimestamp, provider, responseHandler);
                            } else {
                                // Only Facebook gets a second try, and only when the email is what
                                // is missing; the user is then asked for the email read
                                // permission.
                                if (PROVIDER_FACEBOOK.equals(finalProvider) && StringHelper.isEmpty(gigyaEmail)) {
                                    Log.d(TAG, "Facebook Login - Missing Email - Request the email from the user");

                                    try {
                                        GSAPI.getInstance().requestNewFacebookReadPermissions(Arrays.asList("email"), new GSPermissionResultHandler() {

                                            @Override
                                            public void onResult(boolean granted, Exception e, List<String> list) {
                                                Log.d(TAG, "YID requestNewFacebookReadPermissions granted = " + granted + ", declinedPermissions = " + list);

                                                // Retry only when permission was granted and nothing
                                                // was declined, a null declined list counting as
                                                // none; otherwise GIGYA_MISSING_INFO is reported
                                                // with the exception Gigya passed.
                                                if (granted && (list == null || list.size() == 0)) {
                                                    socialLogin(context, loginHandler, gsObject);
                                                } else {
                                                    loginHandler.onFailure(YIDLoginHandler.Error.GIGYA_MISSING_INFO, e);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        loginHandler.onFailure(YIDLoginHandler.Error.GIGYA_LOGIN_EXCEPTION, e);
                                    }
                                } else {
                                    Log.d(TAG, "Gigya Login - Missing Information");
                                    Log.d(TAG, "gigyaUserId = " + gigyaUserId);
                                    Log.d(TAG, "gigyaEmail = " + gigyaEmail);
                                    Log.d(TAG, "gigyaSignature present = " + StringHelper.hasContent(gigyaSignature));
                                    Log.d(TAG, "gigyaSigntureTimestamp = " + gigyaSigntureTimestamp);
                                    logout(context);
                                    loginHandler.onFailure(YIDLoginHandler.Error.GIGYA_MISSING_INFO, new Exception("Missing info from Gigya"));
                                }

                            }
                        } else {
                            Log.d(TAG, "Gigya Login Error - Error Code = " + gsResponse.getErrorCode() + ", Message = " + gsResponse.getErrorMessage());
                            logout(context);
                            loginHandler.onFailure(YIDLoginHandler.Error.GIGYA_LOGIN_ERROR, new Exception(gsResponse.getErrorMessage()));
                        }
                    }
                }, null);
            } catch (Exception e) {
                // Covers exceptions thrown synchronously by GSAPI.login itself; results delivered
                // later arrive through onGSResponse instead.
                e.printStackTrace();
                Log.d(TAG, "Gigya Login - Exception - " + e, e);
                logout(context);
                loginHandler.onFailure(YIDLoginHandler.Error.GIGYA_LOGIN_EXCEPTION, e);
            }
        }
    }

    public static void logout(Context context) {
        initYID(context);

        SWApplication app = (SWApplication) SWApplication.getAppContext();
        // The Gigya logout is skipped when the application has not initialized Gigya.
        if (app.isGigyaInitialized()) {
            GSAPI.getInstance().logout();
        }

        sSession = null;
        sProfile = null;
        // sProvider is not cleared here, but resetting the flag makes the next initYID reread the
        // cleared file, which sets sProvider to null.
        sInitialized = false;
        clearYID(context);

        // Subscribers receive forceRefresh false.
        EventBus.getDefault().post(new YIDStatusChangedEvent(false));
    }

    /**
     * Fetches the profile with the session token and caches it through saveUserProfile before
     * passing it on; responseHandler may be null, as saveSession passes it, and then results are
     * dropped.
     */
    public static void getUserProfile(final Context context, final ResponseHandler<YIDUserProfile> responseHandler) {
        initYID(context);
        if (isSessionValid(context)) {
            YidApi.getUserProfile(sSession.getToken(), new ResponseHandler<YIDUserProfile>() {
                @Override
                public void onSuccess(YIDUserProfile userProfile) {
                    saveUserProfile(context, userProfile);
                    if (responseHandler != null) {
                        responseHandler.onSuccess(userProfile);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (responseHandler != null) {
                        responseHandler.onFailure(error);
                    }
                }
            });
        } else if (responseHandler != null) {
            // With no valid session nothing is fetched, and a null handler means the call does
            // nothing.
            responseHandler.onFailure(new Exception("NOT LOGGED IN"));
        }
    }

    /**
     * Unlike getUserProfile, this method and the two after it call responseHandler directly, so it
     * must not be null.
     */
    public static void getUserMerchantReview(final Context context, String merchantId, final ResponseHandler<YIDReviewsList> responseHandler) {
        initYID(context);
        if (isSessionValid(context)) {
            YidApi.getUserReviewForMerchant(sSession.getToken(), merchantId, responseHandler);
        } else {
            responseHandler.onFailure(new Exception("NOT LOGGED IN"));
        }
    }

    public static void postReview(final Context context, String mMerchantId, int rating, String text, final ResponseHandler<Void> responseHandler) {
        initYID(context);
        if (isSessionValid(context)) {
            YidApi.postReview(sSession.getToken(), mMerchantId, rating, text, responseHandler);
        } else {
            responseHandler.onFailure(new Exception("NOT LOGGED IN"));
        }
    }

    /**
     * Scales the picture so its shorter side is 150 px (smaller images are not enlarged), crops a
     * centered square, encodes it as JPEG at quality 80 in Base64 and uploads it under the
     * session's user id.
     */
    public static void uploadProfilePicture(final Context context, Bitmap imageBitmap, final ResponseHandler<Void> responseHandler) {
        initYID(context);
        if (isSessionValid(context)) {
            int size = Math.min(imageBitmap.getWidth(), imageBitmap.getHeight());
            if (size > PROFILE_IMAGE_SIZE) {
                // Example: 600x400 gives size 400, so 150*600/400+0.5 = 225.5 and 150*400/400+0.5
                // = 150.5, truncated to 225x150; adding 0.5 before truncating rounds to nearest.
                float newWidth = PROFILE_IMAGE_SIZE * imageBitmap.getWidth() / size + 0.5f;
                float newHeight = PROFILE_IMAGE_SIZE * imageBitmap.getHeight() / size + 0.5f;

                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) newWidth, (int) newHeight, false);
                // Recomputed from the scaled bitmap so the crop uses its actual shorter side.
                size = Math.min(imageBitmap.getWidth(), imageBitmap.getHeight());
            }
            // Centered square crop: the 225x150 example starts at x=37, y=0 and yields 150x150; an
            // image already at or below 150 is cropped without scaling, e.g. 100x80 gives 80x80
            // from x=10.
            imageBitmap = Bitmap.createBitmap(imageBitmap, (imageBitmap.getWidth() - size) / 2, (imageBitmap.getHeight() - size) / 2, size, size);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // NO_WRAP keeps the Base64 text on one line; the stream encodes while the JPEG bytes
            // are written into it.
            Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.NO_WRAP);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, base64OutputStream);
            try {
                // Closing writes the final Base64 block into the byte buffer
                base64OutputStream.close();
            } catch (IOException e) {
                responseHandler.onFailure(e);
                return;
            }

            // Base64 output is plain ASCII, so decoding the bytes with Android's default UTF-8
            // charset yields the same text.
            YidApi.uploadProfilePicture(sSession.getUserAccount().getUserId(), new String(byteArrayOutputStream.toByteArray()), responseHandler);
        } else {
            responseHandler.onFailure(new Exception("NOT LOGGED IN"));
        }
    }

    /**
     * Session and profile JSON are parsed with Gson only when present and non-empty; missing
     * entries leave the fields unchanged.
     */
    private static void initYID(Context context) {
        if (!sInitialized) {
            SharedPreferences sp = context.getSharedPreferences(YID, Context.MODE_PRIVATE);

            String session = sp.getString(YID_SESSION, null);
            if (StringHelper.hasContent(session)) {
                sSession = gson().fromJson(session, YIDLogonStatus.class);
            }

            String userProfileJsonString = sp.getString(YID_PROFILE, null);
            if (StringHelper.hasContent(userProfileJsonString)) {
                sProfile = gson().fromJson(userProfileJsonString, YIDUserProfile.class);
            }

            // A stored provider wins; without one, the provider is derived from the loaded
            // session.
            sProvider = sp.getString(YID_PROVIDER, getProviderFromSession(sSession));

            sInitialized = true;
        }
    }

    /**
     * Null when there is no session or account; otherwise facebook if the account reports a
     * Facebook session, else yid_native.
     */
    private static String getProviderFromSession(YIDLogonStatus session) {
        return (session == null || session.getUserAccount() == null) ? null : session.getUserAccount().isFacebookSession() ? PROVIDER_FACEBOOK : PROVIDER_YID_NATIVE;
    }

    /**
     * Memory is updated first, then session and provider are written together with a synchronous
     * commit.
     */
    private static void saveSession(Context context, YIDLogonStatus session, String provider) {
        sSession = session;
        sProvider = provider;
        context.getSharedPreferences(YID, Context.MODE_PRIVATE).edit().putString(YID_SESSION, gson().toJson(session)).putString(YID_PROVIDER, provider).commit();
        // The profile is fetched and cached for the new session.
        getUserProfile(context, null);
    }

    /**
     * Kept in memory and persisted as JSON, so getCachedProfile returns it after a restart.
     */
    private static void saveUserProfile(Context context, YIDUserProfile userProfile) {
        sProfile = userProfile;
        context.getSharedPreferences(YID, Context.MODE_PRIVATE).edit().putString(YID_PROFILE, gson().toJson(userProfile)).commit();
    }

    /**
     * Removes every key in the YID file, including session, profile and provider.
     */
    private static void clearYID(Context context) {
        context.getSharedPreferences(YID, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static Gson gson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
