/*
 * Drives the invite tab of the add-patient screen, which AddPatientTest.openAddPatient opens
 * inside the main container. After switching tabs, the test waits until both spinners hold three
 * entries. It then taps save again and again, fixing one fault each time: username, first name,
 * application, then primary disease. Each fault is reported by a field error or a toast. The last
 * save posts the invitation, which is looked up by e-mail among the stored invitations, and the
 * screen finishes.
 */
package com.selbevan.doctor.patientmanagement;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The invite tab of the patient management module's add screen loads affiliation codes and applications from the stand-in, refuses bad
 * input with its message, and posts the invitation, which the stand-in saves.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitePatientTest extends StandInTest {

    @Test
    public void invitationIsCheckedThenPostedAndSaved() throws Exception {
        signIn("meredith.grey@clinic.example", "Connect2024");
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class);
        AppCompatActivity activity = AddPatientTest.openAddPatient(controller);
        activity.findViewById(R.id.invite_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner codes = activity.findViewById(R.id.affilationCodeSpinner);
        Spinner applications = activity.findViewById(R.id.applicationSpinner);
        // The application list is filled asynchronously, so the test waits for it; the code list
        // is expected to be filled by then.
        waitUntil(() -> applications.getAdapter() != null && applications.getAdapter().getCount() == 3);
        assertEquals(3, codes.getAdapter().getCount());
        EditText user = activity.findViewById(R.id.username_et);
        EditText first = activity.findViewById(R.id.first_name_et);

        activity.findViewById(R.id.saveChanges).performClick();
        // An empty username and one without a dotted domain both get the same invalid-username
        // error.
        assertEquals(activity.getString(R.string.pm_invalid_username), user.getError().toString());
        user.setText("lexie.grey@clinic");
        activity.findViewById(R.id.saveChanges).performClick();
        assertEquals(activity.getString(R.string.pm_invalid_username), user.getError().toString());
        user.setText("lexie.grey@clinic.example");
        activity.findViewById(R.id.saveChanges).performClick();
        // Only after the username passes is the first name checked, so each save reports just one
        // fault.
        assertEquals(activity.getString(R.string.pm_invalid_first_name), first.getError().toString());
        first.setText("Lexie");
        ((EditText) activity.findViewById(R.id.last_name_et)).setText("Grey");
        activity.findViewById(R.id.saveChanges).performClick();
        // With both names filled, the next refusals come as toasts: first for the application,
        // then for the primary disease.
        assertEquals(activity.getString(R.string.pm_choose_application), ShadowToast.getTextOfLatestToast());
        applications.setSelection(1);
        activity.findViewById(R.id.saveChanges).performClick();
        assertEquals(activity.getString(R.string.pm_choose_primary_disease), ShadowToast.getTextOfLatestToast());

        codes.setSelection(1);
        // The spinner is never laid out, so setSelection alone fires no listener; calling it by
        // hand makes the form take the chosen affiliation code, which clears the primary-disease
        // refusal.
        codes.getOnItemSelectedListener().onItemSelected(codes, null, 1, 1);
        activity.findViewById(R.id.saveChanges).performClick();
        waitUntil(() -> activity.getString(R.string.pm_patient_invited).equals(ShadowToast.getTextOfLatestToast()));
        // Runs work queued on the main thread after the toast, so the screen's finishing is in
        // place before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject saved = server.records().find("invitations", i -> "lexie.grey@clinic.example".equals(Records.text(i, "email")));
        assertNotNull(saved);
        // The stored fields carry the entries chosen at position 1 of each spinner.
        assertEquals("GSC-CARDIO", Records.text(saved, "affiliationCode"));
        assertEquals("Selbevan Connect", Records.text(saved, "appName"));
        assertTrue(activity.isFinishing());
        // No @After method exists here, so the container is torn down at the end of the test
        // itself.
        controller.pause().stop().destroy();
    }
}
