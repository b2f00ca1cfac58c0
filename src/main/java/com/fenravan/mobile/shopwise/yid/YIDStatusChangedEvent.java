/*
 * Event posted on the EventBus when sign-in state changes; logout posts it with forceRefresh
 * false.
 */
package com.fenravan.mobile.shopwise.yid;

public class YIDStatusChangedEvent {

    public boolean forceRefresh;

    public YIDStatusChangedEvent(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

}
