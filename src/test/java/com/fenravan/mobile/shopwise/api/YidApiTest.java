/*
 * Runs the YID calls of YIDSessionManager and YidApi against the backend BackendRule serves. The
 * session is kept in YIDSessionManager's statics, so signedOut logs out before and after each
 * test, and the tests that need a user call signIn first. Responses are turned into Gson trees so
 * their fields are checked by their JSON names. Calls.result and Calls.failure wait for each
 * callback.
 */
package com.fenravan.mobile.shopwise.api;

import static com.fenravan.mobile.shopwise.api.Calls.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fenravan.android.webservice.yid.bo.YIDReviewsList;
import com.fenravan.android.webservice.yid.bo.YIDUserProfile;
import com.fenravan.backend.Backend;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.yid.YIDSessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The YID calls (YIDSessionManager and YidApi) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YidApiTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * A plain Activity that only serves as the context argument YIDSessionManager asks for.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The session lives in YIDSessionManager's statics for the whole run: each test starts and ends signed out. */
    @Before
    @After
    public void signedOut() {
        YIDSessionManager.logout(activity);
    }

    @Test
    public void merchantReviewsComeWithTheirImagesAndRatingAverages() throws Exception {
        YIDReviewsList reviews = result(h -> YidApi.getMerchantReviews("1012", 10, 1, h));
        JsonObject parsed = new Gson().toJsonTree(reviews).getAsJsonObject();
        JsonObject summary = parsed.getAsJsonObject("summaryInfo");
        // Merchant 1012 has 2 reviews and a single extra rating average, ServiceRating at 4.5.
        assertEquals(2, summary.get("totalReviewsCount").getAsInt());
        assertEquals("[{\"name\":\"ServiceRating\",\"rating\":4.5}]", summary.get("additionalRatingsAverages").toString());
        JsonArray images = new JsonArray();
        // Gathers the images of every review that has any; the first image's caption is checked.
        for (JsonElement review : parsed.getAsJsonArray("reviews")) {
            if (review.getAsJsonObject().has("images")) images.addAll(review.getAsJsonObject().getAsJsonArray("images"));
        }
        assertEquals("Latte art", images.get(0).getAsJsonObject().get("caption").getAsString());
    }

    @Test
    public void aPostedReviewIsTheUsersReviewOfTheMerchant() throws Exception {
        signIn();
        // Void has to be given explicitly for T; on success the result is null.
        Calls.<Void>result(h -> YIDSessionManager.postReview(activity, "1013", 3, "Nice scarves", h));
        YIDReviewsList mine = result(h -> YIDSessionManager.getUserMerchantReview(activity, "1013", h));
        JsonArray reviews = new Gson().toJsonTree(mine).getAsJsonObject().getAsJsonArray("reviews");
        assertEquals(1, reviews.size());
        assertEquals("Nice scarves", reviews.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(3, reviews.get(0).getAsJsonObject().get("overallRating").getAsInt());
    }

    @Test
    public void anUploadedProfilePictureBecomesTheProfilesAvatar() throws Exception {
        signIn();
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Calls.<Void>result(h -> YIDSessionManager.uploadProfilePicture(activity, photo, h));
        YIDUserProfile profile = result(h -> YIDSessionManager.getUserProfile(activity, h));
        // The user id comes from the session that signIn stored.
        String userId = YIDSessionManager.getSession(activity).getUserAccount().getUserId();
        // The avatar URI is the assertion message, so a failure shows the URI that was returned.
        assertTrue(profile.getAvatarUri(), profile.getAvatarUri().endsWith("/yid/images/" + userId + ".png"));
    }

    @Test
    public void newsletterSubscriptionTakesAnEmail() throws Exception {
        Calls.<Void>result(h -> YidApi.submitEmailIntercept("ana@example.com", "Montréal, QC", h));
        // Backend.recorded shows that the subscription was really sent as this POST.
        assertTrue(Backend.recorded().contains("POST /yid/newsletters/subscribeemail"));
        // An invalid email fails, and the failure message begins with the status code 400.
        assertTrue(Calls.<Void>failure(h -> YidApi.submitEmailIntercept("not an email", "Montréal, QC", h)).getMessage().startsWith("400"));
    }

    /** The email sign-in the sign-in page ends with: a login URL on the YID host. */
    private void signIn() throws Exception {
        // The login URL is the YID_BASE_URL property plus connect/login, with the email and
        // password in the query string.
        String login = SWApplication.getProperty("YID_BASE_URL") + "connect/login?email=ana@example.com&password=secret";
        Calls.<Void>result(h -> YIDSessionManager.emailLogin(activity, login, new YIDSessionManager.YIDLoginHandler() {
            @Override
            public void onSuccess() {
                // Success carries no value, so null completes the Void result.
                h.onSuccess(null);
            }

            @Override
            public void onFailure(Error yidError, Throwable error) {
                // Only the Throwable is passed on; yidError is dropped.
                h.onFailure(error);
            }
        }));
    }
}
