// Stand-in for the Gimbal SDK: com.gimbal.android.PlaceEventListener. Not the real SDK.
package com.gimbal.android;

/** Receives place visits; both callbacks do nothing unless overridden. */
public abstract class PlaceEventListener {

    public void onVisitStart(Visit visit) {
    }

    public void onVisitEnd(Visit visit) {
    }
}
