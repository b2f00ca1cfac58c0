// Stand-in for the Urban Airship SDK: com.urbanairship.AirshipConfigOptions. Not the real SDK.
package com.urbanairship;

import android.content.Context;

/** Airship settings; the defaults are all empty since no airshipconfig file is read. */
public class AirshipConfigOptions {
    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public String gcmSender;
    public boolean inProduction;

    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
