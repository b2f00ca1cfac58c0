/*
 * Checks that YpCityManager keeps the city chosen for a host activity and tells each registered
 * listener once the location result arrives. The test registers a recording listener, stores a
 * city, delivers the activity result, and then reads the city back through the application
 * context.
 */
package com.fenravan.ypcity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YpCityManagerTest {

    @Test
    public void storesTheChosenCityAndTellsItsListeners() {
        final List<City> told = new ArrayList<>();
        // Only onYPCity records anything; the other callbacks stay empty because the test counts
        // city notifications alone.
        YpCityManager.OnYPCityListener listener = new YpCityManager.OnYPCityListener() {
            @Override public void onYPCity(City city) { told.add(city); }
            @Override public void onCityExpired() { }
            @Override public void onLocationNotFound() { }
            @Override public void onGeolocationRequest() { }
        };
        // get() hands out a shared manager, so whatever this test registers must be removed again
        // before it ends.
        YpCityManager manager = YpCityManager.get();
        manager.register(listener);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        City chosen = new City("Laval, Quebec", 45.57, -73.69);

        // the location activity stores the chosen city, then the host gets its result
        manager.setCity(host, chosen);
        // The result is delivered with the manager's own LOCATION_RESULT_CODE and RESULT_OK; the
        // data intent is null, so the city can only come from the earlier setCity.
        manager.onActivityResult(host, YpCityManager.LOCATION_RESULT_CODE, Activity.RESULT_OK, null);
        // Runs queued main-looper work, so any listener call posted by onActivityResult has
        // happened before the listener is removed.
        shadowOf(Looper.getMainLooper()).idle();
        manager.unregister(listener);

        // The city is read through the application context, not the host activity, so it must have
        // been stored somewhere both contexts reach.
        City stored = manager.getCurrentCity(RuntimeEnvironment.getApplication());
        assertEquals("Laval, Quebec", stored.getName());
        // A delta of 0 demands the exact latitude back, 45.57.
        assertEquals(45.57, stored.getLatitude(), 0);
        // Exactly one notification: storing the city and then delivering the result must not tell
        // the listener twice.
        assertEquals(1, told.size());
        assertEquals("Laval, Quebec", told.get(0).getName());
    }
}
