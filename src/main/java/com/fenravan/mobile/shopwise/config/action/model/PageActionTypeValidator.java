/*
 * Page type that keeps the base check and tracks by page name.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;

public class PageActionTypeValidator extends ActionType {

    @Override
    public ActionType validate(Action action) {
        return super.validate(action);
    }

    /**
     * If get returns null, the name becomes page_null.
     */
    @Override
    public String getTrackingLinkName(Action action) { return "page_"+action.get(ActionTypeInputKey.PAGE_NAME); }
}
