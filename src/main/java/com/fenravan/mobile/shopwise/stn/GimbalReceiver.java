/*
 * Routes three broadcasts to GimbalManager: boot completion, the scheduled location-update alarm
 * and connectivity changes. The boot action and a connection always start monitoring. The alarm
 * starts or stops it according to its extra, and losing connectivity stops it.
 */
package com.fenravan.mobile.shopwise.stn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.fenravan.utils.network.connectivity.Connectivity;

/**
 * Listen to boot, alarm and connectivity events
 */
public class GimbalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Actions other than the three cases fall through the switch with no effect.
        switch (intent.getAction()) {
            case GimbalManager.BOOT_COMPLETED:
                Log.d("Gimbal", " LocationUpdateService Alarm received:" + GimbalManager.BOOT_COMPLETED);
                GimbalManager.startService();
                break;
            case GimbalManager.SHOPWISE_GIMBAL_LOCATION_UPDATE:
                Log.d("Gimbal", " LocationUpdateService Alarm received:" + GimbalManager.SHOPWISE_GIMBAL_LOCATION_UPDATE);
                // A missing START_SERVICE extra defaults to true, so the alarm then starts
                // monitoring.
                if (intent.getBooleanExtra(GimbalManager.START_SERVICE, true)) {
                    GimbalManager.startService();
                } else {
                    GimbalManager.stopService();
                }
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // Both branches go through the postponed-location check in GimbalManager before
                // touching monitoring.
                if (Connectivity.isConnected(context)){
                    GimbalManager.startService();
                } else {
                    GimbalManager.stopService();
                }
                break;
        }
    }
}
