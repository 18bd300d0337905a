/*
 * Configures Airship push for the app. takeOff attaches the app's notification listener and
 * notification factory once Airship is ready. The enable path then sets the user-notification
 * switch from the stored reminder setting, binds the named user to the stored user id, turns push
 * on, and records in shared preferences that setup ran. Every public method except
 * setupUrbanAirShip goes through UAirship.shared(), so setupUrbanAirShip is expected to run first.
 */
package com.prineVio.ichframework.urban.airship;

import android.app.Application;
import android.content.Context;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.notification.CustomNotificationFactory;
import com.urbanairship.UAirship;

public class AirshipManager {

    private static final String TAG = AirshipManager.class.getSimpleName();

    public void setupUrbanAirShip(final Application appContext) {
        // The listener and provider are attached inside the ready callback, where the initialised
        // airship instance is handed in.
        UAirship.takeOff(appContext, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                airship.getPushManager().setNotificationListener(new AppAirshipNotificationListener(appContext));
                airship.getPushManager().setNotificationProvider(new CustomNotificationFactory());
            }
        });
    }

    public void setNamedUser(String userId) {
        if (userId == null)
            LogUtils.LOGD(TAG, "URbanAirShip user is not configured. USER_ID :: ");
        else
            LogUtils.LOGD(TAG, "URbanAirShip user is configured. USER_ID :: " + userId);
        // A null id is passed straight to Airship; the log lines above report it as the
        // not-configured case.
        UAirship.shared().getNamedUser().setId(userId);
    }

    public void setNamedUser(Context context) {
        String userId = getUserId(context);
        setNamedUser(userId);
    }

    /**
     * Order matters here: notification switch, then named user, then push enabled, and only after
     * all three is the configured flag persisted.
     */
    public void enableUrbanAirship(Context context) {
        setUserNotificationState(context);
        setNamedUser(context);
        UAirship.shared().getPushManager().setPushEnabled(true);

        AppSharedPref.setUrbanAirShipConfigured(context, true);
    }

    private void setUserNotificationState(Context context) {
        boolean isReminderOn = AppSharedPref.isReminderAvailabe(context);
        if (isReminderOn) {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        } else {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
        }

        LogUtils.LOGD(TAG,"Selbevan reminder Reminder is on " + isReminderOn);
    }

    /**
     * Returns null when no user data is stored, and setNamedUser then forwards that null to
     * Airship.
     */
    private String getUserId(Context context) {
        UserModel userInfo = UserPreference.getUserData(context);
        if (userInfo == null)
            return null;
        return userInfo.getId();
    }

    /**
     * Sets the switch directly from the argument, without reading the reminder preference as
     * setUserNotificationState does.
     */
    public void setUserNotificationEnabled(boolean isEnabled) {
        if (isEnabled) {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        } else {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
        }
    }
}
