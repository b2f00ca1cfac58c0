// Stand-in for the Urban Airship SDK: com.urbanairship.push.PushManager. Not the real SDK.
package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;

/** Keeps the device tags locally; settings are accepted and no push ever arrives. */
public class PushManager {
    private final Set<String> tags = new HashSet<>();

    public void setNotificationFactory(NotificationFactory notificationFactory) {
    }

    /** A copy, so callers change it freely and write it back with setTags. */
    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public void setTags(Set<String> tags) {
        // Tags are stored as given; the Airship SDK trims them and drops blank or over-long ones.
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
    }
}
