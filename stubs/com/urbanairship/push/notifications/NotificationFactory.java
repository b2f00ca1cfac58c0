// Stand-in for the Urban Airship SDK: com.urbanairship.push.notifications.NotificationFactory.
// Not the real SDK.
package com.urbanairship.push.notifications;

/** Builds push notifications in the SDK; here only its type is needed. */
public class NotificationFactory {
}
