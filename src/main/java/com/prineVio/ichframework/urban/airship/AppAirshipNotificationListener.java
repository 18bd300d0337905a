/*
 * Receives Airship notification events. A posted notification is re-dispatched to the main looper,
 * where its push bundle is read. A "wakeup" module stores the alert text, shows it through the
 * guided-session wakeup alarm, and cancels the original Airship notification. Opening a
 * notification launches the dashboard action when the user is logged in, and otherwise the login
 * action. All notifications are cleared in both cases. Dismissals and action-button events are
 * ignored.
 */
package com.prineVio.ichframework.urban.airship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;

public class AppAirshipNotificationListener implements NotificationListener {
    private static final String TAG = AppAirshipNotificationListener.class.getSimpleName();
    /**
     * Context given at construction (the Application when built by AirshipManager); because it
     * also starts activities, the launch intents add FLAG_ACTIVITY_NEW_TASK.
     */
    Context ctx;

    public AppAirshipNotificationListener(Context ctx) {
        this.ctx = ctx;

    }

    @Override
    public void onNotificationPosted(final NotificationInfo notificationInfo) {
        // A one-off Handler bound to the main looper runs handleNotificationMsg on the main
        // thread; sendEmptyMessage(0) only triggers handleMessage, and the what value is never
        // read.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleNotificationMsg(notificationInfo);
            }
        }.sendEmptyMessage(0);
    }

    private void handleNotificationMsg(NotificationInfo notificationInfo) {
        Bundle pushBundle = AirshipHelper.getPushBundle(notificationInfo);

        if (pushBundle == null) {
            LogUtils.LOGD(TAG, "NOTIFICATION_MODULE null");
        } else {
            String NOTIFICATION_MODULE = AirshipHelper.getModule(pushBundle);
            String NOTIFICATION_ID = AirshipHelper.getIdFromPush(pushBundle);

            // The match ignores case, so "Wakeup" or "WAKEUP" also qualify; a missing module skips
            // this branch and only logs.
            if (NOTIFICATION_MODULE != null && NOTIFICATION_MODULE.equalsIgnoreCase("wakeup")) {
                String alert = notificationInfo.getMessage().getAlert();
                AppSharedPref.setGuidedSessionMsg(ctx, alert);
                AirshipHelper.showWakeupAlarm(ctx, alert);
                // Cancels Airship's own notification by its id so the wakeup alarm notification
                // takes its place.
                AirshipHelper.clearNotification(ctx, notificationInfo.getNotificationId());

            }

            LogUtils.LOGD(TAG, "NOTIFICATION_MODULE " + NOTIFICATION_MODULE + ". NOTIFICATION_ID: " + NOTIFICATION_ID);
        }
    }

    @Override
    public boolean onNotificationOpened(NotificationInfo notificationInfo) {
        LogUtils.LOGD(TAG, "Notification opened. Alert: " + notificationInfo.getMessage().getAlert() +
                ". NotificationId: " + notificationInfo.getNotificationId());
        try {
            String packageName = Utility.getPackageName(ctx);
            if (Utils.isLogedIn(ctx)) {
                // Implicit intent built from the package name plus ".dashboard"; CLEAR_TOP
                // together with NEW_TASK removes activities stacked above an existing dashboard
                // instance.
                Intent i = new Intent(packageName + ".dashboard");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(i);
                AirshipHelper.clearAllNotification(ctx);
                // Returning true tells Airship the open was handled here, so it skips its default
                // launch.
                return true;
            }

            Intent intent = new Intent(Utility.getPackageName(ctx) + ".login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Boolean "dashboard" extra set to true, for the login activity to read.
            intent.putExtra("dashboard", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            LogUtils.LOGD(TAG, "Launching Login Activity :: " + notificationInfo.getMessage().getAlert());
            AirshipHelper.clearAllNotification(ctx);
            return true;
        } catch (Exception e) {
            // Any failure, such as no activity resolving the action string, is logged and falls
            // through to return false, which leaves the open to Airship's default handling.
            LogUtils.LOGE(TAG, "Failed to launch dashboard ::  " + e.getMessage());
        }
        return false;
    }

    @Override
    public void onNotificationDismissed(NotificationInfo notificationInfo) {
    }

    /**
     * Returning false leaves foreground action buttons to Airship's default behaviour.
     */
    @Override
    public boolean onNotificationForegroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo notificationActionButtonInfo) {
        return false;
    }

    @Override
    public void onNotificationBackgroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo notificationActionButtonInfo) {
    }
}
