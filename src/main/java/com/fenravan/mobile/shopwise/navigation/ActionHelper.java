/*
 * Builds Action objects from maps, Intents and Bundles, merges several widgets' first actions into
 * one, and turns an Action into a City or a search request. createActionFromIntent hands its
 * extras to createActionFromBundle, which keeps String values and passes them to
 * createActionFromMap. That method routes each key to the campaign, the layout, a matching Action
 * field, or the parameter table. merge joins filter arrays through mergeIntArrays, and
 * getSERPRequest copies an Action's filters onto an OpportunityHelper.
 */
package com.fenravan.mobile.shopwise.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.tracker.zentaTix.Campaign;
import com.fenravan.utils.localization.Localization;
import com.fenravan.ypcity.model.City;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ActionHelper {


    public static Action createActionFromMap(AbstractMap attributesMap) {
        Hashtable<String, String> campaignKeys = new Hashtable<String, String>(); // actually it can be a map to be used with json directly
        Action action = new Action();
        for (Object mapkey : attributesMap.keySet()) {
            String mapKeyString = (String) mapkey;
            if (isCampaignAttribute(mapKeyString)) {
                campaignKeys.put(mapKeyString, (String) attributesMap.get(mapkey));
            } else if (isLayoutAttribute(mapKeyString)) {
                // Checked before propertyExists because "layout" also matches a field, but its map
                // value must first become a Layout.
                action.setValueByReflection(mapKeyString, mapToLayoutObject((LinkedTreeMap) attributesMap.get(mapkey)));
            } else if (action.propertyExists(mapKeyString)) {
                action.setValueByReflection(mapKeyString, attributesMap.get(mapkey));
            } else {
                action.add(mapKeyString, attributesMap.get(mapkey));
            }
        }
        // A Campaign is built only when at least one campaign key arrived; otherwise the Action's
        // campaign stays null.
        if (campaignKeys.size() > 0) {
            Campaign campaign = new Gson().fromJson(buildCampaignJson(campaignKeys), Campaign.class);
            action.setCampaign(campaign);
        }
        return action;
    }

    /**
     * Gson parses untyped JSON numbers as Double, so columns 3.0 becomes 3; a missing columns
     * entry fails on unboxing, while missing orientation or type just stay null.
     */
    private static Layout mapToLayoutObject(LinkedTreeMap linkedTreeMap) {
        Layout layout = new Layout();
        layout.orientation = (String) linkedTreeMap.get("orientation");
        layout.type = (String) linkedTreeMap.get("type");
        layout.columns = ((Double) linkedTreeMap.get("columns")).intValue();
        return layout;
    }

    private static boolean isLayoutAttribute(String mapKeyString) {
        return mapKeyString.equals("layout");
    }

    public static Action createActionFromIntent(Intent intent) {

        // With no extras an empty Bundle is used, giving an Action with nothing set.
        return createActionFromBundle(intent.getExtras() != null ? intent.getExtras() : new Bundle());
    }

    public static Action createActionFromBundle(Bundle extras) {
        HashMap<String, Object> parametersMap = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Non-String extras are dropped; instanceof already rules out null.
            if (value != null && (value instanceof String)) {
                // Renaming the push alert key to "title" makes createActionFromMap set the title
                // field through propertyExists.
                if (key.equals("com.urbanairship.push.ALERT"))  // to fill the Action Title
                key = "title";
                parametersMap.put(key, value);
            }
        }

        return createActionFromMap(parametersMap);
    }

    /**
     * Entries {ypsource=mail, ypmedium=push} give { "ypsource":"mail","ypmedium":"push"} in
     * Hashtable iteration order, with count keeping a comma off the last pair.
     */
    private static String buildCampaignJson(Hashtable<String, String> campaignKeys) {
        Gson gson = new Gson();
        StringBuilder campaignSb = new StringBuilder("{ ");
        int count = 0;
        for (Map.Entry<String, String> entry : campaignKeys.entrySet()) {
            count++;
            // keys and values are written as escaped JSON strings
            campaignSb.append(String.format("%s:%s", gson.toJson(entry.getKey()), gson.toJson(entry.getValue())));
            if (count < campaignKeys.size()) {
                campaignSb.append(",");
            }
        }
        campaignSb.append("}");
        return campaignSb.toString();
    }

    private static boolean isCampaignAttribute(String key) {
        // Exact, case-sensitive matches on the four campaign keys only.
        return key.equals("ypcampaign") || key.equals("ypsource") || key.equals("ypmedium") || key.equals("ypcontent");
    }


    /**
     * Returns null if any widget has no actions or if two widgets carry different ACTION values;
     * an empty list yields an Action holding only the title.
     */
    public static Action merge(String buttonLabel, List<WidgetInfo> selectedWidgets) {
        Action merged = new Action();
        merged.setTitle(buttonLabel);

        for (WidgetInfo wi : selectedWidgets) {
            if (wi.getActions() == null || wi.getActions().isEmpty()) {
                merged = null;
                break;
            }
            Action current = wi.getActions().get(0);

            // The first widget fixes the ACTION value, and every later widget must match it.
            if (merged.get(ActionTypeInputKey.ACTION) == null) {
                merged.add(ActionTypeInputKey.ACTION, current.get(ActionTypeInputKey.ACTION));
            } else if (!merged.get(ActionTypeInputKey.ACTION).equals(current.get(ActionTypeInputKey.ACTION))) {
                // can't merge if filters function are not the same
                return null;
            }
            // Widget ids are appended in list order.
            addMergedId(merged, wi.getId());
            // Only non-empty lists are merged, by plain concatenation, so duplicates are kept.
            if (current.getCategories().length > 0) {
                merged.setCategories(mergeIntArrays(merged.getCategories(), current.getCategories()));
            }
            if (current.getExcludedCategories().length > 0) {
                merged.setExcludedCategories(mergeIntArrays(merged.getExcludedCategories(), current.getExcludedCategories()));
            }
            if (current.getTags().length > 0) {
                merged.setTags(mergeIntArrays(merged.getTags(), current.getTags()));
            }
            if (current.getContentTypes().length > 0) {
                merged.setContentTypes(mergeIntArrays(merged.getContentTypes(), current.getContentTypes()));
            }
            if (current.getExcludedContentTypes().length > 0) {
                merged.setExcludedContentTypes(mergeIntArrays(merged.getExcludedContentTypes(), current.getExcludedContentTypes()));
            }
            String mKeyword = merged.getString(ActionTypeInputKey.KEYWORD);
            String cKeyword = current.getString(ActionTypeInputKey.KEYWORD);
            if (cKeyword != null) {

                // Keywords "shoes" then "boots" give "shoes+boots".
                merged.add(ActionTypeInputKey.KEYWORD, mKeyword == null ? cKeyword : mKeyword.concat("+" + cKeyword));
            }

        }
        return merged;
    }

    public static void addMergedId(Action merged, int newId) {
        int[] mid = mergeIntArrays(merged.getMergedIds(), new int[]{newId});
        merged.setMergedIds(mid);
    }

    /**
     * Concatenates without removing duplicates: {1, 2} and {2, 3} give {1, 2, 2, 3}.
     */
    public static int[] mergeIntArrays(int[] a, int[] b) {
        int aLen = a.length;
        int bLen = b.length;
        int[] c = new int[aLen + bLen];

        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * A region name wins over coordinates; null means neither gave a usable city.
     */
    public static City getCityFromAction(Action action) {
        City city = null;
        if (!TextUtils.isEmpty(action.getString(ActionTypeInputKey.REGION))) {
            city = new City(action.getString(ActionTypeInputKey.REGION), 0, 0);
        } else if (!TextUtils.isEmpty(action.getString(ActionTypeInputKey.LOCATION))) {
            String[] geoData = (action.getString(ActionTypeInputKey.LOCATION)).split(",");
            // "45.5,-73.6" gives a City at 45.5, -73.6; any other part count or an unparsable
            // number leaves city null.
            if (geoData.length == 2) {
                try {
                    city = new City(null, Double.valueOf(geoData[0]), Double.valueOf(geoData[1]));
                } catch (Exception e) {
                }
            }
        }
        return city;
    }

    public static OpportunityHelper getSERPRequest(Action action) {
        return getSERPRequest(action, null);
    }

    /**
     * A given request is changed in place and returned; without one, a popular-search request for
     * 100 results in the current language is made.
     */
    public static OpportunityHelper getSERPRequest(Action action, OpportunityHelper defaultRequest) {
        if (defaultRequest == null) {
            defaultRequest = new OpportunityHelper(RequestSettings.rfdApiEndpoint);
            defaultRequest.setFunction(OpportunityHelper.Function.SEARCH_POPULAR);
            defaultRequest.setCount(100);
            defaultRequest.setLanguage(Localization.getLanguage());
        }
        // getFunction falls back to SEARCH_POPULAR, so the function is always set from findByPath
        // here.
        if (action.getFunction() != null && !action.getFunction().isEmpty()) {
            defaultRequest.setFunction(OpportunityHelper.Function.findByPath(action.getFunction()));
        }
        // Runs after the function step so that a merchant id always switches the search to
        // SEARCH_MERCHANT.
        if (action.getString(ActionTypeInputKey.YP_ID) != null) {
            defaultRequest.setMerchantYpId(action.getString(ActionTypeInputKey.YP_ID));
            defaultRequest.setFunction(OpportunityHelper.Function.SEARCH_MERCHANT);
        }
        if (action.getCategories() != null) {
            defaultRequest.setCategories(action.getCategories());
        }
        if (action.getExcludedCategories() != null) {
            defaultRequest.setExcludedCategories(action.getExcludedCategories());
        }
        if (action.getContentTypes() != null) {
            defaultRequest.setContentTypes(action.getContentTypes());
        }
        if (action.getExcludedContentTypes() != null) {
            defaultRequest.setExcludedContentTypes(action.getExcludedContentTypes());
        }
        if (action.getTags() != null) {
            defaultRequest.setTags(action.getTags());
        }
        if (action.getExcludedTags() != null) {
            // Excluded tags are appended to those the request already has, while the filters above
            // replace the request's values.
            defaultRequest.setExcludedTags(OpportunityHelper.mergeIntArrays(defaultRequest.getExcludedTags(), action.getExcludedTags()));
        }
        return defaultRequest;
    }
}
