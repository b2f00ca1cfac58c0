/*
 * Starts each flyer service the way the app does: by an alarm, by onboarding, by the home screen
 * or by the application's start. It then checks what the service leaves behind: a posted
 * notification, a saved preference, widget rows, an EventBus event, or migrated favourites and
 * snapshots. Each test ends with FlyersScreens.runStartedService, which takes the intent the app
 * queued for the service and runs it. The service therefore runs only after the test has set up
 * the city, favourites or old data it needs.
 */
package com.fenravan.mobile.shopwise.flyers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealerRequest;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.NewFlyersNotifIntentService;
import com.fenravan.mobile.shopwise.flyers.migration.FlyerDataMigratorService;
import com.fenravan.mobile.shopwise.flyers.migration.OldDealer;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager.SnapshotRequestType;
import com.fenravan.mobile.shopwise.notifications.internal.AlarmReceiver;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification.InternalNotificationType;
import com.fenravan.mobile.shopwise.onboarding.FlyerDealersIntentService;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.utils.Preferences;
import com.fenravan.ypcity.YpCityManager;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** The flyer services, each from what starts it, run as Android runs a started service. */
@RunWith(RobolectricTestRunner.class)
public class FlyerServicesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void closeScreens() {
        FlyersScreens.closeScreens();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Sport Alpha has dealer id "6", the same id the migration tests give the old Sport Alpha
     * dealer, so a migrated favourite can be matched against this object.
     */
    private final DslDealer sportAlpha = new Gson().fromJson("{\"dealerId\":\"6\",\"dealerName\":\"Sport Alpha\"}", DslDealer.class);

    @Test
    public void theNewFlyersAlarmNotifiesNewFlyersFromTheFavouriteDealerFirst() throws Exception {
        // The service may still count as running from an earlier test in this JVM; ending that run
        // first lets the alarm start it anew.
        FlyersScreens.endEarlierRun(NewFlyersNotifIntentService.class);
        YpCityManager.get().setCity(app, FlyersScreens.TORONTO);
        FavouritesManager.get().addFavouriteFlyerDealer(sportAlpha);
        InternalNotification.get().enableNotifications(InternalNotificationType.NEW_FLYERS, app, true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only alarms whose saved intent carries NEW_FLYERS as its notification type are fired;
        // idling the main looper afterwards lets the broadcast be handled and the service start be
        // queued.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getSerializableExtra(AlarmReceiver.EXTRA_INTERNAL_NOTIFICATION_TYPE) == InternalNotificationType.NEW_FLYERS) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The alarm only queues the service; running it here is what posts the notification, which
        // is then looked up by the type's notificationId.
        FlyersScreens.runStartedService(NewFlyersNotifIntentService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BackendRule.waitFor(() -> shadowOf(notifications).getNotification(InternalNotificationType.NEW_FLYERS.notificationId) != null);
        Notification posted = shadowOf(notifications).getNotification(InternalNotificationType.NEW_FLYERS.notificationId);
        // Sport Alpha is named first because it is the favourite; the other two dealers follow it.
        assertEquals("New flyers from Sport Alpha, FreshCo Foods and PharmaPlus", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theAppStartSchedulesTheDealersRefreshWhichFetchesTheCitysDealers() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm refresh = null;
        // Every alarm whose intent targets FlyerDealerRequest.AlarmReceiver is kept, and the last
        // one wins; if none was scheduled, refresh stays null and reading its interval throws,
        // failing the test.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (FlyerDealerRequest.AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                refresh = alarm;
            }
        }
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, refresh.interval);

        // The city is set before the alarm fires, so the refresh has Toronto to fetch; idling lets
        // the receiver's work finish before the preference is read.
        YpCityManager.get().setCity(app, FlyersScreens.TORONTO);
        alarms.fireAlarm(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.getString(app, FlyerDealerRequest.PREF_LAST_CITY).contains(FlyersScreens.TORONTO.getName()));
    }

    @Test
    public void theNewFlyersWidgetServiceShowsTheFavouriteDealerFirst() throws Exception {
        // Sport Alpha is made a favourite before the home screen opens, so the widget's first row
        // is expected to be that dealer.
        FavouritesManager.get().addFavouriteFlyerDealer(sportAlpha);
        MainActivity home = FlyersScreens.openHome();
        RecyclerView widget = FlyersScreens.newFlyersWidget(home);

        assertEquals("Sport Alpha", ((TextView) widget.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.flyer_dealer_name_for_automation)).getText().toString());
    }

    @Test
    public void theDealersServiceStartedByOnboardingPostsTheDefaultDealers() throws Exception {
        Dealers posted = new Dealers();
        // Dealers is registered before the service starts so it cannot miss the event; the finally
        // unregisters it even when the wait fails, so later tests do not feed it.
        EventBus.getDefault().register(posted);
        try {
            FlyersScreens.endEarlierRun(FlyerDealersIntentService.class);
            // start only queues the intent, which runStartedService then picks up and runs.
            FlyerDealersIntentService.start(app);
            FlyersScreens.runStartedService(FlyerDealersIntentService.class);
            BackendRule.waitFor(() -> posted.names != null);
        } finally {
            EventBus.getDefault().unregister(posted);
        }
        // Compared in the order the event listed the dealers.
        assertEquals(List.of("FreshCo Foods", "Maxi Marché", "PharmaPlus", "TechZone"), posted.names);
    }

    @Test
    public void theAppStartMigratesFavouriteDealersOfTheOldFlyersApiOnce() throws Exception {
        // A favourite in the old API's shape, with a numeric dealer_id and a logo_url, stored
        // under key "6" as a FLYER_DEALER favourite.
        OldDealer old = new Gson().fromJson("{\"dealer_id\":6,\"name\":\"Sport Alpha\",\"logo_url\":\"http://old.example/2000006_100x100.png\"}", OldDealer.class);
        FavouritesManager.get().addFavourite("6", FavouritesManager.Type.FLYER_DEALER, old);

        FlyersScreens.runStartedService(FlyerDataMigratorService.class); // started by SWApplication.onCreate
        // The wait ends on the NEW_FLYER_API_MIGRATED preference, so the checks below read the
        // favourites only after that flag is set.
        BackendRule.waitFor(() -> Preferences.getBoolean(app, "NEW_FLYER_API_MIGRATED"));

        // After migration the old-format list is empty and the dealer is a favourite in its new
        // form; its logo image id "2000006" is the leading part of the old logo file name
        // "2000006_100x100.png".
        assertTrue(FavouritesManager.get().getFavouriteOldFlyerDealersForMigration().isEmpty());
        assertTrue(FavouritesManager.get().isFavouriteFlyer(sportAlpha));
        assertEquals("2000006", FavouritesManager.get().getFavouriteDealers().get(0).getLogoImageId());
    }

    @Test
    public void theAppStartMigratesSnapshotsOfTheOldFlyersApiSoTheSnapshotListStillLoads() throws Exception {
        // A snapshot row as the old app wrote it: its flyer and dealer in the old API's JSON.
        ContentValues old = new ContentValues();
        old.put("_id", 1L);
        old.put("path", "/old/snapshot.jpeg");
        old.put("timestamp", 1L);
        old.put("expiration", 0L);
        old.put("flyer_id", 11);
        old.put("page", 0);
        old.put("flyer_name", "Weekly");
        old.put("flyer_json", "{\"flyer_id\":11,\"name\":\"Weekly\",\"thumbnail_url\":\"http://old.example/flyers/002/000/006/thumb.jpg\"}");
        old.put("dealer_name", "Sport Alpha");
        old.put("dealer_json", "{\"dealer_id\":6,\"name\":\"Sport Alpha\",\"logo_url\":\"http://old.example/2000006_100x100.png\"}");
        // The row goes straight into TABLE_SNAPSHOTS through the raw database, so the migrator
        // finds it in the old format exactly as stored.
        FlyersSnapshotsManager.get().getWritableDatabase().insert("TABLE_SNAPSHOTS", null, old);

        FlyersScreens.runStartedService(FlyerDataMigratorService.class); // started by SWApplication.onCreate
        BackendRule.waitFor(() -> Preferences.getBoolean(app, "NEW_FLYER_API_MIGRATED"));

        // Loading all snapshots has to read the migrated row, and the chain down to the flyer's
        // image id must now yield a value.
        assertEquals("2000006", FlyersSnapshotsManager.get().getFlyersSnapshots(SnapshotRequestType.ALL).get(0).getFlyer().getFlyer().getImageId());
    }

    /**
     * Collects the dealer names carried by FlyersDealersEvent; greenrobot EventBus finds onEvent
     * by its name and parameter type.
     */
    public static class Dealers {
        /**
         * Null until the event arrives; volatile so the test thread waiting on it sees the list
         * written by the thread that delivered the event.
         */
        volatile List<String> names;

        public void onEvent(FlyerDealersIntentService.FlyersDealersEvent event) {
            List<String> names = new ArrayList<>();
            for (DslDealer dealer : event.dealers) {
                names.add(dealer.getDealerName());
            }
            // The list is filled first and assigned in one step, so a waiter never sees it half
            // filled.
            this.names = names;
        }
    }
}
