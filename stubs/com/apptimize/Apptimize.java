// Stand-in for the Apptimize SDK: com.apptimize.Apptimize.
package com.apptimize;

import android.content.Context;

/** A/B testing without a server: setup and tracked events are accepted and dropped. */
public class Apptimize {

    /**
     * The Apptimize SDK starts itself with the app key here; this stub ignores both arguments and
     * does nothing.
     */
    public static void setup(Context context, String appKey) {
    }

    public static void track(String eventName) {
    }
}
