/*
 * Sets the flag on user doc-1 that asks for the terms, then signs in twice on one login activity.
 * signIn waits until the accept button exists, which shows the terms were displayed. Declining
 * removes them and brings back the login form without starting anything. Accepting starts the
 * container and leaves an acceptance record and the cleared flag on the server.
 */
package com.selbevan.doctor.login;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A provider who has not accepted the terms of service sees them after signing in; declining
 * goes back to the login form, accepting is saved on the stand-in and the main container opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsOfServiceTest extends StandInTest {

    private static void signIn(LoginActivity login) {
        ((TextView) login.findViewById(R.id.et_email_id)).setText("meredith.grey@clinic.example");
        ((TextView) login.findViewById(R.id.passwordText)).setText("Connect2024");
        login.findViewById(R.id.loginButton).performClick();
        // The terms view is added after the server answers, so its accept button existing marks
        // the end of the sign-in step.
        waitUntil(() -> login.findViewById(R.id.disclaimer_accept) != null);
    }

    @Test
    public void declineStaysOnTheLoginAcceptIsSavedAndTheLoginGoesOn() {
        JsonObject unaccepted = new JsonObject();
        unaccepted.addProperty("showProviderTermsOfServiceDisclaimer", true);
        // Only the disclaimer flag is written; the password from the seeded record still signs in.
        server.records().update("users", "doc-1", unaccepted);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signIn(login);
        // The text shown comes from the server's terms record.
        assertEquals("I will use patient data only for their care.",
                ((TextView) login.findViewById(R.id.disclaimer_text)).getText().toString());
        login.findViewById(R.id.disclaimer_decline).performClick();
        // Idling lets the decline's view changes finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(login.findViewById(R.id.disclaimer_accept));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginsection).getVisibility());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Signing in again shows the terms again, because declining saved nothing.
        signIn(login);
        login.findViewById(R.id.disclaimer_accept).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DoctorAppContainer.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Accepting stores an acceptance record for terms tos-1.
        assertTrue(server.records().find("disclaimerAcceptances", a -> "tos-1".equals(Records.text(a, "disclaimerId"))) != null);
        // Records.text gives the boolean flag as the string "false".
        assertEquals("false", Records.text(server.records().byId("users", "doc-1"), "showProviderTermsOfServiceDisclaimer"));
    }
}
