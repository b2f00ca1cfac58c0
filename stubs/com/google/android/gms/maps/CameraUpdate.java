// Stand-in for Google Play services maps: com.google.android.gms.maps.CameraUpdate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move made by CameraUpdateFactory: either fit bounds, or a target with a zoom. */
public final class CameraUpdate {
    final LatLngBounds bounds;
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLngBounds bounds, LatLng target, float zoom) {
        this.bounds = bounds;
        this.target = target;
        this.zoom = zoom;
    }
}
