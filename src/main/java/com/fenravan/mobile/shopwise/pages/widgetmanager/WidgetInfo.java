/*
 * Holds one widget as Gson reads it from the page JSON and as WidgetManager hands it to a widget
 * fragment inside a Bundle, which is why it is Serializable. The JSON fields cover the type key,
 * images, texts, layout, actions, nested widgets and subsets, tags and publish and expiry dates.
 * The id and status fields are the runtime state the manager reads and writes while loading. The
 * type string resolves to a fragment class through WidgetType. The lazy list getters replace a
 * null list with a stored empty list, so callers can iterate or add without null checks.
 */
package com.fenravan.mobile.shopwise.pages.widgetmanager;

import com.google.gson.annotations.SerializedName;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class WidgetInfo implements Serializable {

    /**
     * This JSON key is the lookup key for both the fragment class and the tracking position in
     * WidgetType.
     */
    @SerializedName("widget_type")
    private String type;
    @SerializedName("background_image")
    private String backgroundImage;
    private String title;
    private String image;
    @SerializedName("layout")
    private Layout layout;
    private List<Action> actions;

    private String subtitle;

    private List<WidgetInfo> widgets;
    private List<WidgetTag> tag_list;
    private List<WidgetInfo> subsets;

    @SerializedName("expire_date")
    private String expiresDate;
    @SerializedName("publish_date")
    private String publishDate;

    /**
     * Gson goes through the empty constructor, so this stays null after parsing until
     * WidgetManager.handleSuccess sets INITIALIZING.
     */
    private WidgetManager.Status status;

    /**
     * Read from an "id" JSON key when present, otherwise left at 0 unless setId is called; it
     * feeds tracking strings and equals.
     */
    private int id;

    public WidgetInfo() {
    }

    public WidgetInfo(String type, String backgroundImage, String image, String title, String subtitle, Layout layout, List<Action> actions, List<WidgetInfo> widgets, List<WidgetTag> tag_list, List<WidgetInfo> subsets) {
        this.type = type;
        this.backgroundImage = backgroundImage;
        this.title = title;
        this.image = image;
        this.subtitle = subtitle;
        this.layout = layout;
        this.actions = actions;
        this.widgets = widgets;
        this.subsets = subsets;
        this.tag_list = tag_list;
        // Only this constructor starts a widget at INITIALIZING.
        this.status = WidgetManager.Status.INITIALIZING;
    }

    public int getId() {
        return id;
    }

    /**
     * WidgetManager treats a null result as a type it cannot show.
     */
    public Class getFragmentClass() {
        return WidgetType.findFragmentByName(type);
    }

    public String getType() {
        return type;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getTitle() {
        // A null title comes back as "", so tracking code can lowercase it without a null check.
        return title == null ? "" : title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Layout getLayout() {
        return layout;
    }

    public List<Action> getActions() {
        // The new list is stored, so items added to the returned list persist.
        if (actions == null) {
            actions = new ArrayList<Action>();
        }
        return actions;
    }

    public List<WidgetTag> getTagList() {
        if (tag_list == null) {
            tag_list = new ArrayList<WidgetTag>();
        }
        return tag_list;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    /**
     * Unlike the other list getters, this one can return null.
     */
    public List<WidgetInfo> getWidgets() {
        return widgets;
    }


    public List<WidgetInfo> getSubsets() {
        if (subsets == null) {
            subsets = new ArrayList<>();
        }
        return subsets;
    }

    public WidgetManager.Status getStatus() {
        return status;
    }

    public String getPublishDate(){
        return publishDate;
    }

    public void setStatus(WidgetManager.Status status) {
        this.status = status;
    }

    public String getExpiresDate(){
        return expiresDate;
    }

    /**
     * expire_date is read as epoch milliseconds in UTC, so "1000" gives one second past
     * 1970-01-01T00:00Z; a null or non-numeric value makes parseLong throw, and the method then
     * returns null.
     */
    public DateTime getExpiresDateTime(){
        DateTime date = null;
        try {
            date = new DateTime(Long.parseLong(getExpiresDate()), DateTimeZone.UTC);
        } catch (Exception e) {
        }
        return date;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WidgetInfo that = (WidgetInfo) o;

        if (id != that.id) return false;
        // Two nulls count as equal; a single null on either side fails the check.
        if (backgroundImage != null && that.backgroundImage != null) {
            if (!backgroundImage.equals(that.backgroundImage))
                return false;
        } else {
            if (backgroundImage != null || that.backgroundImage != null) {
                return false;
            }
        }
        if (layout != null && that.layout != null) {
            if (!layout.equals(that.layout))
                return false;
        } else {
            if (layout != null || that.layout != null) {
                return false;
            }
        }
        if (title != null && that.title != null) {
            if (!title.equals(that.title))
                return false;
        } else {
            if (title != null || that.title != null) {
                return false;
            }
        }
        if (type != null && that.type != null) {
            if (!type.equals(that.type))
                return false;
        } else {
            if (type != null || that.type != null) {
                return false;
            }
        }
        // Two action lists of the same length pass even when their contents differ.
        if (actions != null && that.actions != null) {
            if (actions.size() != that.actions.size())
                return false;
        } else {
            if (actions != null || that.actions != null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (backgroundImage != null ? backgroundImage.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (layout != null ? layout.hashCode() : 0);
        result = 31 * result + (actions != null ? actions.hashCode() : 0);
        return result;
    }
}
