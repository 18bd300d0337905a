package com.prineVio.ichframework.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.prineVio.ichframework.R;

/**
 * Shows the alarm of a "wakeup" push (a guided session about to start): a high-priority
 * notification with the alarm sound, in place of the push's own.
 */
public class GuidedSessionNotificationHelper {

    /** The id the alarm is posted under, so a new alarm replaces the last one. */
    public static final int WAKEUP_NOTIFICATION_ID = 4001;

    /** The channel the alarm is posted on, carrying the alarm sound on Android 8 and newer. */
    private static final String WAKEUP_CHANNEL_ID = "guided_session_wakeup";

    /** The alarm is posted on the context given to showWakeupAlarmNotification. */
    public GuidedSessionNotificationHelper(Context context) {
    }

    /**
     * Posts under WAKEUP_NOTIFICATION_ID, so it replaces any alarm still shown. The passed context
     * supplies the strings and the channel, and posts the alarm.
     */
    public void showWakeupAlarmNotification(Context context, String content) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // On Android 8 and newer the wakeup channel must exist before notify. A channel's sound is
        // fixed when it is first created, so changing it here affects only new channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(WAKEUP_CHANNEL_ID,
                    context.getString(R.string.guided_session_alarm), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(alarmSound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // The shared builder also creates the push channel, and setChannelId then moves the alarm
        // onto the wakeup one. Priority and sound apply below Android 8, where there are no
        // channels.
        NotificationCompat.Builder builder = CustomNotificationFactory.builder(context, content)
                .setChannelId(WAKEUP_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setSound(alarmSound);
        NotificationManagerCompat.from(context).notify(WAKEUP_NOTIFICATION_ID, builder.build());
    }
}
