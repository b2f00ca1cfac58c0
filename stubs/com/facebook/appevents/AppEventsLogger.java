// Stand-in for the Facebook SDK: com.facebook.appevents.AppEventsLogger. Not the real SDK.
package com.facebook.appevents;

import android.content.Context;

/** App activation is accepted and nothing is sent to Facebook. */
public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
