package com.fenravan.ypcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens to {@link com.fenravan.ypcity.model.City} expiration alarms and notifies YpCity that the
 * current city is expired
 */
public class YpCityExpirationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs when the city expiration alarm fires and hands the context on so that YpCityManager
        // can react to the expired current city.
        YpCityManager.get().notifyCityHasExpired(context);
    }

}
