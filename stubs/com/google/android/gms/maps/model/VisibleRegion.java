// Stand-in for Google Play services maps: com.google.android.gms.maps.model.VisibleRegion.
package com.google.android.gms.maps.model;

/** The area the camera shows, as the smallest bounds around it. */
public final class VisibleRegion {
    /**
     * Unlike the Maps SDK, the four corner points are not kept here.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
