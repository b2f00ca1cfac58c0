package com.fenravan.tracker;

/**
 * <p>Defines the behavior that all tracking setup classes should have.</p>
 */
public abstract class TrackingSetup {

    /**
     * Initialize the tracking library
     */
    protected abstract void init();
}
