/*
 * A Robolectric shadow for Geocoder that answers every reverse lookup with the one address a test
 * sets, ignoring the coordinates and maxResults.
 */
package com.fenravan.mobile.shopwise.shell;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/** The device's geocoding service: every reverse lookup finds the address a test gives it. */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * Static and shared by every Geocoder. Unless a test sets it first, the returned list holds
     * null.
     */
    static Address address;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return Collections.singletonList(address);
    }
}
