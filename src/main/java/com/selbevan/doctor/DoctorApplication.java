package com.selbevan.doctor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.GetStatusResponse;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.urban.airship.AirshipManager;
import com.selbevan.doctor.doctorApp.BuildConfig;

import java.net.URI;

/**
 * The app's Application: at start it hands the server's base URL and the socket URL to the
 * framework, sets up the image loader and push; it signs the user off when the app has been left
 * in the background longer than the idle timeout.
 */
public class DoctorApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "DoctorApplication";
    /**
     * System property naming the server to use instead of BuildConfig's hosts, such as the
     * stand-in's "http://127.0.0.1:PORT/"; both URLs keep their path and query.
     */
    public static final String SERVER_PROPERTY = "connect.server";
    /** Extra of the login screen opened by the idle timeout. */
    public static final String EXTRA_IDLE_TIMEOUT = "idleTimeout";

    /** The image loader of the lists' pictures. */
    public static ImageLoader imageLoader;

    /**
     * The main looper runs the countdown on the same thread as the lifecycle callbacks that start
     * and stop it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable is kept in a field because removeCallbacks matches by identity; a new lambda
     * each time would never be cancelled.
     */
    private final Runnable idleTimeout = this::signOffIdleUser;
    /** Activities of the app now started (on screen). */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // The property is read once, at start. Changing it later does not move the URLs.
        String server = System.getProperty(SERVER_PROPERTY);
        WebServiceV2.setBaseUrl(onServer(BuildConfig.BASE_URL, server));
        Constants.URL_SOCKET = onServer(BuildConfig.SOCKET_URL, server);
        GetStatusResponse.setServer(server);
        LogUtils.LOGD(TAG, "server " + WebServiceV2.getBaseUrl() + ", socket " + Constants.URL_SOCKET);
        imageLoader = Utils.ImageLoader(this);
        new AirshipManager().setupUrbanAirShip(this);
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * The URL with the scheme, host and port of the server, when one is given.
     */
    private static String onServer(String url, String server) {
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI target = URI.create(url);
        URI host = URI.create(server);
        String query = target.getRawQuery() == null ? "" : "?" + target.getRawQuery();
        return host.getScheme() + "://" + host.getRawAuthority() + target.getRawPath() + query;
    }

    /** Turns push on for the signed-in user (their id as the named user). */
    public void setUrbanAirShipUser() {
        new AirshipManager().enableUrbanAirship(this);
    }

    /**
     * Starts counting the idle time (the minutes of Constants.TIME_OUT) once no screen of the app
     * is on screen and a user is signed in.
     */
    public void startActivityTransitionTimer() {
        // Cancelling first keeps at most one countdown pending.
        stopActivityTransitionTimer();
        if (Constants.TIME_OUT > 0 && Utils.isLogedIn(this)) {
            // A TIME_OUT of 0 or less turns the timeout off. For example, 15 minutes posts after
            // 900000 ms. The long literal keeps large minute values from overflowing int.
            handler.postDelayed(idleTimeout, Constants.TIME_OUT * 60_000L);
        }
    }

    /** Stops counting the idle time: the app is back on screen or on the login screen. */
    public void stopActivityTransitionTimer() {
        handler.removeCallbacks(idleTimeout);
    }

    /**
     * Ends the session of the idle user, keeping the saved e-mail and password, and opens the
     * login screen with the idle-timeout notice.
     */
    private void signOffIdleUser() {
        LogUtils.LOGD(TAG, "idle timeout: signing off");
        UserModel user = UserPreference.getUserData(this);
        if (user != null) {
            // Only the session token is cleared. The rest of the saved user is kept for the next
            // login.
            user.setSessionToken(null);
            UserPreference.setUserData(this, user);
        }
        Intent login = new Intent(Utility.getPackageName(this) + ".login");
        // setPackage limits the login action to this app's own activities.
        login.setPackage(getPackageName());
        login.putExtra(EXTRA_IDLE_TIMEOUT, true);
        // NEW_TASK is needed to start an activity from the Application context. CLEAR_TASK removes
        // the signed-in screens so Back cannot return to them.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When switching screens, the new activity starts before the old one stops. The count goes
        // 1, 2, 1 and never hits 0, so no countdown starts mid-switch.
        startedActivities++;
        stopActivityTransitionTimer();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // The countdown starts only when the last started activity stops, which means the app has
        // left the screen.
        if (startedActivities == 0) {
            startActivityTransitionTimer();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
