/*
 * Links Gimbal place monitoring to Urban Airship tags. The constructor sets the Gimbal API key and
 * links itself to the Airship wrapper. start attaches a listener that adds a place name to the
 * Airship tags when a visit begins and removes it when it ends, and registeredLocations mirrors
 * those names. Enable and disable toggle a marker tag in Airship; enable also seeds
 * registeredLocations from existing G_ tags and starts monitoring. Every tag change reads the
 * whole tag set, edits it and writes it back.
 */
package com.fenravan.android.gimbal;

import android.app.Application;

import com.gimbal.android.Gimbal;
import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.fenravan.android.urbanairship.UrbanAirshipWrapper;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GimbalWrapper {

    private static final String CURRENT_LOCATION_DISABLED = "current_location_disabled";
    private static final String GIMBAL_TAG_PREFIX = "G_";

    private Set<String> registeredLocations;
    private PlaceEventListener placeEventListener;
    private UrbanAirshipWrapper urbanAirshipWrapper;
    private boolean launchedSuccessfully;

    public GimbalWrapper(Application application, String gimbalAppKey,
                         UrbanAirshipWrapper urbanAirshipWrapper)
            throws GimbalException {
        try {
            Gimbal.setApiKey(application, gimbalAppKey);
            // Reached only when setApiKey returns normally; any RuntimeException becomes a
            // GimbalException, so the caller gets no instance.
            this.launchedSuccessfully = true;
        } catch (RuntimeException e) {
            throw new GimbalException("Gimbal.setApiKey()", e);
        }

        this.urbanAirshipWrapper = urbanAirshipWrapper;
        if (urbanAirshipWrapper != null) {
            // The Airship wrapper receives this instance; with a null wrapper, the tag methods
            // below do nothing.
            urbanAirshipWrapper.setGimbalWrapper(this);
        }
        // A concurrent set, so listener callbacks and other callers can add and remove names
        // without extra locking.
        this.registeredLocations = Collections.newSetFromMap(
                new ConcurrentHashMap<String, Boolean>());
    }

    public void start() {
        // The null check keeps repeated start calls from registering a second listener.
        if (launchedSuccessfully && placeEventListener == null) {
            placeEventListener = new PlaceEventListener() {

                @Override
                public void onVisitStart(Visit visit) {
                    addLocationName(visit.getPlace().getName());
                }

                @Override
                public void onVisitEnd(Visit visit) {
                    // Remove the place's tag once the visit ends
                    removeLocationName(visit.getPlace().getName());
                }
            };

            // The listener is attached before monitoring begins.
            PlaceManager.getInstance().addListener(placeEventListener);
            PlaceManager.getInstance().startMonitoring();
        }
    }

    public void stop() {
        if (launchedSuccessfully) {
            PlaceManager.getInstance().removeListener(placeEventListener);
            PlaceManager.getInstance().stopMonitoring();
            // Clearing the field lets the next start build and register a fresh listener.
            placeEventListener = null;
        }
    }

    public boolean isStarted() {
        // Delegates to PlaceManager rather than tracking its own flag.
        return launchedSuccessfully && PlaceManager.getInstance().isMonitoring();
    }

    public void addListener(PlaceEventListener listener) {
        if (launchedSuccessfully) {
            PlaceManager.getInstance().addListener(listener);
        }
    }

    public void removeListener(PlaceEventListener listener) {
        if (launchedSuccessfully) {
            PlaceManager.getInstance().removeListener(listener);
        }
    }

    public void addLocationName(String locationName) {
        // Null or empty names, or no Airship wrapper, leave both the tag set and
        // registeredLocations unchanged.
        if (locationName != null && !locationName.equals("") && urbanAirshipWrapper != null) {
            // Read-modify-write: the whole tag set is fetched, the name added, and the set written
            // back.
            Set<String> tags = urbanAirshipWrapper.getTags();
            registeredLocations.add(locationName);
            tags.add(locationName);
            urbanAirshipWrapper.setTags(tags);
        }
    }

    public void removeLocationName(String locationName) {
        if (locationName != null && !locationName.equals("") && urbanAirshipWrapper != null) {
            Set<String> tags = urbanAirshipWrapper.getTags();
            registeredLocations.remove(locationName);
            tags.remove(locationName);
            urbanAirshipWrapper.setTags(tags);
        }
    }

    public Set<String> getRegisteredLocations() {
        // A read-only view over the live set, so later adds and removes show through it.
        return Collections.unmodifiableSet(this.registeredLocations);
    }

    public void initCurrentLocationsWithExistingTags(Set<String> tags) {
        for (String tag : tags) {
            // Only tags with the G_ prefix are taken; e.g. of G_Lobby and promo, only G_Lobby is
            // added. A null tag set throws NullPointerException.
            if (tag.startsWith(GIMBAL_TAG_PREFIX)) {
                registeredLocations.add(tag);
            }
        }
    }

    public void enableLocationUpdates() throws GimbalException {
        if (urbanAirshipWrapper != null) {
            // triggering enable/disable on Airship tags updates
            Set<String> tags = urbanAirshipWrapper.getTags();
            // Removing an absent marker tag changes nothing, but the set is still written back.
            tags.remove(CURRENT_LOCATION_DISABLED);
            urbanAirshipWrapper.setTags(tags);

            // add the Gimbal locations found in the Airship tags
            initCurrentLocationsWithExistingTags(urbanAirshipWrapper.getTags());
        }

        // start runs even without an Airship wrapper, and does nothing if a place listener already
        // exists.
        start();
    }

    public synchronized void disableLocationUpdates() {
        if (urbanAirshipWrapper != null) {
            // triggering enable/disable on Airship tags updates
            Set<String> tags = urbanAirshipWrapper.getTags();
            // Only the marker tag changes; the place listener and monitoring keep running until
            // stop is called.
            tags.add(CURRENT_LOCATION_DISABLED);

            urbanAirshipWrapper.setTags(tags);
        }

    }

}
