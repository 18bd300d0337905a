// Stand-in for com.urbanairship.push.NotificationListener (Urban Airship push SDK, not served here).
package com.urbanairship.push;

/**
 * Told what happens to push notifications: posted, opened, dismissed, or a button pressed.
 */
public interface NotificationListener {

    void onNotificationPosted(NotificationInfo notificationInfo);

    /** Returns true when the listener launched its own activity for the tap. */
    boolean onNotificationOpened(NotificationInfo notificationInfo);

    /** Returns true when the listener launched its own activity for the button. */
    boolean onNotificationForegroundAction(NotificationInfo notificationInfo,
                                           NotificationActionButtonInfo actionButtonInfo);

    void onNotificationBackgroundAction(NotificationInfo notificationInfo,
                                        NotificationActionButtonInfo actionButtonInfo);

    void onNotificationDismissed(NotificationInfo notificationInfo);
}
