/*
 * Grants both location permissions, enables the network provider on the shadow LocationManager and
 * starts two LocationRequests whose callbacks collect successful fixes into separate lists. One
 * network fix is then simulated and the main looper idled before each list is counted.
 */
package com.fenravan.utils.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two location requests running at once: each fix reaches each request's own callback once. */
@RunWith(RobolectricTestRunner.class)
public class LocationRequestTest {

    @Test
    public void eachOfTwoRunningRequestsGetsTheFixOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider enabled here is the one the simulated fix claims to come from.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Location> first = new ArrayList<>();
        List<Location> second = new ArrayList<>();
        LocationRequest.create().withCallBack(recorder(first)).start(app);
        LocationRequest.create().withCallBack(recorder(second)).start(app);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(45.5017);
        fix.setLongitude(-73.5673);
        fix.setAccuracy(50);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Callbacks posted to the main looper only run when it is idled, so the counts are read
        // after this.
        shadowOf(Looper.getMainLooper()).idle();

        // A count of 2 in either list would mean the fix reached that callback twice; 0 would mean
        // that request missed it.
        assertEquals(1, first.size());
        assertEquals(1, second.size());
    }

    /**
     * Only onSuccess records anything, so failures and warnings leave the counts unchanged.
     */
    private static LocationRequest.OnLocationResult recorder(List<Location> fixes) {
        return new LocationRequest.OnLocationResult() {
            @Override
            public void onSuccess(Location location) {
                fixes.add(location);
            }

            @Override
            public void onFailure(int errorCode, Location lastKnownLocation) {
            }

            @Override
            public void onWarning(int warningCode) {
            }
        };
    }
}
