package com.prineVio.ichframework.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prineVio.ichframework.R;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationProvider;

/**
 * Builds the app's notification for a push: the app's name over the push's alert text; a push
 * without text shows nothing.
 */
public class CustomNotificationFactory implements NotificationProvider {

    /**
     * Shared with GuidedSessionNotificationHelper, whose builder starts on this channel and then
     * moves to its own.
     */
    static final String CHANNEL_ID = "push";

    @Override
    public Notification onCreateNotification(Context context, PushMessage message, int notificationId) {
        // Returning null for a missing or empty alert means no notification is posted for this
        // push.
        if (message.getAlert() == null || message.getAlert().isEmpty()) {
            return null;
        }
        return builder(context, message.getAlert()).build();
    }

    /** A notification of the app with this text, on the app's push channel. */
    static NotificationCompat.Builder builder(Context context, String text) {
        // Channels exist only on Android 8 and newer. Creating an existing channel again keeps its
        // old importance, so changing IMPORTANCE_HIGH reaches only devices where the channel is
        // not yet made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true);
    }
}
