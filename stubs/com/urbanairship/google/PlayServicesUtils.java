// Stand-in for the Urban Airship SDK: com.urbanairship.google.PlayServicesUtils. Not the real SDK.
package com.urbanairship.google;

import android.content.Context;

/** Reports no Play Store, so there is never a Play Services error to resolve. */
public class PlayServicesUtils {

    public static boolean isGooglePlayStoreAvailable() {
        return false;
    }

    public static void handleAnyPlayServicesError(Context context) {
    }
}
