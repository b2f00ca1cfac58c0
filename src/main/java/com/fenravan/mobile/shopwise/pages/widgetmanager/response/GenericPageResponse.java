/*
 * Gson model of a page response, generic in its element type so the same shape serves any kind of
 * page content.
 */
package com.fenravan.mobile.shopwise.pages.widgetmanager.response;

import com.google.gson.annotations.SerializedName;
import com.fenravan.mobile.shopwise.config.action.ConfigResponse;

import java.util.List;

/**
 * A page from the pages API: the page metadata (layout, title) from "page", its widgets from the
 * "data" array and the headless features from "features".
 */
public class GenericPageResponse<T> {

    /**
     * Page metadata; null when the response has no "page" object.
     */
    @SerializedName("page")
    private ConfigResponse.Page page;

    @SerializedName("data")
    private List<T> items;

    /**
     * Parsed with the same element type T as items, so features and widgets share one model.
     */
    @SerializedName("features")
    private List<T> features;

    public ConfigResponse.Page getPage() {
        return page;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Lets callers replace the parsed widget list, for example after filtering it.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getFeatures() {
        return features;
    }
}
