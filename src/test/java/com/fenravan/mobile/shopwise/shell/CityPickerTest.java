/*
 * Walks the drawer's city picker twice against YpCityManager, with DeviceGeocoder answering
 * reverse lookups. First comes the current-location button. The picker closes, then a network fix
 * is simulated. The geocoded "Laval, QC" must reach a registered listener, become the current city
 * and get an expiry alarm about a day out. Then a city is typed: "Calg" goes into the toolbar's
 * autocomplete field and the first suggestion is chosen. "Calgary, AB" must then be reported and
 * stored, with no expiry alarm left. Each time, the picker's result is delivered back to
 * MainActivity by hand.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.location.LocationActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.ypcity.YpCityAutoCompleteTextView;
import com.fenravan.ypcity.YpCityExpirationAlarmReceiver;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;
import com.fenravan.ypcity.model.TopCities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The city picker from the drawer: the current location (reverse geocoded) or a typed city is stored and told. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class CityPickerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Cities the listener receives, in order. Index 0 comes from the location step and index 1
     * from the typed step.
     */
    private final List<City> told = new ArrayList<>();
    /**
     * The intent that started the picker, kept so close() can deliver the result against the same
     * request.
     */
    private Intent request;

    @Test
    public void currentLocationOrATypedCityIsStoredToldAndSetToExpire() throws Exception {
        Shell.returningUser(true);
        LocationManager locationManager = (LocationManager) Shell.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        YpCityManager.get().setCity(Shell.app(), TopCities.load(Shell.app()).getYPLocationCities10().get(0));
        MainActivity main = Shell.startMain(Shell.launcher());
        YpCityManager.get().register(new Listener());
        AlarmManager alarms = (AlarmManager) Shell.app().getSystemService(Context.ALARM_SERVICE);

        LocationActivity picker = openPicker(main);
        ExpandableListView cities = (ExpandableListView) picker.findViewById(R.id.expandableListView);
        assertEquals(3, cities.getExpandableListAdapter().getGroupCount());
        assertEquals("Toronto, ON", ((City) cities.getExpandableListAdapter().getChild(0, 0)).getName());
        // DeviceGeocoder returns this address for any coordinates, so the fix below only has to be
        // delivered, not land in Laval.
        DeviceGeocoder.address = new Address(Locale.CANADA);
        DeviceGeocoder.address.setLocality("Laval");
        DeviceGeocoder.address.setAdminArea("QC");
        picker.findViewById(R.id.currentLocationButton).performClick();
        // The picker is already finishing right after the click, before any fix exists. The
        // location is resolved after the picker has closed.
        close(main, picker);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(45.6066);
        fix.setLongitude(-73.7124);
        fix.setAccuracy(50);
        shadowOf(locationManager).simulateLocation(fix);
        BackendRule.waitFor(() -> !told.isEmpty());
        assertEquals("Laval, QC", told.get(0).getName());
        assertEquals("Laval, QC", YpCityManager.get().getCurrentCity(Shell.app()).getName());
        // The alarm must trigger at least 86,400,000 ms (24 hours) from now, less a 60,000 ms
        // margin for time spent in the test. For example, a trigger at now + 86,390,000 passes,
        // while one at now + 86,300,000 fails the 86,340,000 bound.
        assertTrue(expiry(alarms).getTriggerAtMs() > System.currentTimeMillis() + 86400000L - 60000L);

        picker = openPicker(main);
        Toolbar toolbar = (Toolbar) picker.findViewById(R.id.toolbar);
        YpCityAutoCompleteTextView typed = null;
        // The field is found by type among the toolbar's children. If several match, the last one
        // wins. If none match, field stays null and setText throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            typed = toolbar.getChildAt(i) instanceof YpCityAutoCompleteTextView ? (YpCityAutoCompleteTextView) toolbar.getChildAt(i) : typed;
        }
        final YpCityAutoCompleteTextView field = typed;
        field.setText("Calg");
        BackendRule.waitFor(() -> field.getAdapter().getCount() > 0);
        // Choosing position 0 selects the first suggestion. Null is passed for the parent and the
        // view.
        field.onItemClick(null, null, 0, 0);
        close(main, picker);
        assertEquals("Calgary, AB", told.get(1).getName());
        assertEquals("Calgary, AB", YpCityManager.get().getCurrentCity(Shell.app()).getName());
        // After a typed city, no alarm may target the expiry receiver, so the one set for Laval
        // must be gone.
        assertNull(expiry(alarms));
    }

    /**
     * Returns the scheduled alarm whose PendingIntent targets YpCityExpirationAlarmReceiver, or
     * null when there is none.
     */
    private static ShadowAlarmManager.ScheduledAlarm expiry(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (YpCityExpirationAlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private LocationActivity openPicker(MainActivity main) {
        Shell.tapDrawer(main, R.string.title_location);
        request = Shell.started(main, LocationActivity.class);
        return Shell.open(LocationActivity.class, request);
    }

    /** The picker finishes and its result comes back to MainActivity. */
    private void close(MainActivity main, LocationActivity picker) {
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are handed to main against the saved request,
        // then idle lets main act on them.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Shell.idle();
    }

    /**
     * Only onYPCity is recorded; the other callbacks are left empty.
     */
    private class Listener implements YpCityManager.OnYPCityListener {
        @Override
        public void onYPCity(City city) {
            told.add(city);
        }

        @Override
        public void onCityExpired() {
        }

        @Override
        public void onLocationNotFound() {
        }

        @Override
        public void onGeolocationRequest() {
        }
    }
}
