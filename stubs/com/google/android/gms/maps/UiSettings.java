// Stand-in for Google Play services maps: com.google.android.gms.maps.UiSettings.
package com.google.android.gms.maps;

/** Keeps the switches that are set; the placeholder map draws no controls. */
public final class UiSettings {
    private boolean indoorLevelPickerEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean mapToolbarEnabled = true;

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
