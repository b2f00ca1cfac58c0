/*
 * Traces a push message from the broadcast to the screen it opens. With notifications enabled, a
 * receive broadcast starts SwSwrveGcmIntentService, which is run by hand and posts a notification
 * with the pushed text. The notification's tap intent targets SwrveBaseActivity, and building that
 * activity starts SecondaryActivity on NotificationsFragment. The Action it carries has the push
 * medium and the pushed title as its campaign.
 */
package com.fenravan.mobile.shopwise.swrve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.flyers.migration.FlyerDataMigratorService;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.notifications.GimbalHelper;
import com.fenravan.mobile.shopwise.notifications.NotificationsFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwrvePushTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aSwrvePushShowsANotificationWhoseTapOpensThePushedAction() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the broadcast, so the opt-in is already in place when the service handles the
        // push.
        GimbalHelper.enablePushNotification(true); // the user's opt-in

        // text and title come back below as the notification text and the campaign name; the
        // package keeps the broadcast inside the app.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("_p", "4711").putExtra("text", "New deals for you")
                .putExtra("action", "show").putExtra("section", "notification").putExtra("title", "Your alerts");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // Skips FlyerDataMigratorService starts that the app queued at startup, so the next
        // started service should be the push handler.
        while (FlyerDataMigratorService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService(); // started with the app
        }
        assertEquals(SwSwrveGcmIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the recorded
        // intent and its handler is called directly.
        Robolectric.buildIntentService(SwSwrveGcmIntentService.class, service).create().handleIntent();

        // The push's notification is read as the first one the notification manager holds.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("New deals for you", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SwrveBaseActivity.class.getName(), tap.getComponent().getClassName());
        // Building this activity is what starts the pushed screen; the started intent is then read
        // from the application's queue.
        Robolectric.buildActivity(SwrveBaseActivity.class, tap).setup();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SecondaryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NotificationsFragment.class.getName(), started.getStringExtra(SecondaryActivity.FRAGMENT_CLASS_NAME));
        Action action = (Action) started.getSerializableExtra(Action.EXTRA_ACTION);
        // pushnotif comes from the app, since the broadcast carries no medium extra.
        assertEquals("pushnotif", action.getCampaign().getYpmedium());
        assertEquals("Your alerts", action.getCampaign().getYpcampaign());
    }
}
