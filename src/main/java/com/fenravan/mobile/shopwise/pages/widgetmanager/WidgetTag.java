/*
 * Gson model of one widget tag, with only getters and no setters.
 */
package com.fenravan.mobile.shopwise.pages.widgetmanager;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a widget's "tag_list": its type (gender, category, instagram...) and the identifier
 * matched against the profile or used by the widget. Serializable because WidgetInfo is.
 */
public class WidgetTag implements Serializable {

    /**
     * Gson fills both fields from the JSON keys; a key that is absent leaves its field null.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("identifier")
    private String identifier;

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }
}
