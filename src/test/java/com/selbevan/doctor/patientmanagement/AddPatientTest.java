/*
 * Opens the patient management module inside a DoctorAppContainer, starts the add-patient screen,
 * and tests its form. The form must refuse each bad field with its message and save a good
 * patient. openAddPatient holds the screen's AsyncTasks while the country spinner's listener is
 * wrapped, so the spinner is laid out before the form's own listener runs. openForm then picks an
 * account and waits for its providers, giving each test a form ready to fill. saveAndGetError
 * clicks save and reads the error one field shows. The container controller is kept so it can be
 * destroyed after each test and resumed to reload the list.
 */
package com.selbevan.doctor.patientmanagement;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Utility;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.patientmanagement.fragments.PatientManagementContainerFragment;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient management module's add action opens the create tab, whose form loads
 * conditions, accounts and providers from the stand-in, refuses each bad field with its message,
 * and saves a good patient, who then shows in the module's list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPatientTest extends StandInTest {

    /**
     * Kept across the test so the container can be resumed after a save and destroyed in
     * closeContainer.
     */
    private ActivityController<DoctorAppContainer> controller;
    /**
     * The add-patient screen returned by openAddPatient, not the container.
     */
    private AppCompatActivity activity;

    /**
     * Opens the patient management module (drawer tag 101) of a new main container and taps its
     * floating menu's add action, which starts AddPatientActivity (create and invite tabs).
     */
    static AppCompatActivity openAddPatient(ActivityController<DoctorAppContainer> controller) throws Exception {
        // setup() creates, starts and resumes the container, so it can receive the drawer
        // broadcast.
        DoctorAppContainer container = controller.setup().get();
        Utility.navigationDrawerActionBroadcast(container, 101);
        // Waits until the module fragment is in place and its add action has been inflated,
        // because the broadcast's handling is not immediate.
        waitUntil(() -> container.moduleContainer instanceof PatientManagementContainerFragment
                && container.findViewById(R.id.action_add_patient) != null);
        container.findViewById(R.id.action_add_patient).performClick();
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks started from now on are collected in held instead of running, so the country
        // load cannot run before the listener is wrapped.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AppCompatActivity add = (AppCompatActivity) Screens.openNext(container);
        // Passing null restores the normal executor, so the form's later tasks run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Robolectric tells a spinner's listener of setSelection at once, before any layout; Android
        // tells it after laying the spinner out, which the form's country listener relies on. The
        // form's AsyncTask that loads the countries is held until the listener lays it out first.
        Spinner countries = add.findViewById(R.id.country_spinner);
        // The form's own listener is kept so the wrapper can hand each selection to it.
        AdapterView.OnItemSelectedListener countryListener = countries.getOnItemSelectedListener();
        countries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Zero for both specs means UNSPECIFIED with size 0, so the spinner takes its
                // natural size before layout.
                countries.measure(0, 0);
                countries.layout(0, 0, countries.getMeasuredWidth(), countries.getMeasuredHeight());
                // The form's listener runs only after layout, in the order Android would use.
                countryListener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The held tasks run here on the test thread, starting the country load now that the
        // wrapper is in place.
        held.forEach(Runnable::run);
        return add;
    }

    /** Closes the container, so its drawer receiver hears no later test's broadcasts. */
    @After
    public void closeContainer() {
        // Destroying the container unregisters its drawer receiver, which would otherwise stay
        // alive into the next test.
        controller.pause().stop().destroy();
    }

    @Before
    public void openForm() throws Exception {
        signIn("meredith.grey@clinic.example", "Connect2024");
        controller = Robolectric.buildActivity(DoctorAppContainer.class);
        activity = openAddPatient(controller);
        Spinner accounts = activity.findViewById(R.id.accountSpinner);
        // The account list holds three entries once loaded; position 1 is then chosen.
        waitUntil(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 3);
        accounts.setSelection(1);
        // The listener is called directly with position 1, which is what starts loading the
        // providers waited for below.
        accounts.getOnItemSelectedListener().onItemSelected(accounts, null, 1, 1);
        Spinner providers = activity.findViewById(R.id.providerSpinner);
        waitUntil(() -> providers.getAdapter() != null && providers.getAdapter().getCount() == 3);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks save, idles so validation runs, and returns the field's error, which is null when
     * that field was accepted.
     */
    private CharSequence saveAndGetError(int field) {
        activity.findViewById(R.id.saveChanges).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((EditText) activity.findViewById(field)).getError();
    }

    @Test
    public void badFieldsAreRefusedWithTheirMessage() {
        String badUser = activity.getString(R.string.pm_invalid_username);
        // An empty user name is refused first, before any other field is checked.
        assertEquals(badUser, saveAndGetError(R.id.username_et).toString());
        type(R.id.username_et, "grace.hall@clinic");
        // An address without a dot in its domain is refused with the same message.
        assertEquals(badUser, saveAndGetError(R.id.username_et).toString());
        type(R.id.username_et, "grace.hall@clinic.example");
        type(R.id.password, "Patient2024");
        type(R.id.confirmPasswordEt, "Patient2025");
        // The confirmation differs from the password by one digit, so the confirmation field
        // carries the error.
        assertEquals(activity.getString(R.string.pm_invalid_conf_pass), saveAndGetError(R.id.confirmPasswordEt).toString());
        type(R.id.confirmPasswordEt, "Patient2024");
        assertEquals(activity.getString(R.string.pm_invalid_first_name), saveAndGetError(R.id.first_name_et).toString());
        type(R.id.first_name_et, "Grace");
        type(R.id.last_name_et, "Hall");
        // The gender refusal is a toast, not a field error, so the returned error is not used.
        saveAndGetError(R.id.last_name_et);
        assertEquals(activity.getString(R.string.pm_invalid_gender), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.phoneNumber).performClick();
        // After tapping phoneNumber, the error is read from regPhone and compared with the user
        // name message.
        assertEquals(badUser, saveAndGetError(R.id.regPhone).toString());
    }

    @Test
    public void goodPatientIsSavedWithItsBirthDate() {
        type(R.id.username_et, "grace.hall@clinic.example");
        type(R.id.password, "Patient2024");
        type(R.id.confirmPasswordEt, "Patient2024");
        type(R.id.first_name_et, "Grace");
        type(R.id.last_name_et, "Hall");
        activity.findViewById(R.id.female).performClick();
        activity.findViewById(R.id.date_of_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field shows 1980-05-17
        // below.
        picker.updateDate(1980, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field holds a full ISO timestamp at midnight UTC, while the saved birthDate keeps
        // only the date.
        assertEquals("1980-05-17T00:00:00.000Z", ((EditText) activity.findViewById(R.id.date_of_birth)).getText().toString());
        ((Spinner) activity.findViewById(R.id.primaryDiseaseSpinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.providerSpinner)).setSelection(2);
        // Of the account's two programs only the ticked one is chosen.
        activity.findViewById(R.id.programTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The program picker is a fragment shown in fl_my_profile_container of the add screen.
        View programPicker = activity.getSupportFragmentManager().findFragmentById(R.id.fl_my_profile_container).requireView();
        GridView programs = programPicker.findViewById(R.id.gridview);
        // The picker lists the account's two programs once its adapter is loaded.
        waitUntil(() -> programs.getAdapter() != null && programs.getAdapter().getCount() == 2);
        // getView builds row 1 and its checkbox is clicked; only that program is chosen, so the
        // patient is saved with ["prog-2"].
        programs.getAdapter().getView(1, null, programs).findViewById(R.id.checkBox).performClick();
        programPicker.findViewById(R.id.saveChanges).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Remote monitoring", ((TextView) activity.findViewById(R.id.programTextView)).getText().toString());

        activity.findViewById(R.id.saveChanges).performClick();
        waitUntil(() -> activity.getString(R.string.pm_patient_added).equals(ShadowToast.getTextOfLatestToast()));
        Records records = server.records();
        JsonObject saved = records.find("patients", p -> "Grace Hall".equals(Records.text(p, "fullName")));
        assertNotNull(saved);
        assertEquals("1980-05-17", Records.text(saved, "birthDate"));
        // doctorId matches the provider chosen at spinner position 2.
        assertEquals("doc-2", Records.text(saved, "doctorId"));
        assertEquals("[\"prog-2\"]", saved.get("programs").toString());

        // The add screen closed; back on the container the phone's module reloads its list.
        assertTrue(activity.isFinishing());
        // Pausing and resuming the container triggers the module's list reload without recreating
        // the activity.
        controller.pause().resume();
        waitUntil(() -> {
            RecyclerView rows = controller.get().findViewById(R.id.rv_patient_list);
            // Six rows are expected once the new patient is listed.
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6;
        });
    }
}
