// Stand-in for Google Play services analytics: com.google.android.gms.analytics.Tracker.
package com.google.android.gms.analytics;

import java.util.Map;

/** Keeps the screen name it is given; hits sent through it are dropped. */
public final class Tracker {
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
