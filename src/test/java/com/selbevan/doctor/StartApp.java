package com.selbevan.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;
import com.selbevan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

/**
 * The start command: starts the server stand-ins on loopback, points the app at them and runs the
 * app's launcher under Robolectric: the splash, then the login screen; it signs in with the
 * e-mail and password given (arguments, else the seed's first user) and opens the main container
 * on the dashboard. It prints what is on each screen and draws each into target/screenshots.
 */
public class StartApp {

    /**
     * System properties carry the credentials into Show, which JUnitCore builds with no arguments.
     */
    private static final String EMAIL = "startapp.email";
    private static final String PASSWORD = "startapp.password";

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty(DoctorApplication.SERVER_PROPERTY, server.baseUrl());
        // The seed must hold at least one user, or get(0) throws before anything runs.
        JsonObject firstUser = server.records().list("users", user -> true).get(0);
        // Both arguments are needed. A single argument, or an empty e-mail, falls back to the
        // seed's first user for both fields.
        boolean given = args.length > 1 && !args[0].isEmpty();
        System.setProperty(EMAIL, given ? args[0] : Records.text(firstUser, "email"));
        System.setProperty(PASSWORD, given ? args[1] : Records.text(firstUser, "password"));
        System.out.println("Stand-in servers at " + server.baseUrl());
        // Show runs under JUnitCore so that Robolectric's runner builds the sandbox. The
        // properties are set first so they are seen inside it.
        Result result = new JUnitCore().run(Show.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // The exit status is 0 only if the run passed. The trace of each failure is printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Show {

        /**
         * This path is relative to the working directory.
         */
        private static final File SCREENSHOTS = new File("target/screenshots");

        @Test
        public void run() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            // The splash class is taken from the manifest's launcher entry, not named here.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> splashType = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
            Activity splash = Robolectric.buildActivity(splashType, launcher).setup().get();
            show(splash, "1-splash");

            // Moves the main looper's clock 5 seconds ahead so that what the splash posted for
            // later runs, and it opens the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Activity login = Screens.openNext(splash);
            // The status icon starts with R.string.status as its description. A different one
            // means the login screen has its status answer.
            Screens.waitUntil(() -> login.findViewById(R.id.appStatusIv).getContentDescription() != null
                    && !login.findViewById(R.id.appStatusIv).getContentDescription().equals(login.getString(R.string.status)));
            show(login, "2-login");

            ((TextView) login.findViewById(R.id.et_email_id)).setText(System.getProperty(EMAIL));
            ((TextView) login.findViewById(R.id.passwordText)).setText(System.getProperty(PASSWORD));
            login.findViewById(R.id.loginButton).performClick();
            // Signed in, the main container opens; otherwise the login screen shows why not (a
            // message, the update or password dialog).
            Screens.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
            // No started screen means a dialog or toast ended the wait. The login screen is drawn
            // and the run ends without a failure.
            if (shadowOf(login).peekNextStartedActivity() == null) {
                show(login, "3-login");
                return;
            }
            Activity container = Screens.openNext(login);
            // Two seconds of looper time let the container start the dashboard and its requests.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // the dashboard's "Loading" dialog closes once the stand-in has answered
            Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            show(container, "3-dashboard");
        }

        private static void show(Activity activity, String name) throws Exception {
            // Runs pending posts first, so the text and the screenshot show the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
            System.out.print(Screens.text(activity));
            System.out.println("-> " + Screens.screenshot(activity, SCREENSHOTS, name));
        }
    }
}
