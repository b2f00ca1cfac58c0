/*
 * A JUnit rule that runs the Backend test server for every test and points the app at it. before
 * resets singletons an earlier test left behind, starts the server on the shared port, and inserts
 * the server's settings through InitContentProvider. It then rewrites the tracker's stored
 * container so hits go to the same server, and only after that initializes TCTracker. after stops
 * the server and resets the singletons again. waitFor and settle let tests pump the main looper
 * while the server answers on other threads.
 */
package com.fenravan.mobile.shopwise.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.fenravan.backend.Backend;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.InitContentProvider;
import com.fenravan.mobile.shopwise.event.EventsHelper;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.NewFlyersNotifIntentService;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.NewFlyersWidgetIntentService;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealerRequest;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsSyncIntentService;
import com.fenravan.mobile.shopwise.nearby.NearByRequest;
import com.fenravan.mobile.shopwise.onboarding.FlyerDealersIntentService;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.permissions.Permissions;
import com.fenravan.mobile.shopwise.yid.YIDSessionManager;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.tracker.zentaTix.TCTracker;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in on a free loopback port and points the app's settings at it the way an outside tool
 * does: an insert into InitContentProvider.
 */
public class BackendRule extends ExternalResource {

    /**
     * One port for the whole run: the app's API clients keep their endpoint once built, so every test's stand-in
     * listens where the first one did (each starts with a fresh data set).
     */
    private static int port;

    @Override
    protected void before() throws Throwable {
        // Reset here as well as in after, so this test starts from empty singletons even if the
        // class that ran before it did not use this rule.
        newProcess();
        // port is 0 until the first start; the port returned is stored and passed back on every
        // later start.
        port = Backend.start(port);
        ContentValues values = new ContentValues();
        // Copies every setting the server reports into one ContentValues, so a single insert
        // overrides them all together.
        for (Map.Entry<String, String> setting : Backend.settings().entrySet()) {
            values.put(setting.getKey(), setting.getValue());
        }
        Context app = SWApplication.getAppContext();
        // This is the insert SettingsProviderTest checks; the provider stores the values and
        // applies them to the app's settings.
        app.getContentResolver().insert(Uri.parse("content://" + InitContentProvider.PROVIDER_NAME + "/init"), values);
        // The tag manager's container as if downloaded for this machine: its hits go to the stand-in.
        String container = new Scanner(app.getAssets().open("TCConf_1206_33")).useDelimiter("\\A").next()
                .replace("https://hits.zentatix.example/", "http://127.0.0.1:" + port + "/tags/");
        // The Scanner with the \A delimiter read the whole asset as one string. commit writes it
        // under the asset's name before TCTracker is initialized on the next line and reads it.
        app.getSharedPreferences("MySharedPreferencesTC", Context.MODE_PRIVATE).edit().putString("TCConf_1206_33", container).commit();
        TCTracker.initZentaTix(app);
    }

    @Override
    protected void after() {
        // The server stops first; port keeps its value in the static field for the next test.
        Backend.stop();
        // Before the next test's app starts (a rule runs after it has).
        newProcess();
        // The test's screens are never destroyed, so they would stay registered with the city manager (a singleton)
        // and be told of the next test's city.
        YpCityManager.get().unregisterAll();
    }

    /** Idles the main looper (where Volley and Retrofit deliver) until the condition holds, for at most a minute of real time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time because the server answers on real threads. The
        // condition is checked after every idle, so one that already holds returns after a single
        // pass.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The 20 ms pause gives the server and network threads time to post their results to
            // the main looper.
            Thread.sleep(20);
        }
        // After sixty seconds without the condition holding, the test fails instead of hanging.
        throw new AssertionError("timed out waiting for the app");
    }

    /** Lets the app work against the stand-in for the given time, idling the main looper. */
    public static void settle(long millis) throws InterruptedException {
        // Unlike waitFor this always runs for the whole time given, idling every 20 ms; zero or a
        // negative time returns at once.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Each test is a new process of the app, but the JVM keeps the singletons an earlier test's app left: the stores'
     * open databases, the services' and requests' running flags, the profile and sign-in, the permission listeners,
     * the city picker's state. Drops them.
     */
    public static void newProcess() {
        // Closed before its instance is dropped, so the database an earlier test opened is
        // released.
        FlyersSnapshotsManager.get().close();
        // Closed only when the static field holds an instance; otherwise there is nothing open to
        // release.
        if (ReflectionHelpers.getStaticField(FavouritesManager.class, "favouritesManager") != null) {
            FavouritesManager.get().close();
        }
        // All three static fields are nulled, so no favourites from an earlier test stay in
        // memory.
        for (String field : new String[]{"favouritesManager", "favouriteDeals", "favouriteFlyers"}) {
            ReflectionHelpers.setStaticField(FavouritesManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(FlyersSnapshotsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(Profile.class, "instance", null);
        ReflectionHelpers.setStaticField(Permissions.class, "instance", null);
        // Dropping the session and profile and clearing sInitialized leaves the sign-in manager as
        // it is before its first initialization.
        for (String field : new String[]{"sSession", "sProfile"}) {
            ReflectionHelpers.setStaticField(YIDSessionManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(YIDSessionManager.class, "sInitialized", false);
        // These flags may be left true by earlier services and requests; clearing them keeps this
        // test's app from seeing that work as still running.
        ReflectionHelpers.setStaticField(SnapshotsSyncIntentService.class, "isSyncing", false);
        ReflectionHelpers.setStaticField(FlyerDealersIntentService.class, "isRunning", false);
        ReflectionHelpers.setStaticField(FlyerDealerRequest.class, "isAlarmActive", false);
        ReflectionHelpers.setStaticField(NewFlyersNotifIntentService.class, "isRunning", false);
        ReflectionHelpers.setStaticField(NewFlyersWidgetIntentService.class, "isRunning", false);
        ReflectionHelpers.setStaticField(NearByRequest.class, "isRequesting", false);
        // An earlier app's request still in flight would hold every later caller in its queue.
        ReflectionHelpers.setStaticField(EventsHelper.class, "isRequestInProgress", false);
        // The instance is dropped along with the flag, so the next events request starts without
        // an earlier queue.
        ReflectionHelpers.setStaticField(EventsHelper.class, "instance", null);
        // The city manager is shared by every test, so only its flag is reset here.
        ReflectionHelpers.setField(YpCityManager.get(), "mLocationActivityShown", false);
    }
}
