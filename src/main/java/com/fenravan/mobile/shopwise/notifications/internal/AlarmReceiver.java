/*
 * Dispatches alarm broadcasts by the internal notification type carried in the intent.
 * Expiring-deals and welcome alarms post their notification through InternalNotification, and
 * new-flyer alarms start a background service. Any other broadcast schedules the welcome
 * notification, but only while the "WELCOME" preference is still false.
 */
package com.fenravan.mobile.shopwise.notifications.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.NewFlyersNotifIntentService;
import com.fenravan.utils.Preferences;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Extra key whose value must be a serialized InternalNotificationType; when the extra is
     * missing the type is null and the broadcast falls through to the welcome check.
     */
    public static final String EXTRA_INTERNAL_NOTIFICATION_TYPE = "EXTRA_INTERNAL_NOTIFICATION_TYPE";

    @Override
    public void onReceive(Context context, Intent intent) {

        InternalNotification.InternalNotificationType type = (InternalNotification.InternalNotificationType) intent.getSerializableExtra(EXTRA_INTERNAL_NOTIFICATION_TYPE);

        if (type == InternalNotification.InternalNotificationType.EXPIRING_DEALS){

            // Defaults to one day, which is kept when the configured value is absent or not an
            // integer.
            int expiringDealsDaysBroadcast = 1;

            try {
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text, so an unset property also keeps the default.
                expiringDealsDaysBroadcast = Integer.parseInt(SWApplication.getProperty(ConfigValues.EXPIRING_DEALS_NOTIFICATION_EXPIRE_IN.toString()));
            } catch (NumberFormatException e) {/* ignored */}

            InternalNotification.get().notifyDealsAboutToExpire(context, expiringDealsDaysBroadcast);
        }
        else if (type == InternalNotification.InternalNotificationType.NEW_FLYERS){
            NewFlyersNotifIntentService.start(context);
        }
        else if (type == InternalNotification.InternalNotificationType.WELCOME){
            InternalNotification.get().notifyWelcome(context);
        }
        else if (!Preferences.getBoolean(context, "WELCOME")){
            // Broadcasts with no type, or with one not handled above, reach this branch and
            // schedule the welcome alarm for the next welcome time.
            InternalNotification.get().scheduleNotifications(context, InternalNotification.InternalNotificationType.WELCOME, InternalNotification.get().getNextWelcomeNotificationTime(), 0L);
        }
    }
}
