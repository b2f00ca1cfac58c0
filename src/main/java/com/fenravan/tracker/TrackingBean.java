package com.fenravan.tracker;

/**
 * <p>Defines the behavior that all tracking bean should have.</p>
 */
public abstract class TrackingBean {

    /**
     * Tracks the information of the TrackingBean.
     */
    public abstract void track();

    /**
     * Whether the bean holds what is needed to be tracked.
     */
    public abstract boolean isValid();
}
