// Stand-in for Google Play services maps: com.google.android.gms.maps.GoogleMap.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map without tiles: it keeps its markers, camera and listeners. The view is taken to be one
 * 256-pixel world tile wide and square, so at zoom z it shows 360/2^z degrees of longitude; zoom
 * stays within 2..21 as on a normal map.
 * Camera moves are applied at once and reported to the camera change listener. The map counts as
 * loaded as soon as a loaded callback is set (it is called on the main looper). There is no
 * touch input: clickMarker stands in for a tap on a marker.
 */
public final class GoogleMap {
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarkerId;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target;
        float zoom = update.zoom;
        // Play services needs the map laid out to fit bounds; here the zoom comes from degrees
        // alone, as log2 of 360 over the larger span, floored to hundredths. For example,
        // longitude -10 to 10 near the equator gives log2(18) = 4.169..., so the zoom is 4.16. A
        // zero span becomes 1e-9, which clamps the zoom to 21.
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            target = b.getCenter();
            double lngSpan = (b.northeast.longitude - b.southwest.longitude + 360.0) % 360.0;
            double latSpan = (b.northeast.latitude - b.southwest.latitude) / Math.cos(Math.toRadians(target.latitude));
            double span = Math.max(Math.max(lngSpan, latSpan), 1e-9);
            zoom = (float) (Math.floor(Math.log(360.0 / span) / Math.log(2) * 100) / 100);
        }
        cameraPosition = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), 0, 0);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /** Same as moveCamera: there is no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        LatLng target = cameraPosition.target;
        double halfLng = 180.0 / Math.pow(2, cameraPosition.zoom);
        double halfLat = halfLng * Math.cos(Math.toRadians(target.latitude));
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(target.latitude - halfLat, target.longitude - halfLng),
                new LatLng(target.latitude + halfLat, target.longitude + halfLng));
        return new Projection(new VisibleRegion(bounds));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored here: no location dot is drawn and no permission is checked, while Play
        // services throws SecurityException without location permission.
        myLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** The markers currently on the map (not part of the real API; for tests). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * Stands in for a tap on a marker (not part of the real API; for tests). As on a real map,
     * a listener returning false, or no listener, leaves the default behaviour: the camera
     * centres on the marker.
     */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            // Unlike the real default, no info window opens; only the camera moves, and it keeps
            // its zoom.
            moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
