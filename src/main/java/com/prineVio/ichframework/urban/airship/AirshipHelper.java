/*
 * Static helpers for Airship push handling: they cancel posted notifications one by one or all at
 * once through NotificationManagerCompat, read the "id" and "module" string extras from a push
 * bundle, fetch that bundle from a NotificationInfo, and pass wakeup text to
 * GuidedSessionNotificationHelper.
 */
package com.prineVio.ichframework.urban.airship;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.prineVio.ichframework.notification.GuidedSessionNotificationHelper;
import com.urbanairship.push.NotificationInfo;

public class AirshipHelper {

    public static void clearNotification(Context mContext, int notItemId) {
        NotificationManagerCompat.from(mContext).cancel(notItemId);
    }

    public static void clearAllNotification(Context mContext) {
        NotificationManagerCompat.from(mContext).cancelAll();
    }

    static void showWakeupAlarm(Context mContext, String content) {
        new GuidedSessionNotificationHelper(mContext).showWakeupAlarmNotification(mContext, content);
    }

    static String getIdFromPush(Bundle bundle) {
        return bundle.getString("id");
    }

    public static String getModule(Bundle bundle) {
        return bundle.getString("module");
    }

    /**
     * A null info returns null, so callers handle a missing info and a missing bundle as one case.
     */
    public static Bundle getPushBundle(NotificationInfo notificationInfo) {
        if (notificationInfo == null)
            return null;
        return notificationInfo.getMessage().getPushBundle();
    }
}
