/*
 * Checks, under Robolectric with the BackendRule rule, how Gimbal place visits become local
 * notifications and push tags. The first test starts the location-dependent features, feeds
 * PlaceManager visits built from an attribute map, and reads what was posted through the shadow
 * NotificationManager, each notification's tap intent and the PushMessage rows stored in Realm.
 * The attribute map is changed between visits, so each later visit is built from the earlier keys
 * plus those changes. The second test wires an UrbanAirshipWrapper into a started GimbalWrapper
 * and checks that a visited place's name is still among the tags after the tag set is replaced.
 */
package com.fenravan.mobile.shopwise.stn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenravan.android.gimbal.GimbalWrapper;
import com.fenravan.android.urbanairship.UrbanAirshipWrapper;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.config.properties.InitContentProvider;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.gimbal.android.Attributes;
import com.gimbal.android.Place;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;

import io.realm.RealmConfiguration;
import io.realm.Realm;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GimbalVisitTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aPlaceVisitPostsOneNotificationPerIntervalThatOpensThePlacesAction() {
        Context app = RuntimeEnvironment.getApplication();
        // What the location permission screen does once the permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs after the grant, so the location-dependent features start with the permission
        // already held, as they would once the permission screen is passed.
        SWApplication.launchLocationDependantFunctionality();

        // The nanoTime suffix makes the place name unique, so the Realm count further down matches
        // only rows stored for this place.
        String placeName = "shop-" + System.nanoTime();
        Map<String, String> attributes = new HashMap<>();
        // push_active set to "true" makes this place push on its own; the last step removes the
        // key to test the always-receive setting instead.
        attributes.put("push_active", "true");
        attributes.put("action", "show");
        attributes.put("section", "notification");
        // yp_campaign comes back as the action's campaign, while its ypsource is asserted to be
        // "geofence", a value no attribute here supplies.
        attributes.put("yp_campaign", "fall-sale");
        attributes.put("title_en", "Sale nearby");
        attributes.put("message_en", "20% off at the mall");
        Visit visit = new Visit(new Place(placeName, new Attributes(attributes)));
        // The same visit is started twice; the single notification asserted next shows that a
        // repeat within the same interval posts nothing new.
        PlaceManager.getInstance().visitStarted(visit);
        PlaceManager.getInstance().visitStarted(visit);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sale nearby", shadowOf(notification).getContentTitle().toString());
        assertEquals("20% off at the mall", shadowOf(notification).getContentText().toString());
        // getSavedIntent reads the intent inside the PendingIntent without firing it; it must open
        // MainActivity and carry the Action as a serializable extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Action action = (Action) tap.getSerializableExtra(Action.EXTRA_ACTION);
        assertEquals("show", action.get("action"));
        assertEquals("notification", action.get("section"));
        assertEquals("geofence", action.getCampaign().getYpsource());
        assertEquals("fall-sale", action.getCampaign().getYpcampaign());

        Realm realm = Realm.getInstance(new RealmConfiguration.Builder(app).build());
        // Filtering on the geofence field with the place name and getting one row shows the
        // doubled visit was stored only once.
        assertEquals(1, realm.where(PushMessage.class).equalTo("geofence", placeName).findAll().size());

        // another place's notification keeps its own action, and the first one keeps its
        attributes.put("section", "deals");
        // The new title is what the loop below uses to tell the two notifications apart.
        attributes.put("title_en", "Coffee deals around you");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PlaceManager.getInstance().visitStarted(new Visit(new Place("cafe-" + System.nanoTime(), new Attributes(attributes))));
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        // Each notification's own action is checked: the one titled "Sale nearby" must still open
        // section "notification", the other "deals", so a shared or overwritten extra fails one of
        // them.
        for (Notification posted : shadowOf(nm).getAllNotifications()) {
            Action opened = (Action) shadowOf(posted.contentIntent).getSavedIntent().getSerializableExtra(Action.EXTRA_ACTION);
            assertEquals(shadowOf(posted).getContentTitle().equals("Sale nearby") ? "notification" : "deals", opened.get("section"));
        }

        // a place that says nothing of push_active pushes once the always-receive setting is on
        ContentValues alwaysReceive = new ContentValues();
        alwaysReceive.put("ALWAYS_RECEIVE_GEOPUSHES", "true");
        // The setting is written through the app's InitContentProvider at its "/init" path, the
        // same route TrackingTest uses to change an endpoint URL.
        app.getContentResolver().insert(Uri.parse("content://" + InitContentProvider.PROVIDER_NAME + "/init"), alwaysReceive);
        // Without push_active this third place can only push because of the always-receive
        // setting, which makes the count three.
        attributes.remove("push_active");
        PlaceManager.getInstance().visitStarted(new Visit(new Place("mall-" + System.nanoTime(), new Attributes(attributes))));
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void theVisitedPlacesStayInTheTagsThatAreSetLater() throws Exception {
        UrbanAirshipWrapper airship = new UrbanAirshipWrapper();
        airship.initialize(RuntimeEnvironment.getApplication(), "dev-key", "dev-secret", "key", "secret", "sender", false);
        GimbalWrapper gimbal = new GimbalWrapper(RuntimeEnvironment.getApplication(), "gimbal-key", airship);
        // The wrapper is started before the visit so the visit reaches it, and stopped in the
        // finally block so it does not outlive the test.
        gimbal.start();
        try {
            PlaceManager.getInstance().visitStarted(new Visit(new Place("G_mall", new Attributes(new HashMap<String, String>()))));
            // setTags replaces the tag set with "deals" alone; the assertion shows the visited
            // place's name "G_mall" is added back to it.
            airship.setTags(new HashSet<>(Collections.singleton("deals")));
            assertEquals(new HashSet<>(Arrays.asList("deals", "G_mall")), airship.getTags());
        } finally {
            gimbal.stop();
        }
    }
}
