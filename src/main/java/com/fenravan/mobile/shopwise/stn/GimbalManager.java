/*
 * Static entry points that switch place monitoring on and off through GimbalPlaceListener.
 * startService and stopService do nothing while location functionality is postponed.
 * activateService always acts and first records the choice as a user property. The private helpers
 * build a daily window from 09:00 to 19:00 and set alarms that broadcast
 * SHOPWISE_GIMBAL_LOCATION_UPDATE; the START_SERVICE extra tells GimbalReceiver whether to start
 * or stop.
 */
package com.fenravan.mobile.shopwise.stn;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;

import org.joda.time.DateTime;

public class GimbalManager {
    public final static String SHOPWISE_GIMBAL_LOCATION_UPDATE = "SHOPWISE_GIMBAL_LOCATION_UPDATE";
    /**
     * Pairs are {hour, minute}; index 0 feeds withHourOfDay and index 1 feeds withMinuteOfHour.
     */
    public final static int[] startService = new int[]{9, 0}; //9h
    public final static int[] stopService = new int[]{19, 0};//19h
    public final static String START_SERVICE = "START_SERVICE";
    public final static String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

static class ActivityRecognitionListener implements GoogleApiClient.ConnectionCallbacks {

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}

    public static void startService() {
        if (!SWApplication.isLocationFunctionalityPostponed()) {
            GimbalPlaceListener.start();
        }
    }

    public static void stopService() {
        if (!SWApplication.isLocationFunctionalityPostponed()) {
            GimbalPlaceListener.stop();
        }
    }

    /**
     * Unlike startService and stopService, this ignores the postponed flag; the property is
     * written before monitoring changes.
     */
    public static void activateService(boolean isActivate) {
        SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), SWApplication.getAppContext().getString(R.string.preference_type_geo_notifs), Boolean.toString(isActivate));

        if (isActivate) {
            GimbalPlaceListener.start();

        } else {
            GimbalPlaceListener.stop();
        }
    }

    private static DateTime getStartTime() {
        // Takes today's date in the default zone at the configured hour and minute with seconds
        // zeroed. The millisecond field is left as it was, so at 14:37:12.345 this gives
        // 09:00:00.345 today.
        return new DateTime().withHourOfDay(startService[0]).withMinuteOfHour(startService[1]).withSecondOfMinute(0);
    }

    private static DateTime getStopTime() {
        return new DateTime().withHourOfDay(stopService[0]).withMinuteOfHour(stopService[1]).withSecondOfMinute(0);
    }

    // return when to start service based on range, or null is no action needed
    private static DateTime getStartScheduleAlarm() {
        DateTime scheduledStart = null;
        DateTime now = new DateTime();
        DateTime start = getStartTime();
        DateTime end = getStopTime();

        if (now.isBefore(start)) {// before start of range
            scheduledStart = start;
        } else if (now.isAfter(end)) { //after end of range
            scheduledStart = start.plusDays(1);
        }
        return scheduledStart;
    }


    private static void setStopScheduleAlarm() {
        DateTime endDatetime = getStopTime();
        Log.d("Gimbal", " LocationUpdateService Will stop at:"+endDatetime.toString());
        SWUtils.setAlarmSafe(SWApplication.getAppContext(), endDatetime.getMillis(), getPendintIntent(false));
    }

    private static void setStartScheduleAlarm(DateTime startDatetime) {
        Log.d("Gimbal", " LocationUpdateService Will start at:"+startDatetime.toString());
        SWUtils.setAlarmSafe(SWApplication.getAppContext(), startDatetime.getMillis(), getPendintIntent(true));
    }

    private static PendingIntent getPendintIntent(boolean willStartService) {
        Intent i = new Intent(SHOPWISE_GIMBAL_LOCATION_UPDATE);
        i.putExtra(START_SERVICE, willStartService);
        // Start and stop intents differ only in an extra, which PendingIntent matching ignores.
        // With request code 0 they resolve to one PendingIntent, and FLAG_UPDATE_CURRENT makes
        // each call replace the previous extra.
        return PendingIntent.getBroadcast(SWApplication.getAppContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
