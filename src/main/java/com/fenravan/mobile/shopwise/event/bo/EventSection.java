package com.fenravan.mobile.shopwise.event.bo;

import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;

import java.io.Serializable;

/**
 * The part of an event shown on one page (section_type, e.g. "flyers"); it travels in a bundle, so
 * it is Serializable.
 */
public class EventSection implements Serializable {

	private String name;
	private String section_type;
	private String title;
	private WidgetInfo[] widgets;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSection_type() {
		return section_type;
	}
	public String getTitle() {
		return title;
	}
	public WidgetInfo[] getWidgets() {
		return widgets;
	}
}
