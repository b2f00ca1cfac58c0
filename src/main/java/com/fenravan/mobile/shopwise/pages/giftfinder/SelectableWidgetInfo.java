package com.fenravan.mobile.shopwise.pages.giftfinder;

import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;

/**
 * Adds a public selected flag to WidgetInfo so an item can carry its own selection state.
 */
public class SelectableWidgetInfo extends WidgetInfo {
	public boolean selected;
}
