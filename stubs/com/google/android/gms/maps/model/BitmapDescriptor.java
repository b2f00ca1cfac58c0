// Stand-in for Google Play services maps: com.google.android.gms.maps.model.BitmapDescriptor.
package com.google.android.gms.maps.model;

/** An icon for a marker: a Bitmap or a drawable resource id. */
public final class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
