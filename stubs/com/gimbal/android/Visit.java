// Stand-in for the Gimbal SDK: com.gimbal.android.Visit. Not the real SDK.
package com.gimbal.android;

/** A visit to one place; built by a test or caller to hand to PlaceManager. */
public class Visit {
    private final Place place;

    public Visit(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
