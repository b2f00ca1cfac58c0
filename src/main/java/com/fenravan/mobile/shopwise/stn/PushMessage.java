/*
 * Stored record of one location-triggered notification, persisted through Realm. It keeps the
 * title, text, place name, action JSON, beacon flag and the send time set by
 * PushMessagesHelper.saveObject. shouldSend queries the pushDate and geofence fields by name, so
 * renaming them changes those queries.
 */
package com.fenravan.mobile.shopwise.stn;

import io.realm.RealmObject;

import java.util.Date;

public class PushMessage extends RealmObject{
    private String contentText;
    private String contentTitle;
    private String geofence;
    private Date pushDate;
    /**
     * JSON of an Action made by PushMessagesHelper.getActionJson and parsed back in
     * getPendingIntent.
     */
    private String action;
    private boolean isBeacon;

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getGeofence() {
        return geofence;
    }

    public void setGeofence(String geofence) {
        this.geofence = geofence;
    }

    public Date getPushDate() {
        return pushDate;
    }

    public void setPushDate(Date pushDate) {
        this.pushDate = pushDate;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public boolean isBeacon() {
        return isBeacon;
    }

    public void setIsBeacon(boolean isBeacon) {
        this.isBeacon = isBeacon;
    }
}
