// Stand-in for com.urbanairship.push.NotificationInfo (Urban Airship push SDK, not served here).
package com.urbanairship.push;

/**
 * A push that was posted as a notification, with the id it was posted under.
 */
public class NotificationInfo {
    private final PushMessage mMessage;
    private final int mNotificationId;

    public NotificationInfo(PushMessage message, int notificationId) {
        mMessage = message;
        mNotificationId = notificationId;
    }

    public PushMessage getMessage() {
        return mMessage;
    }

    public int getNotificationId() {
        return mNotificationId;
    }
}
