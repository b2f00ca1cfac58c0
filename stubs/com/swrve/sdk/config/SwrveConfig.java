// Stand-in for the Swrve SDK: com.swrve.sdk.config.SwrveConfig.
package com.swrve.sdk.config;

import com.swrve.sdk.SwrveHelper;

/** SDK settings; push is enabled exactly when a GCM sender id is set. */
public class SwrveConfig {
    private String senderId;
    private boolean pushEnabled;

    public static SwrveConfig withPush(String senderId) {
        return new SwrveConfig().setSenderId(senderId);
    }

    public SwrveConfig setSenderId(String senderId) {
        this.senderId = senderId;
        this.pushEnabled = !SwrveHelper.isNullOrEmpty(senderId);
        return this;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }
}
