/*
 * Describes one navigation action type: its name, minimum version, parameter keys, template,
 * title, view, and the activity and fragment classes that show it. Subclasses change the target
 * classes or the Action in validate and then call this base validate, which returns an
 * ActionTypeError when no activity class is set. getTrackingLinkName gives each type a tracking
 * name and is null here.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import com.google.gson.annotations.SerializedName;
import com.fenravan.mobile.shopwise.navigation.Action;

import java.util.ArrayList;
import java.util.List;

public class ActionType implements ActionTypeValidator {

    /**
     * UPDATE is both the action name of ActionTypeUpdate and the boolean extras key it sets on the
     * Action; ERROR is the action name of ActionTypeError.
     */
    public static final String UPDATE = "UPDATE";
    public static final String ERROR = "ERROR";
    private String action;
    /**
     * Gson fills this from the JSON key minimum_version.
     */
    @SerializedName("minimum_version")
    private String minimumVersion;
    private List<ActionParameter> keys;
    private String template;
    private String title;
    private String view;
    private Class activityClass;
    private Class fragmentClass;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    /**
     * Creates an empty list on first read, so callers never get null and items they add stay in
     * the stored list.
     */
    public List<ActionParameter> getKeys() {
        if (keys == null) {
            keys = new ArrayList<>();
        }
        return keys;
    }

    public void setKeys(List<ActionParameter> keys) {
        this.keys = keys;
    }

    /**
     * The only check here is that an activity class is set; without one the caller gets an
     * ActionTypeError, whose constructor also rewrites the given Action to the home section.
     */
    @Override
    public ActionType validate(Action action) {

        ActionType result = this;

        if (getActivityClass() == null) {
            result = new ActionTypeError(action);
        }

        return result;
    }

    @Override
    public String getTrackingLinkName(Action action) {
        return null;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
