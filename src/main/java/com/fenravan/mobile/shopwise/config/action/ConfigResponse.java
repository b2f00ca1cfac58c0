/*
 * Gson model of the configuration response: page metadata plus the list of action types that
 * ActionTypeFactory scans when resolving an action.
 */
package com.fenravan.mobile.shopwise.config.action;

import com.google.gson.annotations.SerializedName;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.navigation.Layout;

import java.util.List;

public class ConfigResponse {
    private Page page;

    /**
     * Read from the JSON "actions" array; ConfigManager also writes this object back to JSON, so
     * the same name holds both ways.
     */
    @SerializedName("actions")
    private List<ActionType> actions;

    public Page getPage() {
        return page;
    }

    public List<ActionType> getActions() {
        return actions;
    }

    public void setActions(List<ActionType> actions) {
        this.actions = actions;
    }

    /**
     * Page metadata. Fields without SerializedName map to JSON keys equal to their names, while
     * expiresDate and publishDate read "expire_date" and "publish_date"; both dates stay raw
     * strings.
     */
    public static class Page {
        private Layout layout;
        private String transition;
        @SerializedName("title") private String title;
        @SerializedName("expire_date") private String expiresDate;
        @SerializedName("publish_date") private String publishDate;
        private String tag;


        public Layout getLayout() {
            return layout;
        }


        public String getTransition() {
            return transition;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getExpiresDate() {
            return expiresDate;
        }

        public void setExpiresDate(String expiresDate) {
            this.expiresDate = expiresDate;
        }
    }
}
