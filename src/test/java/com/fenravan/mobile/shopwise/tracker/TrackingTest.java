/*
 * Checks the tracking requests the app sends, by searching the request log from Backend.recorded()
 * that BackendRule collects. The first test opens the Notifications screen from the drawer and
 * waits for a touch hit and a pageview hit, then broadcasts an install-referrer intent and waits
 * for the POST to /pmm/ carrying it. The second points the PMM endpoint at a local socket that
 * never answers and times how long the main looper takes after the same broadcast.
 */
package com.fenravan.mobile.shopwise.tracker;

import static com.fenravan.mobile.shopwise.testing.ShellScreens.openNotifications;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.startMain;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenravan.backend.Backend;
import com.fenravan.mobile.shopwise.config.properties.InitContentProvider;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void pageViewsAndTouchesAreSentAsHitsAndTheInstallReferrerIsPosted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the shipped container, its hits sent to the stand-in (BackendRule)
        openNotifications(startMain()); // the drawer's touch, then the screen's page view
        // Both substrings only need to appear somewhere in the log, in any order; the touch hit is
        // matched up to "area=", so its area value is not checked.
        BackendRule.waitFor(() -> Backend.recorded().toString().contains("/tags/pageview?site=shopwise&page=notificationcenter")
                && Backend.recorded().toString().contains("/tags/touch?site=shopwise&link=notifications&pos=drawer&area="));

        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=flyer_ad"));
        // The referrer is expected URL-encoded inside the data field: "utm_source=flyer_ad"
        // becomes "utm_source%3Dflyer_ad".
        BackendRule.waitFor(() -> Backend.recorded().toString().contains("POST /pmm/ data=")
                && Backend.recorded().toString().contains("utm_source%3Dflyer_ad"));
    }

    @Test
    public void theInstallReferrerIsPostedWithoutHoldingTheMainThread() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // an endpoint that takes the post and answers nothing until it closes three seconds later
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ContentValues endpoint = new ContentValues();
            endpoint.put("PMM_API_URL", "http://127.0.0.1:" + silent.getLocalPort() + "/pmm/");
            app.getContentResolver().insert(Uri.parse("content://" + InitContentProvider.PROVIDER_NAME + "/init"), endpoint);
            // Closing the socket after three seconds ends a request that is still waiting on it,
            // so nothing is left hanging when the test finishes.
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                    silent.close();
                } catch (Exception e) {
                    // closed already
                }
            }).start();

            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                    .putExtra("referrer", "utm_source=flyer_ad"));
            long started = System.currentTimeMillis();
            // Idling runs the receiver's main-thread work; finishing under 2000 ms, well inside
            // the 3000 ms the socket stays silent, shows that work did not wait for the post.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(System.currentTimeMillis() - started < 2000);
        }
    }
}
