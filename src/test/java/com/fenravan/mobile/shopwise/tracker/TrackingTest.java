/*
 * Checks tracking against the test server. Opening Notifications from the drawer must send a touch
 * hit and a page view hit to the tags path. An install referrer broadcast must lead to a POST
 * carrying the encoded referrer. Both checks poll the server's recorded requests through
 * BackendRule.waitFor, since the hits arrive asynchronously.
 */
package com.fenravan.mobile.shopwise.tracker;

import static com.fenravan.mobile.shopwise.testing.ShellScreens.openNotifications;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.startMain;

import android.content.Context;
import android.content.Intent;

import com.fenravan.backend.Backend;
import com.fenravan.mobile.shopwise.testing.BackendRule;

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
        // Both hits are matched as substrings of everything recorded, so their order and any
        // further parameters do not matter, and the area value is left open.
        BackendRule.waitFor(() -> Backend.recorded().toString().contains("/tags/pageview?site=shopwise&page=notificationcenter")
                && Backend.recorded().toString().contains("/tags/touch?site=shopwise&link=notifications&pos=drawer&area="));

        // setPackage keeps the broadcast inside the app, so only its own receiver gets the
        // referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=flyer_ad"));
        // The referrer is matched in URL-encoded form, with = written as %3D.
        BackendRule.waitFor(() -> Backend.recorded().toString().contains("POST /pmm/ data=")
                && Backend.recorded().toString().contains("utm_source%3Dflyer_ad"));
    }
}
