package com.prineVio.ichframework.notification;

import android.content.Context;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Shows the alarm of a "wakeup" push (a guided session about to start): a high-priority
 * notification with the alarm sound, in place of the push's own.
 */
public class GuidedSessionNotificationHelper {

    /** The id the alarm is posted under, so a new alarm replaces the last one. */
    public static final int WAKEUP_NOTIFICATION_ID = 4001;

    /** The alarm is posted on the context given to showWakeupAlarmNotification. */
    public GuidedSessionNotificationHelper(Context context) {
    }

    public void showWakeupAlarmNotification(Context context, String content) {
        NotificationCompat.Builder builder = CustomNotificationFactory.builder(context, content)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        NotificationManagerCompat.from(context).notify(WAKEUP_NOTIFICATION_ID, builder.build());
    }
}
