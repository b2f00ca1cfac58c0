package com.fenravan.mobile.shopwise.swrve;

import android.util.Log;

import com.swrve.sdk.ISwrveResourcesListener;

/**
 * Notified when resources are updated by the server; only logs the update.
 */
public class SwrveResourceListener implements ISwrveResourcesListener {

    /**
     * Only logs the update.
     */
    @Override
    public void onResourcesUpdated() {
        Log.d("Swrve", "onResourcesUpdated()");
    }
}
