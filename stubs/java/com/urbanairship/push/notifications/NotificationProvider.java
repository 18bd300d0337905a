// Stand-in for com.urbanairship.push.notifications.NotificationProvider (Urban Airship push SDK,
// not served here).
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

/**
 * Builds the notification shown for a push.
 */
public interface NotificationProvider {

    /** Returns the notification to post under notificationId, or null to post none. */
    Notification onCreateNotification(Context context, PushMessage message, int notificationId);
}
