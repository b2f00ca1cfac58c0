package com.fenravan.mobile.shopwise.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.fenravan.backend.Backend;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.InitContentProvider;

import org.junit.rules.ExternalResource;

import java.util.Map;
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
        port = Backend.start(port);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> setting : Backend.settings().entrySet()) {
            values.put(setting.getKey(), setting.getValue());
        }
        SWApplication.getAppContext().getContentResolver()
                .insert(Uri.parse("content://" + InitContentProvider.PROVIDER_NAME + "/init"), values);
    }

    @Override
    protected void after() {
        Backend.stop();
    }

    /** Idles the main looper (where Volley and Retrofit deliver) until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Lets the app work against the stand-in for the given time, idling the main looper. */
    public static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
