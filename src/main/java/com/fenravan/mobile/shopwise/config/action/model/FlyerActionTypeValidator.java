/*
 * Flyer type that always selects the FLYERS main tab. It opens the flyer viewer when a page or
 * flyer id is given, otherwise it keeps the configured fragment.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.flyers.viewer.FlyerViewerFragment;
import com.fenravan.mobile.shopwise.navigation.Action;

public class FlyerActionTypeValidator extends ActionType {
    @Override
    public ActionType validate(Action action) {
        action.setMainIndex(ActionTypeInputValues.MainIndex.FLYERS.ordinal());
        // Either key is enough to show one flyer.
        if (action.getString(ActionTypeInputKey.PAGE) != null || action.getString(ActionTypeInputKey.FLYER_ID) != null) {
            setFragmentClass(FlyerViewerFragment.class);
        }
        return super.validate(action);
    }

    @Override
    public String getTrackingLinkName(Action action) {
        String linkName = "flybusdetails";
        // Uses the same condition as validate, so list views track as flyerserp and single flyers
        // as flybusdetails.
        if(action.getString(ActionTypeInputKey.PAGE) == null &&
                action.getString(ActionTypeInputKey.FLYER_ID) == null) {
            linkName = "flyerserp";
        }
        return linkName;
    }
}
