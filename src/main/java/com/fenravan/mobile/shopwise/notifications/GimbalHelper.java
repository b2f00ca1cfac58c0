/*
 * Keeps the app's push preferences in the default shared preferences and mirrors them to Swrve as
 * user properties. setUp runs the startup order: register the Gimbal key, copy the legacy push
 * flag into the staff-picks key, push that value to Swrve, fill missing type keys from older keys,
 * then send the full property set. The staff-picks key is the global push switch:
 * isPushNotificationEnabled reads it and enablePushNotification reports a value to Swrve and
 * toggles Swrve pushes. Location use is reported through a separate property.
 */
package com.fenravan.mobile.shopwise.notifications;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gimbal.android.Gimbal;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.utils.Preferences;
import com.fenravan.ypcity.YpCityManager;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

public class GimbalHelper {

    public static final String COM_URBANAIRSHIP_PUSH_ALERT = "com.urbanairship.push.ALERT";
    /**
     * Legacy key of the single push flag; setUp copies its value into the staff-picks key and then
     * removes it.
     */
    public static final String PREF_PUSH_NOTIFICATION_ENABLED = "push_notification_enabled";
    /**
     * Set to true once setUserProperties has handed the properties to SwrveWrapper.
     */
    public static final String PREF_SWRVE_MIGRATED = "PREF_SWRVE_MIGRATED";

    public static void setUp(Application context) {
        // The key is registered before any preference work below.
        Gimbal.setApiKey(context, "YOUR_GIMBAL_API_KEY");
        //We migrate the old push notification flag to the staff picks preference
        if (Preferences.exists(context, PREF_PUSH_NOTIFICATION_ENABLED)) {
            setBoolean(context, context.getString(R.string.preference_type_staff_picks), Preferences.getBoolean(context, PREF_PUSH_NOTIFICATION_ENABLED));
            // Removing the legacy key makes this copy happen at most once, because exists() is
            // false on later calls.
            Preferences.remove(context, PREF_PUSH_NOTIFICATION_ENABLED);
        }
        //We push the stored push preference to Swrve
        if(isPreferenceExists(context,context.getString(R.string.preference_type_staff_picks))) {
            // Guarded by the existence check because getBoolean reads a missing key as true, so an
            // unset key would otherwise be sent to Swrve as enabled.
            enablePushNotification(isPushNotificationEnabled(context));
            // The event is posted only when global push and new flyers are both on and the
            // version-specific FIRST_LAUNCH flag is true; a missing new-flyers key counts as on.
            if(isPushNotificationEnabled(context) && getBoolean(context, context.getString(R.string.preference_type_new_flyers))
                    && Preferences.getBoolean(context, "FIRST_LAUNCH" + SWApplication.getVersionName())) {
                EventBus.getDefault().post(new InternalNotification.NotificationsEnabledEvent(true));
            }
        }
        // Runs after the copy above so a migrated flag counts as existing and is not replaced by
        // the old-key defaults.
        setDefaultPushPreferenceTags(context);
        // Sent last so the properties include the defaults just written.
        setUserProperties(context);
    }

    public static void enableLocationUpdates() {
        SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.current_location_enabled", "true");
    }

    public static void disableLocationUpdates() {
        SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.current_location_enabled", "false");
    }

    /**
     * Send to Swrve user properties.
     *
     * @param context android context
     */
    public static void setUserProperties(Context context) {
        // Location, gender and the four push tags go into one map so Swrve receives them in a
        // single addProperties call.
        TreeMap<String, String> properties = new TreeMap<String, String>();
        properties.put("ypsw.current_location_enabled", String.valueOf(YpCityManager.get().isGeolocationUsed(context)));
        properties.put("ypsw.gender", Profile.get().getSupportedGender(Profile.get().getGender()));
        properties.putAll(buildPushPreferenceTags(context));
        SwrveWrapper.getInstance().addProperties(context, properties);
        Preferences.setBoolean(context, PREF_SWRVE_MIGRATED, true);
    }

    /**
     * This method set default push notification preferences,
     * taken from the old preference keys when they are not set yet.
     *
     * @param context
     */
    public static void setDefaultPushPreferenceTags(Context context) {
        // Reads the default preferences of the application context, not of the passed context.
        SharedPreferences sharedPrefs = getSettingsSharedPreferences(SWApplication.getAppContext());
        // Runs only while the staff-picks key is missing; each new key then takes its old key's
        // value, staff picks defaulting to false and the other three to true, so with no old keys
        // global push is off but each type is on.
        if(!isPreferenceExists(context,context.getString(R.string.preference_type_staff_picks))) {
            setBoolean(context,context.getString(R.string.preference_type_staff_picks),sharedPrefs.getBoolean(context.getString(R.string.old_preference_type_staff_picks), false));
            setBoolean(context,context.getString(R.string.preference_type_new_flyers),sharedPrefs.getBoolean(context.getString(R.string.old_preference_type_new_flyers), true));
            setBoolean(context,context.getString(R.string.preference_type_expiring_deals),sharedPrefs.getBoolean(context.getString(R.string.old_preference_type_expiring_deals), true));
            setBoolean(context,context.getString(R.string.preference_type_geo_notifs),sharedPrefs.getBoolean(context.getString(R.string.old_preference_type_geo_notifs), true));
        }
        // Called on every run so Swrve's push state follows the stored staff-picks value, which is
        // set by now because apply() updates memory at once.
        SwrveWrapper.getInstance().enablePushes(isPushNotificationEnabled(context));
    }

    /**
     * Keys are the preference keys themselves except the global one, which uses the Swrve name.
     * When the unsuffixed FIRST_LAUNCH flag is true every value is "false"; otherwise a missing
     * key reads as false here, unlike getBoolean, which reads it as true.
     */
    private static TreeMap<String, String> buildPushPreferenceTags(Context context) {
        SharedPreferences sharedPrefs = getSettingsSharedPreferences(SWApplication.getAppContext());
        boolean firstLaunch = Preferences.getBoolean(context, "FIRST_LAUNCH");
        TreeMap<String, String> properties = new TreeMap<>();
        properties.put("ypsw.push_notifications_enable", String.valueOf(
                firstLaunch ? false : sharedPrefs.getBoolean(context.getString(R.string.preference_type_staff_picks), false)));
        properties.put(context.getString(R.string.preference_type_new_flyers),
                String.valueOf(
                firstLaunch ? false : sharedPrefs.getBoolean(context.getString(R.string.preference_type_new_flyers), false)));
        properties.put(context.getString(R.string.preference_type_expiring_deals),
                String.valueOf(
                firstLaunch ? false : sharedPrefs.getBoolean(context.getString(R.string.preference_type_expiring_deals),false)));

        properties.put(context.getString(R.string.preference_type_geo_notifs),
                String.valueOf(
                        firstLaunch ? false : sharedPrefs.getBoolean(context.getString(R.string.preference_type_geo_notifs),false)));

        return properties;
    }

    /**
     * Reports to Swrve only; the staff-picks preference itself is left unchanged.
     */
    public static void enablePushNotification(boolean enabled) {
        SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.push_notifications_enable", String.valueOf(enabled));
        SwrveWrapper.getInstance().enablePushes(enabled);
    }

    private static SharedPreferences getSettingsSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSettingsSharedPreferences(context).edit();
    }

    /**
     * checked if a preference is set
     *
     * @param context
     * @param key
     * @return true if set, false otherwise
     */
    public static boolean isPreferenceExists(Context context, String key) {
        return getSettingsSharedPreferences(context).contains(key);
    }

    /**
     * get a Boolean preference from SharedPreferences
     *
     * @param context
     * @param key
     * @return the stored value, true if the key can't be found
     */
    public static boolean getBoolean(Context context, String key) {
        // Because of the true default, an unset notification type counts as enabled.
        return getSettingsSharedPreferences(context).getBoolean(key, true);
    }

    /**
     * set a Boolean preference into SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        getSharedPreferencesEditor(context).putBoolean(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        getSharedPreferencesEditor(context).putString(key, value).apply();
    }

    public static boolean isPushNotificationEnabled(Context context) {
        // A missing staff-picks key means pushes count as enabled.
        return getBoolean(context, context.getString(R.string.preference_type_staff_picks));
    }
}
