/*
 * Tests the profile module of the main container on a phone. Before each test, fixed fields are
 * written into stored user doc-1, then the test signs in and broadcasts drawer tag 126. Setup
 * waits for the personal-information card to appear. Each section opens from a card as a new
 * activity through Screens.openNext, and is used only once a chosen field shows loaded text. Saves
 * are confirmed by a toast, after which the tests read doc-1 back; refused saves leave it
 * unchanged.
 */
package com.selbevan.doctor.profile;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Utility;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile module (tag 126) of the main container on a phone, opened as the header
 * menu opens it: personal information read from the stand-in, edited and saved, with the suffix
 * list; contact information; change of password.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StandInTest {

    private ActivityController<DoctorAppContainer> controller;
    private DoctorAppContainer container;

    /** Meredith's seeded profile and password, then the profile module of the main container. */
    @Before
    public void openProfile() {
        // The seed gives the assertions known starting values for last name, suffix, phone and
        // password; the password matches the one used to sign in.
        JsonObject meredith = new JsonObject();
        String[][] seeded = {{"password", "Connect2024"}, {"email", "meredith.grey@clinic.example"},
                {"lastName", "Grey"}, {"suffix", "MD"}, {"phone", "+12025550101"}};
        // Each pair is a field name followed by its value.
        for (String[] field : seeded) {
            meredith.addProperty(field[0], field[1]);
        }
        server.records().update("users", "doc-1", meredith);
        signIn("meredith.grey@clinic.example", "Connect2024");
        controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        container = controller.get();
        // The module swap and its view arrive after the broadcast, so the wait needs both the
        // profile container and the personal-info card.
        Utility.navigationDrawerActionBroadcast(container, 126);
        waitUntil(() -> container.moduleContainer instanceof DoctorProfileModuleContainer
                && container.findViewById(R.id.cv_personalInfo) != null);
    }

    /** Closes the container, so its drawer receiver hears no later test's broadcasts. */
    @After
    public void closeContainer() {
        controller.pause().stop().destroy();
    }

    /** Taps the section's row and returns its screen once the profile has loaded. */
    private Activity openSection(int row, int loadedField) throws Exception {
        container.findViewById(row).performClick();
        Activity section = Screens.openNext(container);
        // A filled field marks the end of loading, so values typed afterwards go onto a complete
        // form.
        waitUntil(() -> ((TextView) section.findViewById(loadedField)).getText().length() > 0);
        return section;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void save(Activity section, String toast) {
        // Clearing old toasts first stops an earlier toast with the same text from satisfying the
        // wait.
        ShadowToast.reset();
        shadowOf(section).clickMenuItem(R.id.menu_save);
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void personalInformationIsReadEditedAndSaved() throws Exception {
        Activity section = openSection(R.id.cv_personalInfo, R.id.firstname_et);
        assertEquals("Grey", ((TextView) section.findViewById(R.id.lastname_et)).getText().toString());
        // The seed sets no gender, so the checked female button comes from doc-1's other stored
        // fields.
        assertTrue(((RadioButton) section.findViewById(R.id.female)).isChecked());
        Spinner suffix = section.findViewById(R.id.nameTitle);
        assertEquals("MD", suffix.getSelectedItem());
        // The suffix spinner has seven entries; index 2, chosen below, is stored as DO.
        assertEquals(7, suffix.getCount());

        type(section, R.id.lastname_et, "Grey Shepherd");
        suffix.setSelection(2);
        save(section, "Updated");
        JsonObject meredith = server.records().byId("users", "doc-1");
        assertEquals("DO", Records.text(meredith, "suffix"));
        // The stored full name follows the edit: first and last name joined by a space.
        assertEquals("Meredith Grey Shepherd", Records.text(meredith, "fullName"));
    }

    @Test
    public void emptyFirstOrLastNameIsRefused() throws Exception {
        Activity section = openSection(R.id.cv_personalInfo, R.id.firstname_et);
        // Each empty name has its own toast. The first name is refilled before the last is
        // emptied, so the second save fails only on the last name.
        type(section, R.id.firstname_et, "");
        save(section, section.getString(R.string.enter_first_name));
        type(section, R.id.firstname_et, "Meredith");
        type(section, R.id.lastname_et, "");
        save(section, section.getString(R.string.enter_last_name));
        // Both saves were refused, so the stored last name is still the seed's.
        assertEquals("Grey", Records.text(server.records().byId("users", "doc-1"), "lastName"));
    }

    @Test
    public void contactInformationIsSavedAndAMalformedEmailRefused() throws Exception {
        Activity section = openSection(R.id.cv_contactInfo, R.id.contact_email);
        assertEquals("+12025550101", ((TextView) section.findViewById(R.id.contact_phone)).getText().toString());
        type(section, R.id.contact_email, "meredith.grey");
        // This section saves with a button, not the menu; the malformed address is refused by
        // toast.
        section.findViewById(R.id.saveChanges).performClick();
        assertEquals(section.getString(R.string.please_enter_valid_email_id), ShadowToast.getTextOfLatestToast());

        type(section, R.id.contact_email, "meredith@clinic.example");
        type(section, R.id.contact_phone, "+12025550199");
        section.findViewById(R.id.saveChanges).performClick();
        waitUntil(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject meredith = server.records().byId("users", "doc-1");
        assertEquals("meredith@clinic.example", Records.text(meredith, "email"));
        assertEquals("+12025550199", Records.text(meredith, "phone"));
    }

    @Test
    public void passwordChangeChecksTheFormAndTheCurrentPassword() throws Exception {
        AppCompatActivity section = (AppCompatActivity) openSection(R.id.cv_personalInfo, R.id.firstname_et);
        section.findViewById(R.id.change_password).performClick();
        // Runs the main looper so the dialog fragment, tagged "Dialog", is attached before its
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) section.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
        dialog.findViewById(R.id.loginButton).performClick();
        // An empty form fails first on the current password, shown as a field error.
        assertEquals(section.getString(R.string.please_enter_current_password), ((TextView) dialog.findViewById(R.id.etCurrentPassword)).getError().toString());
        ((TextView) dialog.findViewById(R.id.etCurrentPassword)).setText("Connect2023");
        ((TextView) dialog.findViewById(R.id.etPassword)).setText("Heart2025");
        ((TextView) dialog.findViewById(R.id.etConfirmPassword)).setText("Heart2026");
        // The mismatch between the two new passwords is reported on the confirm field, even though
        // the current password is also wrong.
        dialog.findViewById(R.id.loginButton).performClick();
        assertEquals(section.getString(R.string.password_mismatch), ((TextView) dialog.findViewById(R.id.etConfirmPassword)).getError().toString());

        ((TextView) dialog.findViewById(R.id.etConfirmPassword)).setText("Heart2025");
        // Now the new passwords match, so the form passes and the wrong current password is
        // rejected with the message awaited below.
        dialog.findViewById(R.id.loginButton).performClick();
        waitUntil(() -> "The current password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.etCurrentPassword)).setText("Connect2024");
        dialog.findViewById(R.id.loginButton).performClick();
        // With the right current password the dialog closes, and the stored password becomes the
        // new one.
        waitUntil(() -> !dialog.isShowing());
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("Heart2025", Records.text(server.records().byId("users", "doc-1"), "password"));
    }
}
