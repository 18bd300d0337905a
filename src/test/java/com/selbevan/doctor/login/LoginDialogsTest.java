/*
 * Covers the dialogs a sign-in answer can open before the container starts. Before each test,
 * @Before writes user doc-2's password and change flags and turns both update flags off on the
 * server. It then builds a fresh login activity that the tests share through a field.
 * signInOnScreen fills the form, clicks and waits until a dialog is showing. The password tests
 * then drive the reset dialog's checks in order and wait for the container. The update tests
 * rewrite the app info first, then click the dialog's later or update text and check what starts.
 */
package com.selbevan.doctor.login;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the login answer asks before the container opens: a new or expired password,
 * with the reset dialog's checks, and the app updates.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest extends StandInTest {

    private LoginActivity login;

    /** Derek must choose a new password; no update is asked for. */
    @Before
    public void resetRecords() {
        // Only these three properties are sent for doc-2; the expired-password test overwrites the
        // two flags again.
        JsonObject derek = new JsonObject();
        derek.addProperty("password", "Neuro2024");
        derek.addProperty("requirePasswordChange", true);
        derek.addProperty("passwordExpired", false);
        server.records().update("users", "doc-2", derek);
        setAppInfo(false, false);
        // The login activity is built last, after its records are in place.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void setAppInfo(boolean required, boolean available) {
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("UpdateRequired", required);
        appInfo.addProperty("UpdateAvailable", available);
        server.records().update("appInfo", "app-1", appInfo);
    }

    /** Signs in and returns the dialog the answer opened. */
    private Dialog signInOnScreen(String email, String password) {
        ((TextView) login.findViewById(R.id.et_email_id)).setText(email);
        ((TextView) login.findViewById(R.id.passwordText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // The latest dialog may be one already dismissed, so the wait also requires it to be
        // showing; the second sign-in in the required-update test relies on this to get the new
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private void waitForContainer() {
        // Peeking leaves the intent queued, so the next line can still take it and check its
        // class.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DoctorAppContainer.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The dialog's window and root are see-through: a view around its texts carries an opaque background. */
    private static void assertOnPlainBackground(Dialog dialog) {
        // Walks from the later text up through each View parent; the loop ends when a parent is
        // not a View, such as the window's root.
        for (View view = dialog.findViewById(R.id.laterText); view != null;
             view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            // Only a background that reports PixelFormat.OPAQUE counts; a translucent one does not
            // stop the walk.
            if (view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE) {
                return;
            }
        }
        fail("the dialog's texts are drawn straight over the login screen");
    }

    @Test
    public void newPasswordIsCheckedThenSaved() {
        Dialog dialog = signInOnScreen("derek.shepherd@clinic.example", "Neuro2024");
        // With a required change, as opposed to an expired password, the current-password field is
        // hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.etCurrentPassword).getVisibility());
        // Each pair is the text typed and the error expected on the password field: empty gives
        // enter_password, "brain1" gives password_length, "brainsurgery" gives password_number,
        // and "1234567890" gives password_length again.
        String[][] refused = {{"", login.getString(R.string.enter_password)}, {"brain1", login.getString(R.string.password_length)},
                {"brainsurgery", login.getString(R.string.password_number)}, {"1234567890", login.getString(R.string.password_length)}};
        for (String[] attempt : refused) {
            type(dialog, R.id.etPassword, attempt[0]);
            dialog.findViewById(R.id.loginButton).performClick();
            assertEquals(attempt[1], ((TextView) dialog.findViewById(R.id.etPassword)).getError().toString());
        }
        // A password that passes every check moves validation on to the confirm field, which is
        // still empty.
        type(dialog, R.id.etPassword, "Brain2025x");
        dialog.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.enter_confirm_password), ((TextView) dialog.findViewById(R.id.etConfirmPassword)).getError().toString());
        // A confirm value differing in its last character gives the mismatch error.
        type(dialog, R.id.etConfirmPassword, "Brain2025y");
        dialog.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.password_mismatch), ((TextView) dialog.findViewById(R.id.etConfirmPassword)).getError().toString());

        type(dialog, R.id.etConfirmPassword, "Brain2025x");
        dialog.findViewById(R.id.loginButton).performClick();
        waitForContainer();
        // The new password and the cleared change flag must both be saved on the user record.
        JsonObject derek = server.records().byId("users", "doc-2");
        assertEquals("Brain2025x", Records.text(derek, "password"));
        assertFalse(derek.get("requirePasswordChange").getAsBoolean());
    }

    @Test
    public void expiredPasswordNeedsTheCurrentOne() {
        // Switches doc-2 from a required change to an expired password, which makes the dialog ask
        // for the current password too.
        JsonObject expired = new JsonObject();
        expired.addProperty("requirePasswordChange", false);
        expired.addProperty("passwordExpired", true);
        server.records().update("users", "doc-2", expired);
        Dialog dialog = signInOnScreen("derek.shepherd@clinic.example", "Neuro2024");
        type(dialog, R.id.etPassword, "Brain2025x");
        type(dialog, R.id.etConfirmPassword, "Brain2025x");
        // New and confirm passwords match, so the only error left is the empty current password.
        dialog.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.please_enter_current_password), ((TextView) dialog.findViewById(R.id.etCurrentPassword)).getError().toString());

        // A wrong current password passes the dialog's own checks and is refused by the server,
        // whose message arrives as a toast.
        type(dialog, R.id.etCurrentPassword, "Neuro2023");
        dialog.findViewById(R.id.loginButton).performClick();
        waitUntil(() -> "The current password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, R.id.etCurrentPassword, "Neuro2024");
        dialog.findViewById(R.id.loginButton).performClick();
        waitForContainer();
        assertEquals("Brain2025x", Records.text(server.records().byId("users", "doc-2"), "password"));
    }

    @Test
    public void requiredUpdateHoldsTheLoginAndOpensTheStore() {
        // Turns on a required update, so the dialog must block the sign-in.
        setAppInfo(true, false);
        Dialog dialog = signInOnScreen("meredith.grey@clinic.example", "Connect2024");
        assertOnPlainBackground(dialog);
        // Later closes the dialog and starts nothing, so the user stays on the login screen.
        dialog.findViewById(R.id.laterText).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Signing in again shows the update dialog again.
        dialog = signInOnScreen("meredith.grey@clinic.example", "Connect2024");
        dialog.findViewById(R.id.updateText).performClick();
        // Update starts an intent whose data is the store page for the app's package.
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals("market://details?id=com.selbevan.hcp.connect", store.getDataString());
        // The store intent is the only one started; the container does not open.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void availableUpdateLetsTheLoginGoOnLater() {
        // With an update available but not required, the dialog offers a non-empty later choice.
        setAppInfo(false, true);
        Dialog dialog = signInOnScreen("meredith.grey@clinic.example", "Connect2024");
        assertTrue(((TextView) dialog.findViewById(R.id.laterText)).getText().length() > 0);
        assertOnPlainBackground(dialog);
        // Later here lets the sign-in go on to the container.
        dialog.findViewById(R.id.laterText).performClick();
        waitForContainer();
    }
}
