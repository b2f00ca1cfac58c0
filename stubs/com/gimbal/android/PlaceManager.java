// Stand-in for the Gimbal SDK: com.gimbal.android.PlaceManager. Not the real SDK.
package com.gimbal.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered listeners and the monitoring flag. No place is ever detected here: a test
 * or caller hands a visit to the listeners with visitStarted (stand-in only; the real SDK
 * delivers visits itself).
 */
public class PlaceManager {
    private static final PlaceManager instance = new PlaceManager();

    private final List<PlaceEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean monitoring;

    public static PlaceManager getInstance() {
        return instance;
    }

    public void addListener(PlaceEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlaceEventListener listener) {
        listeners.remove(listener);
    }

    public void startMonitoring() {
        monitoring = true;
    }

    public void stopMonitoring() {
        monitoring = false;
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /** Stand-in only: hands the visit to every registered listener's onVisitStart. */
    public void visitStarted(Visit visit) {
        for (PlaceEventListener listener : listeners) {
            listener.onVisitStart(visit);
        }
    }
}
