// Stand-in for the Urban Airship SDK: com.urbanairship.UAirship. Not the real SDK.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.push.PushManager;

/**
 * The Airship singleton. takeOff creates it; nothing is sent to Airship. As in the SDK, shared()
 * needs takeOff to have run first.
 */
public class UAirship {
    private static UAirship shared;

    private final PushManager pushManager = new PushManager();
    private final Analytics analytics = new Analytics();

    public static void takeOff(Application application, AirshipConfigOptions options) {
        // Each call here makes a new instance, dropping stored tags; the Airship SDK ignores a
        // second takeOff.
        shared = new UAirship();
    }

    public static UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
