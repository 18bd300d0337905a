/*
 * Walks one signed-in user through push handling with the Urban Airship push manager. First it
 * stores a user with a session and sets up push for it. It delivers a plain push and reads the
 * posted notification's text, then delivers a "wakeup" push and checks the sound of its
 * notification channel. Finally it opens the first notification twice, once signed in and once
 * after clearing the user. The order matters: both opens reuse the first push's NotificationInfo,
 * and the signed-out case depends on the user being removed in between.
 */
package com.prineVio.ichframework.urban.airship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.notification.GuidedSessionNotificationHelper;
import com.selbevan.doctor.DoctorApplication;
import com.urbanairship.UAirship;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push delivered through the Urban Airship stand-in, once the app has set up push for the
 * signed-in user, shows the app's notification; opening it opens the dashboard, or the login
 * screen when the user has signed out. A "wakeup" push (a guided session about to start) rings
 * with the alarm sound.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushShowsAndOpensTheDashboardOrTheLoginWhenSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        UserModel user = new UserModel();
        user.setSessionToken("session-1");
        // The user, with its session token, must be stored before setUrbanAirShipUser, which sets
        // up push for the signed-in user.
        UserPreference.setUserData(app, user);
        ((DoctorApplication) app).setUrbanAirShipUser();

        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "Jackson Avery sent you a message");
        NotificationInfo info = UAirship.shared().getPushManager().deliverPush(new PushMessage(push));
        // Runs the main looper so any notification work posted there is finished before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();

        // Looks the notification up by the id the push manager returned for this push.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(info.getNotificationId());
        assertEquals("Jackson Avery sent you a message", shadowOf(shown).getContentText().toString());

        Bundle wakeup = new Bundle();
        wakeup.putString(PushMessage.EXTRA_ALERT, "Your guided session starts soon");
        // The "module" extra set to "wakeup" marks a guided session about to start, which takes
        // the alarm-sound path.
        wakeup.putString("module", "wakeup");
        UAirship.shared().getPushManager().deliverPush(new PushMessage(wakeup));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification alarm = shadowOf(manager).getNotification(GuidedSessionNotificationHelper.WAKEUP_NOTIFICATION_ID);
        // The sound is read from the notification's channel, found through its channel id, and
        // compared with the default alarm ringtone URI.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), manager.getNotificationChannel(alarm.getChannelId()).getSound());

        assertTrue(UAirship.shared().getPushManager().openNotification(info));
        // The started intent is compared by the activity it resolves to in this app, through
        // opened().
        assertEquals("com.selbevan.doctor.dashboard.activities.DoctorAppContainer", opened(shadowOf(app).getNextStartedActivity()));
        // After the open, the manager holds no notifications at all, the wakeup one included.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());

        // Null user data stands for signed out; the same notification is opened again.
        UserPreference.setUserData(app, null);
        assertTrue(UAirship.shared().getPushManager().openNotification(info));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selbevan.doctor.login.LoginActivity", opened(login));
        // The login intent carries "dashboard" as true.
        assertTrue(login.getBooleanExtra("dashboard", false));
    }

    /** The activity the intent's action opens in this app. */
    private static String opened(Intent intent) {
        // resolveActivity with no flags. If no activity matches, it returns null and the test
        // fails with an exception here.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}
