// Stand-in for the Swrve SDK: com.swrve.sdk.gcm.SwrveGcmIntentService.
package com.swrve.sdk.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.swrve.sdk.SwrveHelper;

/**
 * Shows a Swrve push as a notification. The message text is the "text" extra; a push without it
 * is ignored. Tapping the notification opens the activity the SWRVE_PUSH_ACTIVITY meta-data names
 * (else the app's launcher activity) with the push extras under "notification".
 */
public class SwrveGcmIntentService extends IntentService {

    public SwrveGcmIntentService() {
        super("SwrveGcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle msg = intent == null ? null : intent.getExtras();
        String msgText = msg == null ? null : msg.getString("text");
        // Only the text extra is checked here; the Swrve SDK also requires its push identifier
        // "_p" and ignores a push without it.
        if (SwrveHelper.isNullOrEmpty(msgText)) {
            return;
        }
        NotificationCompat.Builder builder = createNotificationBuilder(msgText, msg);
        Intent open = createIntent();
        if (open != null) {
            open.putExtra("notification", msg);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /** The activity named by the SWRVE_PUSH_ACTIVITY meta-data, else the launcher activity. */
    private Intent createIntent() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            String pushActivity = metaData == null ? null : metaData.getString("SWRVE_PUSH_ACTIVITY");
            if (!SwrveHelper.isNullOrEmpty(pushActivity)) {
                return new Intent().setClassName(this, pushActivity.startsWith(".") ? getPackageName() + pushActivity : pushActivity);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to the launcher activity
        }
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
    }

    public NotificationCompat.Builder createNotificationBuilder(String msgText, Bundle msg) {
        return new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(msgText)
                .setAutoCancel(true);
    }
}
