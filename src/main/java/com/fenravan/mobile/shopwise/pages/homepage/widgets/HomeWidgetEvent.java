/*
 * Holds a widget's info together with an action and an extras bundle in final fields, so a widget
 * interaction can be passed as one object.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.os.Bundle;

import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;

public class HomeWidgetEvent {

    public final WidgetInfo widgetInfo;
    public final Action action;
    public final Bundle extras;

    public HomeWidgetEvent(WidgetInfo widgetInfo, Action action, Bundle extras) {
        this.widgetInfo = widgetInfo;
        this.action = action;
        this.extras = extras;
    }
}
