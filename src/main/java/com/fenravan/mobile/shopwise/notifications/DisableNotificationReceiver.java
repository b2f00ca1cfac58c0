/*
 * Turns off one kind of internal notification from a broadcast: it reads the notification type
 * from the intent extra, disables that type through InternalNotification, cancels any shown
 * notification with that type's id and shows a long toast confirming the change.
 */
package com.fenravan.mobile.shopwise.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;

public class DisableNotificationReceiver extends BroadcastReceiver {
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sender must put an InternalNotificationType under EXTRA_TYPE, since the next steps
        // use it and its notificationId.
        InternalNotification.InternalNotificationType type = (InternalNotification.InternalNotificationType) intent.getSerializableExtra(EXTRA_TYPE);
        InternalNotification.get().enableNotifications(type, context, false);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(type.notificationId);
        Toast.makeText(context, R.string.notification_type_disabled, Toast.LENGTH_LONG).show();
    }
}
