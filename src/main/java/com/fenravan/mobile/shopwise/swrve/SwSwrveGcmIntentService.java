/*
 * Builds the notification shown for an incoming Swrve push, with the app name as title, the
 * message text as both the collapsed text and the expanded big-text body, and the status icon.
 * Tapping dismisses it through auto-cancel, and on Lollipop and later the accent colour is applied
 * too.
 */
package com.fenravan.mobile.shopwise.swrve;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.swrve.sdk.gcm.SwrveGcmIntentService;
import com.fenravan.mobile.shopwise.R;

public class SwSwrveGcmIntentService extends SwrveGcmIntentService
{

    @Override
    public NotificationCompat.Builder createNotificationBuilder (String msgText, Bundle msg)
    {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder.setContentTitle(getApplicationContext().getString(R.string.app_name));
        notificationBuilder.setContentText(msgText);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.shopwise_status_notif);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msgText);
        notificationBuilder.setStyle(bigTextStyle);
        // setColor is gated to Lollipop (API 21) and later, so older releases show the
        // notification without the accent colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getApplicationContext().getResources().getColor(R.color.ypYellow));
        }
        return notificationBuilder;
    }
}
