package com.fenravan.mobile.shopwise.swrve;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmReceiver;
import com.swrve.sdk.SwrveHelper;
import com.swrve.sdk.SwrveSDK;

/**
 * Used for filtering and intercepting all incoming push notifications.
 * Only Swrve pushes (with an action and a push id) are forwarded to SwSwrveGcmIntentService.
 */
public class SwrveIdentifyPushesBroadcastListener extends GcmReceiver {
    private final static String WAKE_UP_PUSH_TRIGGERED = "WAKE_UP_PUSH_TRIGGERED";

    @Override
    public void zzi (Context context, Intent intent) {
        // We only want to handle notifications received with the intent "RECEIVE"
        if (SwrveSDK.getConfig().isPushEnabled()
                && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object action = bundle.get("action");

                if (action != null) {
                    String actionValue = action.toString();//get action specified by swrve server
                    Object obj = bundle.get("_p");
                    String pushId = (obj != null) ? obj.toString() : null;
                    // A push is treated as Swrve's only when both the action and the "_p" push id
                    // are non-empty.
                    if (!SwrveHelper.isNullOrEmpty(actionValue) && !SwrveHelper.isNullOrEmpty(pushId)) {
                        ComponentName comp = new ComponentName(context.getPackageName(), SwSwrveGcmIntentService.class.getName());
                        // Redirects the intent to SwSwrveGcmIntentService so the custom
                        // notification builder is used.
                        super.zzi(context, intent.setComponent(comp));
                        return;
                    }
                }
            }
        }
    }
}
