package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ExpandableListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.location.LocationActivity;
import com.fenravan.ypcity.YpCityExpirationAlarmReceiver;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;
import com.fenravan.ypcity.model.TopCities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** J8: the city picker, from the drawer; "current location" finds the city where the device is. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class CityPickerTest {

    @Test
    public void currentLocationIsReverseGeocodedStoredToldAndSetToExpire() throws Exception {
        Shell.returningUser(true);
        LocationManager locationManager = (LocationManager) Shell.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        YpCityManager.get().setCity(Shell.app(), TopCities.load(Shell.app()).getYPLocationCities10().get(0));
        MainActivity main = Shell.startMain(Shell.launcher());
        final List<City> told = new ArrayList<>();
        YpCityManager.get().register(new Listener(told));

        Shell.tapDrawer(main, R.string.title_location);
        Intent picker = Shell.started(main, LocationActivity.class);
        LocationActivity location = Shell.open(LocationActivity.class, picker);
        ExpandableListView cities = (ExpandableListView) location.findViewById(R.id.expandableListView);
        assertEquals(3, cities.getExpandableListAdapter().getGroupCount());
        assertEquals("Toronto, ON", ((City) cities.getExpandableListAdapter().getChild(0, 0)).getName());

        Address address = new Address(Locale.CANADA);
        address.setLocality("Laval");
        address.setAdminArea("QC");
        DeviceGeocoder.address = address;
        location.findViewById(R.id.currentLocationButton).performClick();
        assertTrue(location.isFinishing());
        shadowOf(main).receiveResult(picker, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(45.6066);
        fix.setLongitude(-73.7124);
        fix.setAccuracy(50);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        for (int i = 0; i < 50 && told.isEmpty(); i++) {
            Thread.sleep(20);
            Shell.idle();
        }

        assertEquals("Laval, QC", told.get(0).getName());
        assertEquals("Laval, QC", YpCityManager.get().getCurrentCity(Shell.app()).getName());
        ShadowAlarmManager.ScheduledAlarm expiry = shadowOf((AlarmManager) Shell.app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(expiry.getTriggerAtMs() > System.currentTimeMillis() + 86400000L - 60000L);
        assertEquals(YpCityExpirationAlarmReceiver.class.getName(), shadowOf(expiry.operation).getSavedIntent().getComponent().getClassName());
    }

    private static class Listener implements YpCityManager.OnYPCityListener {
        private final List<City> told;

        Listener(List<City> told) {
            this.told = told;
        }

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
