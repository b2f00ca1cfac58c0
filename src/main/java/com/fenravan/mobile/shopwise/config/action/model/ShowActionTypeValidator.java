/*
 * Routes a SHOW action by its SECTION param, either to a main tab index or, for flyers without
 * update, to the flyer dealers list in SecondaryActivity. The same SECTION value also chooses the
 * tracking name. Each check compares against one section id, so at most one branch applies per
 * call. The base validate runs last.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealersSerpFragment;
import com.fenravan.mobile.shopwise.navigation.Action;

public class ShowActionTypeValidator extends ActionType {
    @Override
    public ActionType validate(Action action) {
        if (action.getString(ActionTypeInputKey.SECTION).equals(ActionTypeInputValues.SectionId.SECTION_HOME.toString())) {
            action.setMainIndex(ActionTypeInputValues.MainIndex.HOME.ordinal());
        }
        if (action.getString(ActionTypeInputKey.SECTION).equals(ActionTypeInputValues.SectionId.SECTION_DEALS.toString())) {
            action.setMainIndex(ActionTypeInputValues.MainIndex.DEALS.ordinal());
        }
        if (action.getString(ActionTypeInputKey.SECTION).equals(ActionTypeInputValues.SectionId.SECTION_FLYERS.toString())) {
            // Boolean.valueOf of the string form is true only for "true", ignoring case, so an
            // absent or other update value opens the dealers list instead of the FLYERS tab.
            if (action.get("update") != null && Boolean.valueOf(action.get("update").toString()) == true) {
                action.setMainIndex(ActionTypeInputValues.MainIndex.FLYERS.ordinal());
            } else {
                setFragmentClass(FlyerDealersSerpFragment.class);
                setActivityClass(SecondaryActivity.class);
            }
        }
        if (action.getString(ActionTypeInputKey.SECTION).equals(ActionTypeInputValues.SectionId.FAVOURITES.toString())) {
            action.setMainIndex(ActionTypeInputValues.MainIndex.FAVOURITES.ordinal());
        }

        return super.validate(action);
    }

    @Override
    public String getTrackingLinkName(Action action) {
        // The base returns null, so sections other than deals, flyers and gift finder track with a
        // null name.
        String linkName = super.getTrackingLinkName(action);
        if (action.getString(ActionTypeInputKey.SECTION).equals(ActionTypeInputValues.SectionId.SECTION_DEALS.toString())) {
            linkName = "deals";
        }

        if (action.getString(ActionTypeInputKey.SECTION).equals(ActionTypeInputValues.SectionId.SECTION_FLYERS.toString())) {
            linkName = "flyerserp";
        }

        if (action.getString(ActionTypeInputKey.SECTION).equals(ActionTypeInputValues.SectionId.SECTION_GIFT_FINDER.toString())) {
            linkName = "giftfinder";
        }
        return linkName;
    }
}
