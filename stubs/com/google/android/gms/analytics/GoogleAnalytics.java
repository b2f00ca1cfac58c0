// Stand-in for Google Play services analytics: com.google.android.gms.analytics.GoogleAnalytics.
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers; nothing is ever reported anywhere. */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker configuration resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
