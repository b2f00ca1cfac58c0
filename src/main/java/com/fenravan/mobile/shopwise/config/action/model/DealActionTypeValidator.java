/*
 * Deal type that keeps the base activity-class check and tracks as dealdetail.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import com.fenravan.mobile.shopwise.navigation.Action;

public class DealActionTypeValidator extends ActionType {
    @Override
    public ActionType validate(Action action) {
        return super.validate(action);
    }

    @Override
    public String getTrackingLinkName(Action action) { return "dealdetail"; }
}
