/*
 * Exercises the Notifications screen opened from the main screen. It covers the one-time intro
 * header, the switch rows that turn push, the weekly alarms and place monitoring on and off, the
 * sync row that asks for sign-in, and the popup shown on leaving a secondary screen while push is
 * off. The ShellScreens helpers startMain, openNotifications and click open the screens and tap
 * list rows. hasAlarm reads the scheduled alarms from Robolectric's AlarmManager shadow and
 * matches them to AlarmReceiver by notification type.
 */
package com.fenravan.mobile.shopwise.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.click;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.openNotifications;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.startMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.PushNotificationPopup;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.notifications.internal.AlarmReceiver;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification.InternalNotificationType;
import com.fenravan.mobile.shopwise.stn.GimbalPlaceListener;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.yid.YidLoginDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The Notifications screen (drawer) and the push opt-in popup on leaving a secondary screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsScreenTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The application context through which app-wide state is read, such as the push flag and the
     * alarm manager the screen changes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theScreenShowsItsIntroOnceAndItsSwitchesSetPushAlarmsGeoAndAskForSignInToSync() {
        SecondaryActivity screen = openNotifications(startMain());
        View header = screen.findViewById(R.id.notificationHeader);
        assertEquals(View.VISIBLE, header.getVisibility());
        screen.findViewById(R.id.removeHeader).performClick();
        // Dismissing the intro hides it at once. The last lines of this test show it stays hidden
        // on the next opening.
        assertEquals(View.GONE, header.getVisibility());

        // rows: 0 sync, 1 push, 2 staff picks, 3 new flyers, 4 expiring deals, 5 geo notifications
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // One click on the push row turns push on, schedules both the new flyers and expiring
        // deals alarms, and starts place monitoring, so all three are checked afterwards.
        click(list, 1);
        assertTrue(GimbalHelper.isPushNotificationEnabled(app));
        assertTrue(hasAlarm(InternalNotificationType.NEW_FLYERS) && hasAlarm(InternalNotificationType.EXPIRING_DEALS));
        assertTrue(GimbalPlaceListener.getInstance().isMonitoring());
        // Each click flips its row's switch. Row 3 turns new flyers off and row 5 turns geo
        // notifications off, while expiring deals on row 4 stays on.
        click(list, 3);
        click(list, 5);
        assertFalse(hasAlarm(InternalNotificationType.NEW_FLYERS));
        assertTrue(hasAlarm(InternalNotificationType.EXPIRING_DEALS));
        assertFalse(GimbalPlaceListener.getInstance().isMonitoring());

        // The sync row opens the sign-in dialog inside the preferences fragment. That fragment is
        // reached through two child fragment managers by their tags.
        click(list, 0);
        NotificationsPreferencesFragment preferences = (NotificationsPreferencesFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(NotificationsFragment.class.getName()).getChildFragmentManager().findFragmentByTag("notif");
        assertTrue(preferences.getChildFragmentManager().findFragmentByTag("YID_DIALOG_FRAGMENT") instanceof YidLoginDialogFragment);

        // Opening the screen again from a new main activity must keep the header gone, so the
        // dismissal is remembered beyond the first screen.
        SecondaryActivity again = openNotifications(startMain());
        assertEquals(View.GONE, again.findViewById(R.id.notificationHeader).getVisibility());
    }

    @Test
    public void leavingASecondaryScreenWithPushOffAsksOnceAndYesTurnsPushOn() {
        SecondaryActivity screen = openNotifications(startMain());
        // The popup case is set up with the screen marked as not the root of its task, as when it
        // was opened over MainActivity.
        shadowOf(screen).setIsTaskRoot(false); // opened over MainActivity

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NOTIFICATIONS_DIALOG");
        // The back press is held while the popup is up: the screen does not finish until the
        // positive button is clicked.
        assertFalse(screen.isFinishing());
        ((AlertDialog) popup.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The popup records that it was shown. Answering yes turns push on, schedules the new
        // flyers alarm and lets the screen finish.
        assertTrue(PushNotificationPopup.wasShown());
        assertTrue(GimbalHelper.isPushNotificationEnabled(app));
        assertTrue(hasAlarm(InternalNotificationType.NEW_FLYERS));
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns true if any scheduled alarm's saved intent targets AlarmReceiver and carries this
     * type as its extra. Alarms aimed at other receivers are skipped by the class name check.
     */
    private boolean hasAlarm(InternalNotificationType type) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && type == intent.getSerializableExtra(AlarmReceiver.EXTRA_INTERNAL_NOTIFICATION_TYPE)) {
                return true;
            }
        }
        return false;
    }
}
