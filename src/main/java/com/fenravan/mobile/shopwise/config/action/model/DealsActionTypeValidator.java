/*
 * Decides whether a deals action opens a single deal or a list of deals. It reads either the
 * Action's deal id array or a JSON page of WidgetInfo items, writes the chosen deal id or id list
 * and a merged campaign back into the Action, and sets this instance's action name and fragment
 * class. Those setters change this object, so the values stay for later calls on it. Only the
 * first branch ends in the base activity-class check.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.opportunities.OpportunityDetailFragment;
import com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.tracker.zentaTix.Campaign;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DealsActionTypeValidator extends ActionType {
    @Override
    public ActionType validate(Action action) {
        ActionType result = this;

        // Empty or absent deal ids mean the ids must come from the JSON param, if one is present.
        if (action.getDealIdList() == null || action.getDealIdList().length <= 0) {
            if (action.getString(ActionTypeInputKey.JSON) != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<GenericPageResponse<WidgetInfo>>() {
                }.getType();
                GenericPageResponse<WidgetInfo> page = gson.fromJson(action.getString(ActionTypeInputKey.JSON), type);

                if (page != null) {
                    // Example: one item with id 42 gives action DEAL, OpportunityDetailFragment,
                    // DEAL_ID "42" and a todaydeal campaign; three items with ids 1, 2 and 3 give
                    // the deal id list ["1","2","3"] and a weekenddeals campaign.
                    if (page.getItems().size() < 2) {
                        setAction(ActionTypeInputValues.ActionId.DEAL.toString());
                        setFragmentClass(OpportunityDetailFragment.class);
                        action.add(ActionTypeInputKey.ACTION, getAction());

                        String id = "";
                        // With zero items, DEAL_ID is stored as the empty string.
                        if (page != null && page.getItems() != null && page.getItems().size() > 0) {
                            WidgetInfo widgetInfo = page.getItems().get(0);
                            id = String.valueOf(widgetInfo.getId());
                        }
                        action.add(ActionTypeInputKey.DEAL_ID, id);
                        action.setCampaign(Campaign.merge(action.getCampaign(), new Campaign("todaydeal", "pushnotif", action.getTitle())));
                    } else {

                        List<String> list = new ArrayList<>();
                        for (WidgetInfo widgetInfo:page.getItems()) {
                            list.add(String.valueOf(widgetInfo.getId()));
                        }
                        action.setDealIdList(list);
                        action.setCampaign(Campaign.merge(action.getCampaign(), new Campaign("weekenddeals", "pushnotif", action.getTitle())));
                    }
                }
            }

            // A search/geo function switches to the geo results fragment whichever branch ran
            // above.
            if (action != null && action.getFunction().equals("search/geo")) {
                setFragmentClass(OpportunityGeoSerpFragment.class);
            }

            result = super.validate(action);
        } else if (action.getDealIdList().length <= 1) {
            // A single deal id opens the deal detail directly
            setAction(ActionTypeInputValues.ActionId.DEAL.toString());
            setFragmentClass(OpportunityDetailFragment.class);
            action.add(ActionTypeInputKey.ACTION, getAction());
            // Reached only with exactly one id, since empty arrays take the first branch; this
            // returns this directly, and arrays of two or more ids leave everything unchanged.
            action.add(ActionTypeInputKey.DEAL_ID, String.valueOf(action.getDealIdList()[0]));
        }

        return result;

    }

    @Override
    public String getTrackingLinkName(Action action) {
        return "dealserp";
    }
}
