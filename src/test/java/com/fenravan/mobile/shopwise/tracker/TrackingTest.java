package com.fenravan.mobile.shopwise.tracker;

import static com.fenravan.mobile.shopwise.testing.ShellScreens.openNotifications;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.startMain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenravan.backend.Backend;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.tracker.zentaTix.TCTracker;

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
        Uri server = Uri.parse(SWApplication.getProperty("DSL_API_BASE_URL"));
        String tags = server.getScheme() + "://" + server.getEncodedAuthority() + "/tags/";
        // the tag manager's container as last downloaded: a page view tag and a touch tag, sent to the stand-in
        String conf = "<container siteID=\"1206\" frequency=\"86400000\">"
                + "<tag libID=\"-1\" url=\"" + tags + "pageview\"><variable key=\"site\">#pg_site#</variable><variable key=\"page\">#pg_name#</variable></tag>"
                + "<tag libID=\"-1\" url=\"" + tags + "touch\"><variable key=\"link\">#lk_name#</variable><variable key=\"pos\">#lk_pos#</variable></tag>"
                + "</container>";
        app.getSharedPreferences("MySharedPreferencesTC", Context.MODE_PRIVATE).edit().putString("TCConf_1206_33", conf).commit();
        TCTracker.initZentaTix(app);

        openNotifications(startMain()); // the drawer's touch, then the screen's page view
        BackendRule.waitFor(() -> Backend.recorded().toString().contains("/tags/pageview?site=shopwise&page=notificationcenter")
                && Backend.recorded().toString().contains("/tags/touch?link=notifications&pos=drawer"));

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=flyer_ad"));
        BackendRule.waitFor(() -> Backend.recorded().toString().contains("POST /pmm/ data=")
                && Backend.recorded().toString().contains("utm_source%3Dflyer_ad"));
    }
}
