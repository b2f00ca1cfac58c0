/*
 * Base class for vendors. Once registered on the local hit-execute broadcast, every hit arrives in
 * onReceive, which filters by libID and runs initVendor once before the first processHit. libID
 * must be set before any hit arrives, or onReceive throws NullPointerException.
 */
package com.zentatix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * A vendor receives the executed hits whose tag has its library ID, is initialised with the first
 * one, and sends each.
 */
public abstract class TCVendor extends BroadcastReceiver implements ITCEventListener {
    protected String libID;
    protected Context appContext;
    protected int sentHit;
    /**
     * Set after the first matching hit, so initVendor is never called again.
     */
    private boolean initialized;

    protected abstract void initVendor(TCHit hit);

    protected abstract void processHit(TCHit hit);

    @Override
    public void onReceive(Context context, Intent intent) {
        final TCHit hit = intent.getParcelableExtra("data");
        if (hit != null && libID.equals(hit.tag.libID)) {
            if (!initialized) {
                initVendor(hit);
                initialized = true;
            }
            processHit(hit);
        }
    }

    @Override
    public void registerBroadcastReceiver(Context c) {
        appContext = c;
        LocalBroadcastManager.getInstance(c).registerReceiver(this, new IntentFilter("TCNotification: Hit Execute"));
    }
}
