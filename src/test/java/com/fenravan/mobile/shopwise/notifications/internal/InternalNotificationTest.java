/*
 * Fires internal notification alarms through Robolectric's AlarmManager shadow and checks the
 * notifications they post: what a tap opens, what an action does, and which Action each carries.
 * The first test saves a favourite deal expiring soon, turns expiring deals on and fires its
 * alarm. It then follows the tap intent through MainActivity to SecondaryActivity, sends the
 * notification's first action and expects both the notification and the alarm to be gone. The
 * second test fires the welcome alarm set at start and posts a new flyers notification directly.
 * alarm and tapAction fetch the scheduled alarm for a type and the Action a notification opens.
 */
package com.fenravan.mobile.shopwise.notifications.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification.InternalNotificationType;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.opportunities.OpportunityDetailFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class InternalNotificationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theExpiringDealsAlarmPostsANotificationThatOpensTheDealAndWhoseActionTurnsTheTypeOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Now plus 30 hours, written in the format the deal JSON's expires_at uses. At noon, for
        // example, this gives 18:00 the next day.
        String expires = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 30 * 3600 * 1000L));
        // Only the id and the expiry are set; Gson leaves every field missing from the JSON at its
        // default.
        Opportunity deal = new Gson().fromJson("{\"result\":{\"id\":\"7001\",\"expires_at\":\"" + expires + "\"}}", Opportunity.class);
        FavouritesManager.get().addFavourite("7001", FavouritesManager.Type.DEAL, deal);
        InternalNotification.get().enableNotifications(InternalNotificationType.EXPIRING_DEALS, app, true);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the alarm that the enable call scheduled, so enabling the type must have scheduled
        // one.
        alarms.fireAlarm(alarm(alarms, InternalNotificationType.EXPIRING_DEALS));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(InternalNotificationType.EXPIRING_DEALS.notificationId);
        // The intent saved in the tap's PendingIntent targets MainActivity, not the detail screen
        // directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Profile.get().setGender("M");
        // Building MainActivity from the tap intent replays the tap. The permission and gender set
        // just above let it start like a returning user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Started intents are popped one by one until the SecondaryActivity one, skipping anything
        // started before it.
        while (!SecondaryActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity(); // the city picker may come first
        }
        assertEquals(OpportunityDetailFragment.class.getName(), opened.getStringExtra(SecondaryActivity.FRAGMENT_CLASS_NAME));

        // Sending the first action's PendingIntent runs its handler. After idling, the
        // notification must be cancelled and the type's alarm removed.
        notification.actions[0].actionIntent.send(); // "Turn off"
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(InternalNotificationType.EXPIRING_DEALS.notificationId));
        assertNull(alarm(alarms, InternalNotificationType.EXPIRING_DEALS));
    }

    @Test
    public void theWelcomeAndNewFlyersNotificationsKeepTheirOwnActions() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Idling runs the start-up work that schedules the welcome alarm, so the lookup on the
        // next line can find it.
        shadowOf(Looper.getMainLooper()).idle();
        alarms.fireAlarm(alarm(alarms, InternalNotificationType.WELCOME)); // set at start
        shadowOf(Looper.getMainLooper()).idle();
        // what NewFlyersNotifIntentService posts on the new flyers alarm
        DslDealer dealer = new Gson().fromJson("{\"dealerId\":\"12\",\"dealerName\":\"Maxi\",\"numFlyer\":1,\"flyers\":[{\"id\":\"555\"}]}", DslDealer.class);
        InternalNotification.get().notifyNewFlyers(app, Collections.singletonList(dealer), false);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Action welcome = tapAction(shadowOf(nm).getNotification(InternalNotificationType.WELCOME.notificationId));
        Action newFlyers = tapAction(shadowOf(nm).getNotification(InternalNotificationType.NEW_FLYERS.notificationId));
        assertEquals("homepage", welcome.getString(ActionTypeInputKey.SECTION));
        assertEquals("flyer", newFlyers.getString(ActionTypeInputKey.ACTION));
        assertEquals("555", newFlyers.getString(ActionTypeInputKey.FLYER_ID));
    }

    /**
     * Reads the Action stored under Action.EXTRA_ACTION in the notification's tap intent.
     */
    private static Action tapAction(Notification notification) {
        return (Action) shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra(Action.EXTRA_ACTION);
    }

    /**
     * Returns the first scheduled alarm whose saved intent carries this type as its extra, or null
     * if none does. The turn-off check relies on that null.
     */
    private static ScheduledAlarm alarm(ShadowAlarmManager alarms, InternalNotificationType type) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getSerializableExtra(AlarmReceiver.EXTRA_INTERNAL_NOTIFICATION_TYPE) == type) {
                return alarm;
            }
        }
        return null;
    }
}
