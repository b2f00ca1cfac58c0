// Stand-in for the Swrve SDK: com.swrve.sdk.SwrveSDK.
package com.swrve.sdk;

import android.app.Activity;
import android.content.Context;

import com.swrve.sdk.config.SwrveConfig;

import java.util.Map;

/**
 * The Swrve entry point and the instance it creates. Nothing is sent to a server: lifecycle
 * calls, events and user updates are accepted and dropped, and no resources ever arrive.
 */
public class SwrveSDK {
    private static SwrveSDK instance;

    private final SwrveConfig config = new SwrveConfig();
    private ISwrveResourcesListener resourcesListener;

    private SwrveSDK() {
    }

    /**
     * appId and apiKey are ignored here, while the Swrve SDK uses them to identify the app; repeat
     * calls return the first instance.
     */
    public static synchronized SwrveSDK createInstance(Context context, int appId, String apiKey) {
        if (instance == null) {
            instance = new SwrveSDK();
        }
        return instance;
    }

    /** Null until createInstance is called. */
    public static SwrveSDK getInstance() {
        return instance;
    }

    public static SwrveConfig getConfig() {
        return instance.config;
    }

    public static void setResourcesListener(ISwrveResourcesListener listener) {
        instance.resourcesListener = listener;
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause() {
    }

    public void onDestroy(Activity activity) {
    }

    public void onLowMemory() {
    }

    public void event(String name) {
    }

    public void userUpdate(Map<String, String> attributes) {
    }
}
