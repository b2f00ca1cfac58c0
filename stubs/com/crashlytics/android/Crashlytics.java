// Stand-in for Crashlytics: com.crashlytics.android.Crashlytics.
package com.crashlytics.android;

import android.util.Log;

/** Non-fatal reports go to the log instead of a crash reporting service. */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
