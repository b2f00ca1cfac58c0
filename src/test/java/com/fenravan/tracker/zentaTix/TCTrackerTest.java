/*
 * Checks that a page view tracked through YPTracker turns into ZentaTix hits without leaving the
 * machine. The container configuration asset is read, its hit host is rewritten to a loopback
 * address, and the result is stored in shared preferences before TCTracker is initialised. A local
 * broadcast receiver collects the URL of every HTTP request the tracker announces, and the test
 * counts and inspects those URLs.
 */
package com.fenravan.tracker.zentaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.fenravan.tracker.YPTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TCTrackerTest {

    @Test
    public void aPageViewBecomesAHitCarryingThePageName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Filled by the receiver below; its order is the order in which the requests were
        // announced.
        final List<String> hits = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                hits.add(intent.getStringExtra("url"));
            }
        }, new IntentFilter("TCNotification: HTTP Request"));
        // The container's hit URL points at this machine, so no hit leaves it.
        String conf = new java.util.Scanner(context.getAssets().open("TCConf_1206_33")).useDelimiter("\\A").next()
                .replace("https://hits.zentatix.example/", "http://127.0.0.1:1/");
        // commit writes synchronously, so the rewritten configuration is stored before
        // initZentaTix runs; the preference key repeats the asset name.
        context.getSharedPreferences("MySharedPreferencesTC", Context.MODE_PRIVATE).edit().putString("TCConf_1206_33", conf).commit();
        // Initialisation order matters: the ZentaTix container is set up from the stored
        // configuration first, then TCTracker.init is called.
        TCTracker.initZentaTix(context);
        TCTracker.init("shopwise", "ad-42");

        TCPage page = new TCPage();
        page.setName("homepage");
        YPTracker.track(page);
        // The hits are announced through queued work, so the main looper is idled before the list
        // is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, hits.size()); // one hit per tag of the container: page view, then touch
        assertTrue(hits.get(0), hits.get(0).startsWith("http://127.0.0.1:1/pageview?"));
        assertTrue(hits.get(0), hits.get(0).contains("page=homepage"));
    }
}
