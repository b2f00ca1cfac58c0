// Stand-in for the Urban Airship SDK: com.urbanairship.analytics.Analytics. Not the real SDK.
package com.urbanairship.analytics;

import android.location.Location;

/** Accepts analytics and sends nothing. */
public class Analytics {

    public void recordLocation(Location location) {
    }
}
