// Stand-in for Google Play services ads: com.google.android.gms.ads.identifier.AdvertisingIdClient.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    /** Answers as for a user who opted out of ad personalisation: the all-zero id. */
    public static Info getAdvertisingIdInfo(Context context) {
        // Never throws here, while Play services throws when this is called on the main thread.
        return new Info("00000000-0000-0000-0000-000000000000");
    }

    public static final class Info {
        private final String advertisingId;

        public Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }
}
