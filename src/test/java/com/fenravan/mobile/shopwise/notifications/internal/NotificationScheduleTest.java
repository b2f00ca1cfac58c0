/*
 * Checks when the internal notification alarms fire. New flyers repeats weekly on Thursday at
 * 18:00, expiring deals repeats weekly on two days at 18:00, and a one-shot welcome alarm is set
 * at start. The alarms helper collects the scheduled AlarmReceiver alarms of one type from the
 * AlarmManager shadow, and assertWeekly checks one of them against the test's start time. The
 * welcome test also shows that once the welcome is marked shown, the next AlarmReceiver broadcast
 * leaves no welcome alarm behind.
 */
package com.fenravan.mobile.shopwise.notifications.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification.InternalNotificationType;
import com.fenravan.utils.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The notification alarms' schedule, as the settings (settings.properties) set it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationScheduleTest {

    /**
     * The repeat interval both weekly alarms must have: 7 × 24 × 3600 × 1000 = 604,800,000 ms.
     */
    private static final long WEEK = 7 * 24 * 3600 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void newFlyersAndExpiringDealsRepeatWeeklyOnTheirDaysAt18hAndAreCancelledWhenTurnedOff() {
        // Taken before scheduling, so every trigger must fall after it and no more than a week
        // later.
        long now = System.currentTimeMillis();
        InternalNotification.get().enableNotifications(InternalNotificationType.NEW_FLYERS, app, true);
        InternalNotification.get().enableNotifications(InternalNotificationType.EXPIRING_DEALS, app, true);

        List<ScheduledAlarm> newFlyers = alarms(InternalNotificationType.NEW_FLYERS);
        List<ScheduledAlarm> expiring = alarms(InternalNotificationType.EXPIRING_DEALS);
        assertEquals(1, newFlyers.size());
        // Expiring deals uses two alarms, one for each of its days, each repeating weekly.
        assertEquals(2, expiring.size());
        assertWeekly(newFlyers.get(0), now, Calendar.THURSDAY);
        List<Integer> days = new ArrayList<>();
        for (ScheduledAlarm alarm : expiring) {
            // Passing -1 skips the per-alarm day check. The days are collected and checked
            // together below, whatever order the list is in.
            days.add(assertWeekly(alarm, now, -1));
        }
        assertTrue(days.toString(), days.contains(Calendar.TUESDAY) && days.contains(Calendar.FRIDAY));

        InternalNotification.get().enableNotifications(InternalNotificationType.NEW_FLYERS, app, false);
        InternalNotification.get().enableNotifications(InternalNotificationType.EXPIRING_DEALS, app, false);
        // Turning both types off must cancel every alarm of either type.
        assertEquals(0, alarms(InternalNotificationType.NEW_FLYERS).size() + alarms(InternalNotificationType.EXPIRING_DEALS).size());
    }

    @Test
    public void theWelcomeAlarmIsSetAtStartInsideItsHoursUntilTheWelcomeWasShown() {
        long now = System.currentTimeMillis();
        // Idling runs the start-up work, which schedules the welcome alarm.
        shadowOf(Looper.getMainLooper()).idle();

        List<ScheduledAlarm> welcome = alarms(InternalNotificationType.WELCOME);
        assertEquals(1, welcome.size());
        long at = welcome.get(0).triggerAtTime;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(at);
        // 10:00 to 20:00, at least the wait after the launch, at most until the next day's start
        assertTrue(cal.getTime().toString(), cal.get(Calendar.HOUR_OF_DAY) >= 10 && cal.get(Calendar.HOUR_OF_DAY) < 20);
        // Launched at 21:00, for example, a trigger at 10:00 the next day is 13 hours later and
        // passes both this check and the hour check above.
        assertTrue(at > now && at < now + 24 * 3600 * 1000L);
        // An interval of 0 means the welcome alarm is one-shot, not repeating.
        assertEquals(0, welcome.get(0).interval);

        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(welcome.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the alarm records in Preferences that the welcome was shown.
        assertTrue(Preferences.getBoolean(app, InternalNotification.WELCOME));
        // A broadcast to AlarmReceiver with no type extra. With the welcome already shown, no
        // welcome alarm may be left afterwards.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms(InternalNotificationType.WELCOME).size());
    }

    /** Checks the alarm fires weekly at 18:00 within the coming week (on the given day, if any) and gives its day. */
    private static int assertWeekly(ScheduledAlarm alarm, long now, int dayOfWeek) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarm.triggerAtTime);
        // The interval must be exactly one week, so the alarm keeps firing on the same weekday.
        assertEquals(WEEK, alarm.interval);
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + WEEK);
        assertEquals(18, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, cal.get(Calendar.MINUTE));
        // Any value of 0 or less skips the weekday check; Calendar numbers its weekdays from 1,
        // which is Sunday.
        if (dayOfWeek > 0) {
            assertEquals(dayOfWeek, cal.get(Calendar.DAY_OF_WEEK));
        }
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Gathers every scheduled alarm aimed at AlarmReceiver with this type. It returns a list
     * rather than a boolean so the tests can check how many there are.
     */
    private List<ScheduledAlarm> alarms(InternalNotificationType type) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && type == intent.getSerializableExtra(AlarmReceiver.EXTRA_INTERNAL_NOTIFICATION_TYPE)) {
                found.add(alarm);
            }
        }
        return found;
    }
}
