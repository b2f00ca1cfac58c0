/*
 * Plain data holder for one event as decoded from JSON, with a name, id, title, sections and three
 * timestamps. The timestamps are kept as strings of seconds since the epoch and are turned into
 * `Date` objects only when read.
 */
package com.fenravan.mobile.shopwise.event.bo;

import android.text.TextUtils;

import java.util.Date;

public class Event {

	private String	name;
	private int id;
	private String start_date;
	private String end_date;
	private String publish_date;
	private EventSection[] sections;
	private String title;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * A null or empty string gives null. Otherwise the value is parsed as seconds and multiplied
	 * by 1000 into milliseconds, so "60" becomes a `Date` 60000 ms after the epoch. Non-numeric
	 * text throws `NumberFormatException`.
	 */
	public Date getStart_date() {
		return !TextUtils.isEmpty(start_date) ? new Date(Long.parseLong(start_date)*1000) : null;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public Date getEnd_date() {
		return !TextUtils.isEmpty(end_date) ? new Date(Long.parseLong(end_date)*1000) : null;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public Date getPublish_date() {
		return !TextUtils.isEmpty(publish_date) ? new Date(Long.parseLong(publish_date)*1000) : null;
	}
	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}
	public EventSection[] getSections() {
		return sections;
	}
	public void setSections(EventSection[] sections) {
		this.sections = sections;
	}
	
	
	
}
