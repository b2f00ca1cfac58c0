/*
 * Builds, gates, posts and stores location notifications for GimbalPlaceListener.
 * hasValidAttributesToPush and shouldSend decide whether a visit may notify. shouldSend looks for
 * stored messages for the same place within a repeat window, and saveObject writes the record it
 * later finds. send posts the notification with an intent that opens MainActivity carrying the
 * parsed Action. Each Realm access opens its own instance and closes it before returning.
 */
package com.fenravan.mobile.shopwise.stn;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.gimbal.android.Attributes;
import com.gimbal.android.Visit;
import com.google.gson.Gson;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.zentaTix.Campaign;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;

public class PushMessagesHelper {

    public static final long ONE_MINUTE = 60 * 1000;
    /**
     * ONE_DAY is 86,400,000 ms and is the fallback interval when the configured value is missing
     * or not a number.
     */
    public static final long ONE_DAY = 24 * ONE_MINUTE * 60;
    public static final int MIN_DAYS = 1;


    public static void send(PushMessage pushMessage) {
        // Create an explicit intent for an Activity in your app
        // The current time in milliseconds, cast to int, is the notification's id and its intent's
        // request code, so each notification normally gets its own id and action.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(SWApplication.getAppContext(), id, getPendingIntent(pushMessage), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(SWApplication.getAppContext())
                        .setSmallIcon(R.drawable.shopwise_status_notif)
                        .setContentTitle(pushMessage.getContentTitle())
                        .setVibrate(new long[]{2})
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setAutoCancel(true)
                        .setContentText(pushMessage.getContentText());


        // Notification colour is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(SWApplication.getAppContext().getResources().getColor(R.color.ypYellow));
        }
        NotificationManager mNotifyMgr =
                (NotificationManager) SWApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(id, builder.build());
    }

    /**
     * The stored action JSON is parsed back into an Action. Its campaign is "beacon" or "geofence"
     * by the isBeacon flag, with "pushnotif" and the yp_campaign parameter, or an empty string
     * when that parameter is absent.
     */
    private static Intent getPendingIntent(PushMessage msg) {
        Intent intent = new Intent(SWApplication.getAppContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Action action = new Gson().fromJson(msg.getAction(), Action.class);
        Campaign campaign = new Campaign(msg.isBeacon() ? "beacon" : "geofence", "pushnotif",
                action.getParams().containsKey("yp_campaign") ? action.getParams().get("yp_campaign").toString() : "");
        action.setCampaign(campaign);
        intent.putExtra("ACTION", action);
        return intent;
    }

    /**
     * Example with repeat_after_days "3" and no usable config value: 86,400,000 × 3 = 259,200,000
     * ms. The method returns true only if no stored message for this place name has a pushDate
     * after now minus that span. A non-numeric repeat_after_days is not caught here.
     */
    public static boolean shouldSend(Visit visit) {
        int days = MIN_DAYS;
        if (visit.getPlace().getAttributes().getAllKeys().contains("repeat_after_days")) {
            days = Integer.parseInt(visit.getPlace().getAttributes().getValue("repeat_after_days"));
        }
        long interval = ONE_DAY;
        try {
            // Long.parseLong throws NumberFormatException for null too, so a missing property also
            // leaves ONE_DAY in place.
            interval = Long.parseLong(SWApplication.getProperty(ConfigValues.PUSH_INTERVAL_MILLIS.toString()));
        } catch (NumberFormatException e) {
            //Ignore left default value
        }
        interval = interval * days;
        Realm realm = getRealm();
        RealmResults<PushMessage> messages = realm.where(PushMessage.class).greaterThan("pushDate", new Date(System.currentTimeMillis() - interval)).equalTo("geofence", visit.getPlace().getName()).findAll();
        // Sorting here serves only the debug log; the result depends on emptiness alone.
        if (!messages.isEmpty()) {
            messages.sort("pushDate", false);
            Log.d("STN", "msg:" + messages.get(messages.size() - 1).toString());
        }

        // The result is read before closing, because Realm results cannot be used after their
        // instance is closed.
        boolean isEmpty = messages.isEmpty();
        realm.close();
        return isEmpty;
    }

    /**
     * Example: with an action and a localized title present, a push_active of "false" gives false
     * and "true" gives true.
     */
    public static boolean hasValidAttributesToPush(Visit visit) {
        // False when the place has no action or no localized title. It is also false when
        // push_active is blank and the always-receive setting is off. Otherwise a blank value
        // (always-receive on) gives true, and any other is parsed as a boolean.
        return ((TextUtils.isEmpty(visit.getPlace().getAttributes().getValue("push_active")) && !Boolean.parseBoolean(SWApplication.getProperty(ConfigValues.ALWAYS_RECEIVE_GEOPUSHES.toString())))
                        || TextUtils.isEmpty(visit.getPlace().getAttributes().getValue("action")))
                        || TextUtils.isEmpty(visit.getPlace().getAttributes().getValue("title_" + Localization.getLanguage())) ? false : TextUtils.isEmpty(visit.getPlace().getAttributes().getValue("push_active")) || Boolean.parseBoolean(visit.getPlace().getAttributes().getValue("push_active"));
    }

    /**
     * Copies every attribute into a map for ActionHelper and returns the empty string when the
     * visit, place or attributes are null.
     */
    public static String getActionJson(Visit visit) {
        String actionJson = "";
        if (visit != null && visit.getPlace() != null && visit.getPlace().getAttributes() != null) {
            Attributes attributes = visit.getPlace().getAttributes();
            HashMap<String, String> map = new HashMap<>();
            for (String key : attributes.getAllKeys()) {
                map.put(key, attributes.getValue(key));
            }
            actionJson = new Gson().toJson(ActionHelper.createActionFromMap(map));
        }
        return actionJson;
    }

    public static PushMessage saveObject(PushMessage msg) {
        Realm realm = getRealm();
        realm.beginTransaction();
        // The date is set inside the transaction before copying, so the stored row carries the
        // send time that shouldSend compares against.
        msg.setPushDate(new Date());
        realm.copyToRealm(msg);
        realm.commitTransaction();
        realm.close();

        // The stored copy cannot be read once the instance is closed; msg carries the same values.
        return msg;
    }

    protected static Realm getRealm() {
        // Builds a default configuration on each call; every returned instance must be closed by
        // the caller, as send's helpers here do.
        RealmConfiguration config = new RealmConfiguration.Builder(SWApplication.getAppContext()).build();
        return Realm.getInstance(config);
    }


    /**
     * Leaves out the action and the beacon flag.
     */
    public static String printPushMsg(PushMessage msg){
        return  "PushMessage{" +
                "contentText='" + msg.getContentText() + '\'' +
                ", contentTitle='" + msg.getContentTitle() + '\'' +
                ", geofence='" + msg.getGeofence() + '\'' +
                ", pushDate=" + msg.getPushDate() +
                '}';
    }


}
