// Stand-in for com.urbanairship.push.PushManager (Urban Airship push SDK, not served here). No
// push arrives from outside: deliverPush is how a caller (a test) hands one in.
package com.urbanairship.push;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.push.notifications.NotificationProvider;

/**
 * Holds the push settings, the notification provider and listener, and posts and opens pushes.
 */
public class PushManager {
    private final Context mContext;
    private NotificationListener mNotificationListener;
    private NotificationProvider mNotificationProvider;
    private boolean mPushEnabled;
    private boolean mUserNotificationsEnabled;
    private int mNextNotificationId = 1000;

    public PushManager(Context context) {
        mContext = context;
    }

    public void setNotificationListener(NotificationListener listener) {
        mNotificationListener = listener;
    }

    public void setNotificationProvider(NotificationProvider provider) {
        mNotificationProvider = provider;
    }

    public void setPushEnabled(boolean enabled) {
        mPushEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return mPushEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        mUserNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return mUserNotificationsEnabled;
    }

    /**
     * Receives a push: when push and user notifications are on, posts the provider's notification
     * under a new id and tells the listener. Returns the posted notification's info, or null when
     * none was posted.
     */
    public NotificationInfo deliverPush(PushMessage message) {
        if (!mPushEnabled || !mUserNotificationsEnabled || mNotificationProvider == null) {
            return null;
        }
        int notificationId = mNextNotificationId++;
        Notification notification = mNotificationProvider.onCreateNotification(mContext, message, notificationId);
        if (notification == null) {
            return null;
        }
        NotificationManagerCompat.from(mContext).notify(notificationId, notification);
        NotificationInfo info = new NotificationInfo(message, notificationId);
        if (mNotificationListener != null) {
            mNotificationListener.onNotificationPosted(info);
        }
        return info;
    }

    /** Opens a posted notification as a tap would; returns whether the listener handled it. */
    public boolean openNotification(NotificationInfo info) {
        // Only reports the listener's answer. When it is false, the SDK launches the app's
        // launcher activity, which this stub never does.
        return mNotificationListener != null && mNotificationListener.onNotificationOpened(info);
    }
}
