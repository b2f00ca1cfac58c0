/*
 * Holds a latitude and longitude pair, readable only within this package.
 */
package com.fenravan.utils.location;

public class LatLng {

    final double latitude;
    final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
