/*
 * Contract for checking an Action against its type and naming it for tracking.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import com.fenravan.mobile.shopwise.navigation.Action;

public interface ActionTypeValidator {
    public ActionType validate(Action action);

    public String getTrackingLinkName(Action action);
}
