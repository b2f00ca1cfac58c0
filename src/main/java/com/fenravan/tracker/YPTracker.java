package com.fenravan.tracker;

/**
 * <p>Implements the methods necessary to use the tracking features available.</p>
 */
public class YPTracker {

    /**
     * Calls init on each setup in the order given. A null element throws a NullPointerException.
     */
    public static void init(TrackingSetup... trackingSetups) {
        for (TrackingSetup trackingSetup : trackingSetups) {
            trackingSetup.init();
        }
    }

    /**
     * Tracks each bean that is not null and valid.
     */
    public static void track(TrackingBean... trackingBeans) {
        // Null and invalid beans are skipped without error, so callers can pass optional beans
        // directly.
        for (TrackingBean trackingBean : trackingBeans) {
            if (trackingBean != null && trackingBean.isValid()) {
                trackingBean.track();
            }
        }
    }
}
