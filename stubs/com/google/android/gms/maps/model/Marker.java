// Stand-in for Google Play services maps: com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker made by GoogleMap.addMarker; remove() takes it off the map's marker list. */
public final class Marker {
    private final String id;
    private final List<Marker> mapMarkers;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
        this.id = id;
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
