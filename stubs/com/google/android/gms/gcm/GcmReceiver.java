// Stand-in for Google Play services GCM: com.google.android.gms.gcm.GcmReceiver.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM broadcasts and hands each intent to zzi, which starts the service the intent
 * names (subclasses override zzi to pick the service).
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        zzi(context, intent);
    }

    public void zzi(Context context, Intent intent) {
        if (intent.getComponent() != null) {
            context.startService(intent);
        }
    }
}
