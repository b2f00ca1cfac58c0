// Stand-in for Google Play services maps: com.google.android.gms.maps.model.CameraPosition.
package com.google.android.gms.maps.model;

/** Where the camera points: target and zoom level (tilt and bearing are kept as given). */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * No checks here; Play services rejects a null target or a tilt outside 0..90.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
