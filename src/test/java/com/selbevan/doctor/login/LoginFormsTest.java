/*
 * Drives the login screen's forgot-password and request-access forms in Robolectric by typing into
 * their fields, clicking submit and waiting for the toast each answer raises. Some tests then
 * check what the test server recorded. Each test builds a fresh LoginActivity. openForm clicks a
 * link and idles the main looper so the form is on screen before its fields are looked up.
 * submitAndExpect clears earlier toasts before clicking, so only a toast raised by that click can
 * end its wait.
 */
package com.selbevan.doctor.login;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The forgot password and request access forms of the login screen, against the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFormsTest extends StandInTest {

    /**
     * Rebuilt before every test, so no typed text or open form carries over from one test to the
     * next.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test starts.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Looks the field up again on every call, because the form views come and go as forms open and
     * close; casting to TextView also covers edit fields.
     */
    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void openForm(int link) {
        login.findViewById(link).performClick();
        // Idling runs the work the click posted to the main thread; without it the form's fields
        // may not be attached yet and findViewById would return null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button and waits for the toast. */
    private void submitAndExpect(int button, String toast) {
        // Without the reset, an equal toast from an earlier submit would end the wait at once, as
        // in the refusal loop below where attempts run back to back.
        ShadowToast.reset();
        login.findViewById(button).performClick();
        // The answer arrives asynchronously, so this polls until the latest toast text equals the
        // expected message.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordSendsTheInstructions() {
        openForm(R.id.forgotPassText);
        type(R.id.et_email_id_forgot, "Meredith.Grey@clinic.example");
        // The address is typed with capitals but the expected toast has it in lower case.
        submitAndExpect(R.id.btn_resend, "Instructions to reset your password have been sent to meredith.grey@clinic.example.");

        // The form's email field leaving the view tree shows that the form closed after the
        // success.
        waitUntil(() -> login.findViewById(R.id.et_email_id_forgot) == null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginsection).getVisibility());
        // The reset is looked up on the server by the userId "doc-1" rather than by the address
        // that was typed.
        assertNotNull(server.records().find("passwordResets", r -> "doc-1".equals(Records.text(r, "userId"))));
    }

    @Test
    public void forgotPasswordAnswerAfterGoingBackToSignIn() {
        openForm(R.id.forgotPassText);
        type(R.id.et_email_id_forgot, "meredith.grey@clinic.example");
        ShadowToast.reset();
        login.findViewById(R.id.btn_resend).performClick();
        // Going back to sign-in before the answer arrives; the toast must still appear once the
        // answer comes.
        login.findViewById(R.id.tv_back_sign_in).performClick();
        // Runs the pending fragment transaction now, so the login section's visibility below
        // reflects the return to sign-in.
        login.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> "Instructions to reset your password have been sent to meredith.grey@clinic.example."
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginsection).getVisibility());
    }

    @Test
    public void forgotPasswordRefusesAnEmptyMalformedOrUnknownEmail() {
        openForm(R.id.forgotPassText);
        // Each pair holds the typed text and the toast it must raise: empty, no domain, and an
        // address no account uses. The last message is a literal string, not a resource.
        String[][] refused = {{"", login.getString(R.string.please_enter_email_id)},
                {"meredith.grey", login.getString(R.string.please_enter_valid_email_id)},
                {"nobody@clinic.example", "No account uses this e-mail address."}};
        for (String[] attempt : refused) {
            type(R.id.et_email_id_forgot, attempt[0]);
            submitAndExpect(R.id.btn_resend, attempt[1]);
        }
        // After all three refusals the form is still showing.
        assertNotNull(login.findViewById(R.id.et_email_id_forgot));
    }

    /** Opens the request form once its country list has loaded. */
    private void openRequestForm() {
        openForm(R.id.createAccountText);
        // Waits for both the field to exist and its text to read the default country, which it
        // does only after the list has loaded.
        waitUntil(() -> login.findViewById(R.id.regCountry) != null
                && "United States".contentEquals(((TextView) login.findViewById(R.id.regCountry)).getText()));
    }

    @Test
    public void requestForAccessIsPostedAndKept() {
        openRequestForm();
        type(R.id.regFirstName, "Miranda");
        type(R.id.regLastName, "Bailey");
        // Ten digits are typed; the stored phone below gains a "+1" prefix, so "2025550147"
        // becomes "+12025550147".
        type(R.id.regPhone, "2025550147");
        type(R.id.regEmail, "miranda.bailey@clinic.example");
        type(R.id.regHospital, "Grey Sloan Memorial");
        submitAndExpect(R.id.buttonRegister, login.getString(R.string.request_received));

        JsonObject request = server.records().find("accessRequests",
                r -> "miranda.bailey@clinic.example".equals(Records.text(r, "email")));
        assertEquals("+12025550147", Records.text(request, "phone"));
        // The country is never typed; it comes from the default that openRequestForm waited for.
        assertEquals("United States", Records.text(request, "country"));
        assertEquals("Grey Sloan Memorial", Records.text(request, "hospital"));
        // The form closes after a successful request.
        waitUntil(() -> login.findViewById(R.id.regFirstName) == null);
    }

    @Test
    public void requestFormRefusesMissingOrBadFields() {
        // Counting the requests first makes the last check independent of how many requests the
        // server already holds.
        int requests = server.records().list("accessRequests", r -> true).size();
        openRequestForm();
        // Each step fixes the previous field, so every message names the first bad field in order:
        // first name, last name, phone, email, then hospital.
        submitAndExpect(R.id.buttonRegister, login.getString(R.string.please_enter_first_name));
        type(R.id.regFirstName, "Miranda");
        submitAndExpect(R.id.buttonRegister, login.getString(R.string.please_enter_last_name));
        type(R.id.regLastName, "Bailey");
        type(R.id.regPhone, "202555");
        // Six digits are refused with the ten-digit message.
        submitAndExpect(R.id.buttonRegister, login.getString(R.string.number_should_be_ten_digit));
        type(R.id.regPhone, "2025550147");
        type(R.id.regEmail, "miranda.bailey");
        submitAndExpect(R.id.buttonRegister, login.getString(R.string.please_enter_valid_email_id));
        type(R.id.regEmail, "miranda.bailey@clinic.example");
        submitAndExpect(R.id.buttonRegister, login.getString(R.string.please_enter_hospital_clinic));
        assertEquals(requests, server.records().list("accessRequests", r -> true).size());
    }
}
