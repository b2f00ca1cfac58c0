package com.fenravan.mobile.shopwise.event.bo;

public class Events {

	private Event[] events;

	public Event[] getEvents() {
		return events;
	}
}
