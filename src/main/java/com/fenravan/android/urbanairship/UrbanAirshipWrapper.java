/*
 * Configures Urban Airship push at app start, then forwards notification, tag and location calls
 * to the shared UAirship instance. Each instance method except initialize goes through
 * UAirship.shared(), so they rely on initialize having called takeOff first. When a started
 * GimbalWrapper has been attached, setTags merges its registered locations into the tags it sends.
 * handleAnyPlayServicesError is static and works without an instance.
 */
package com.fenravan.android.urbanairship;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.google.PlayServicesUtils;
import com.urbanairship.push.notifications.NotificationFactory;
import com.fenravan.android.gimbal.GimbalWrapper;

import java.util.Set;

public class UrbanAirshipWrapper {
    /**
     * Null until setGimbalWrapper is called; setTags checks it for null and for a started state
     * before reading locations from it.
     */
    private GimbalWrapper gimbalWrapper;

    public static void handleAnyPlayServicesError(Context context) {
		/* Only resolve Play Services errors when the Play Store is available */
        if (PlayServicesUtils.isGooglePlayStoreAvailable())
            PlayServicesUtils.handleAnyPlayServicesError(context);

    }

    /**
     * Starts from the defaults AirshipConfigOptions loads for the application and overrides both
     * key and secret pairs and the GCM sender; inProduction then selects which pair Airship uses.
     */
    public void initialize(Application application,
                           String developmentAppKey,
                           String developmentAppSecret,
                           String productionAppKey,
                           String productionAppSecret,
                           String gcmSender,
                           boolean inProduction) {
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(application);

        /* development config */
        options.developmentAppKey = developmentAppKey;
        options.developmentAppSecret = developmentAppSecret;

		/* production config */
        options.productionAppKey = productionAppKey;
        options.productionAppSecret = productionAppSecret;

		/* GCM support */
        options.gcmSender = gcmSender;

        options.inProduction = inProduction;

        // takeOff receives the options object here, so every field must be set before this line.
        UAirship.takeOff(application, options);
    }

    public void setNotificationFactory(NotificationFactory notificationFactory) {
        UAirship.shared().getPushManager().setNotificationFactory(notificationFactory);
    }

    public Set<String> getTags() {
        return UAirship.shared().getPushManager().getTags();
    }

    /**
     * Set by the GimbalWrapper built on this wrapper, whose locations setTags then merges.
     */
    public void setGimbalWrapper(GimbalWrapper gimbalWrapper) {
        this.gimbalWrapper = gimbalWrapper;
    }

    public void setTags(Set<String> tags) {
        // Locations are added to the caller's set in place, so tags must be mutable and the caller
        // sees the merged set afterwards. With no wrapper, or one not started, the set is sent
        // unchanged.
        if (gimbalWrapper != null && gimbalWrapper.isStarted()) {
            tags.addAll (gimbalWrapper.getRegisteredLocations());
        }
        // The push manager's tags are replaced with this set rather than extended.
        UAirship.shared().getPushManager().setTags(tags);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        UAirship.shared().getPushManager().setUserNotificationsEnabled(enabled);
    }

    public void recordLocation(Location location) {
        UAirship.shared().getAnalytics().recordLocation(location);
    }
}
