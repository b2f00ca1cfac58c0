package com.fenravan.mobile.shopwise.config.action.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A key of an action type, or one of a key's values: its id (a regular expression for values),
 * the minimum app version, and the activity (template) and fragment (view) it selects.
 */
public class ActionParameter {

    private String id;
    @SerializedName("minimum_version")
    private String minimumVersion;
    private String template;
    private String view;
    private List<ActionParameter> values;

    public String getId() {
        return id;
    }

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public String getTemplate() {
        return template;
    }

    public String getView() {
        return view;
    }

    public List<ActionParameter> getValues() {
        return values;
    }
}
