/*
 * Drives the login screen against the server's records. open builds a login activity, optionally
 * from an intent, and the static signIn fills the form and clicks without waiting. The tests then
 * follow the activity the login starts or the toast it shows. The ended-session test removes the
 * server's session record under a running container and checks the logout intent, the message and
 * a fresh sign-in. The last test ages a backgrounded app on the main looper's clock until the idle
 * sign-off fires.
 */
package com.selbevan.doctor.login;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.login.BaseLoginActivity;
import com.prineVio.ichframework.model.UserModel;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.DoctorDashboardModuleContainer;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Signing in on the login screen against the stand-in (with a password or the REMS
 * sign-on's token), its refusals, the saved password, and the notices of an ended session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {

    /**
     * A null intent gives a plain start; the session tests pass the logout or idle-timeout intent
     * instead.
     */
    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Sets both fields and clicks, leaving any waiting to the caller.
     */
    private static void signIn(Activity login, String email, String password) {
        ((TextView) login.findViewById(R.id.et_email_id)).setText(email);
        ((TextView) login.findViewById(R.id.passwordText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void seededUserSignsInAndReachesTheDashboard() throws Exception {
        LoginActivity login = open(null);
        signIn(login, "meredith.grey@clinic.example", "Connect2024");

        DoctorAppContainer container = (DoctorAppContainer) Screens.openNext(login);
        assertEquals(DoctorDashboardModuleContainer.class, container.moduleContainer.getClass());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // The token stored on the device must match the token field of a session record on the
        // server.
        String token = UserPreference.getSessionToken(login);
        assertTrue(server.records().find("sessions", s -> token.equals(Records.text(s, "token"))) != null);
    }

    @Test
    public void badInputGetsTheCodesMessageAndNoSession() {
        // Counts sessions before the attempts so the end can prove none was added.
        int sessions = server.records().list("sessions", s -> true).size();
        LoginActivity login = open(null);
        // Each row is email, password and expected toast; the last differs from the valid login
        // only in the password's first letter's case, so it is refused by the server rather than
        // by the form's checks.
        String[][] attempts = {
                {"", "Connect2024", login.getString(R.string.enter_email)},
                {"meredith.grey", "Connect2024", login.getString(R.string.enter_valid_email)},
                {"meredith.grey@clinic.example", "", login.getString(R.string.enter_password)},
                {"meredith.grey@clinic.example", "connect2024", "Invalid e-mail or password."}};
        for (String[] attempt : attempts) {
            signIn(login, attempt[0], attempt[1]);
            // Each attempt waits for its own message before the next is typed.
            waitUntil(() -> attempt[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(sessions, server.records().list("sessions", s -> true).size());
    }

    @Test
    public void remsSignOnTokenSignsInAndReachesTheDashboard() throws Exception {
        LoginActivity login = open(null);
        login.findViewById(R.id.remsLogin_btn).performClick();
        // The request intent is kept so that the sign-on screen's result can be delivered back
        // against it.
        Intent started = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity rems = Screens.openNext(login);
        WebView page = rems.findViewById(R.id.webview);
        // Reporting a finished page whose URL carries a token query parameter is what makes the
        // sign-on screen finish with a result.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://sso.example/done?token=sso-doc-1");
        assertTrue(rems.isFinishing());

        // Robolectric does not route results on its own, so the result code and intent are handed
        // to the login explicitly.
        shadowOf(login).receiveResult(started, shadowOf(rems).getResultCode(), shadowOf(rems).getResultIntent());
        DoctorAppContainer container = (DoctorAppContainer) Screens.openNext(login);
        assertEquals(DoctorDashboardModuleContainer.class, container.moduleContainer.getClass());
        // The stored user comes from the token, here user doc-1.
        assertEquals("doc-1", UserPreference.getUserData(login).getId());
    }

    @Test
    public void savedPasswordIsShownAtTheNextStart() {
        LoginActivity login = open(null);
        ((TextView) login.findViewById(R.id.et_email_id)).setText("meredith.grey@clinic.example");
        ((TextView) login.findViewById(R.id.passwordText)).setText("Connect2024");
        // Ticking save password before signing in is what stores the credentials for the next
        // start.
        login.findViewById(R.id.checkBoxSavePassword).performClick();
        login.findViewById(R.id.loginButton).performClick();
        // Waiting for the next activity ensures the sign-in, and with it the save, has completed.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        // A second login activity reads the saved state at creation.
        LoginActivity next = open(null);
        assertTrue(((CheckBox) next.findViewById(R.id.checkBoxSavePassword)).isChecked());
        assertEquals("meredith.grey@clinic.example", ((TextView) next.findViewById(R.id.et_email_id)).getText().toString());
        assertEquals("Connect2024", ((TextView) next.findViewById(R.id.passwordText)).getText().toString());
    }

    /**
     * The stand-in forgets the session while the container is open: the next module's request is
     * refused (401), and the app ends its session and shows the login screen with its notice; an
     * idle timeout's login screen says so in a dialog.
     */
    @Test
    public void endedSessionAndIdleTimeoutAreTold() throws Exception {
        LoginActivity login = open(null);
        signIn(login, "meredith.grey@clinic.example", "Connect2024");
        DoctorAppContainer container = (DoctorAppContainer) Screens.openNext(login);
        String token = UserPreference.getSessionToken(container);
        // Clearing earlier intents makes the later peek see only what the refused request starts.
        shadowOf(container).clearNextStartedActivities();
        // Removes the server's session whose token matches the one on the device, looking it up by
        // token and deleting it by its id.
        server.records().remove("sessions", Records.text(server.records().find("sessions", s -> token.equals(Records.text(s, "token"))), "id"));
        // Broadcasts drawer action 101 to make the container request its next module with the
        // removed session.
        Utility.navigationDrawerActionBroadcast(container, 101);
        waitUntil(() -> shadowOf(container).peekNextStartedActivity() != null);
        Intent expired = shadowOf(container).getNextStartedActivity();
        // The started login intent must carry the logout-session flag, and the stored token must
        // be gone.
        assertTrue(expired.getBooleanExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, false));
        assertNull(UserPreference.getSessionToken(container));
        // Opening the login from that intent shows the session-expired warning as a toast.
        LoginActivity again = open(expired);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_expired_warning), ShadowToast.getTextOfLatestToast());
        // The container starts nothing further after the logout intent.
        assertNull(shadowOf(container).peekNextStartedActivity());
        signIn(again, "meredith.grey@clinic.example", "Connect2024");
        assertEquals(DoctorAppContainer.class, Screens.openNext(again).getClass());

        // The idle-timeout extra makes the login show its notice as a dialog with a title and the
        // logged-off text.
        String shown = Screens.text(open(new Intent().putExtra(DoctorApplication.EXTRA_IDLE_TIMEOUT, true)));
        assertTrue(shown, shown.contains("[dialog]\nIdle timeout\n"
                + RuntimeEnvironment.getApplication().getString(R.string.logged_off_string) + "\n"));
    }

    @Test
    public void appLeftInTheBackgroundPastTheTimeoutSignsTheUserOff() {
        UserModel user = new UserModel();
        user.setSessionToken("session-1");
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        // With TIME_OUT at 1 the sign-off is expected at exactly 60 seconds in the background:
        // nothing at 59, the login at 60.
        Constants.TIME_OUT = 1;
        // Pausing and stopping a plain activity puts the app in the background and starts the idle
        // clock.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        // idleFor advances the main looper's clock, so no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The sign-off starts the login by its action string, marks it as an idle timeout and
        // clears the stored session token.
        assertEquals("com.selbevan.hcp.connect.login", login.getAction());
        assertTrue(login.getBooleanExtra(DoctorApplication.EXTRA_IDLE_TIMEOUT, false));
        assertNull(UserPreference.getSessionToken(RuntimeEnvironment.getApplication()));
    }
}
