// Stand-in for the Gimbal SDK: com.gimbal.android.Gimbal. Not the real SDK.
package com.gimbal.android;

import android.app.Application;

/** Entry point of the Gimbal SDK; accepts the key and contacts no Gimbal service. */
public class Gimbal {

    public static void setApiKey(Application application, String key) {
    }
}
