/*
 * Signs in, opens patient pat-1's record through RecordScreens, and checks its header, tab
 * switching, the PDF intent, vitals under two unit settings, and edits to race, language, programs
 * and conditions. Race and language edits run through dialog fragments in the summary's child
 * fragment manager, found by tag. Program and condition edits open ProfileEditActivity for a
 * result; tickAndSave ticks and saves, and returnResult hands the result back to the record.
 * jackson() reads the patient from the server on each call, so checks made after a save see the
 * stored values.
 */
package com.selbevan.doctor.medicalsummary;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.medicalsummary.RecordScreens.laidOut;
import static com.selbevan.doctor.medicalsummary.RecordScreens.tap;
import static com.selbevan.doctor.medicalsummary.RecordScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.calendar.CalendarNewMainFragment;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.medicalsummary.edit.activities.ProfileEditActivity;
import com.selbevan.doctor.StandInTest;
import com.selbevan.hcp.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileEditDialogFragment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A patient's record opened on its summary, its header switching tabs, the PDF
 * summary from the stand-in; the summary's latest vitals in the user's unit and profile edits saved
 * on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientRecordTest extends StandInTest {

    @Before
    public void signInAsMeredith() {
        // Runs before each test, so every record is opened as a signed-in user.
        signIn("meredith.grey@clinic.example", "Connect2024");
    }

    private static JsonObject jackson() {
        // Fetched from the server on each call instead of being kept in a field, so assertions
        // after an edit read the saved state.
        return server.records().byId("patients", "pat-1");
    }

    @Test
    public void recordOpensOnTheSummaryAndTheHeaderSwitchesTabs() {
        AppCompatActivity activity = RecordScreens.open(jackson());
        waitUntil(() -> "Jackson Avery".equals(text(activity.getWindow().getDecorView(), R.id.ms_patient_name)));
        // A freshly opened record shows the summary tab first.
        assertTrue(RecordScreens.tab(activity) instanceof AppPatientSummaryFragment);

        // tap picks the header entry by its visible label, here the calendar string.
        tap(activity.findViewById(R.id.ms_header_tabs), activity.getString(R.string.calendar));
        // Idling runs the fragment transaction for the tab switch before the tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RecordScreens.tab(activity) instanceof CalendarNewMainFragment);

        activity.findViewById(R.id.ms_pdf_summary).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The document intent is nested in the started intent's EXTRA_INTENT extra rather than
        // being the started intent itself.
        Intent document = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The PDF comes back inline as a base64 data URI, not as a file or URL.
        assertTrue(document.getDataString().startsWith("data:application/pdf;base64,"));
    }

    /** Ticks the entry in the grid of the editor and saves; waits until the editor closed. */
    private static void tickAndSave(Activity editor, String entry) {
        GridView grid = editor.findViewById(R.id.gridview);
        // The grid's adapter is set asynchronously, so tapping before it exists would find no
        // entry.
        waitUntil(() -> grid.getAdapter() != null);
        tap(grid, entry);
        editor.findViewById(R.id.saveChanges).performClick();
        // The editor finishing after the save is what marks the save as done.
        waitUntil(editor::isFinishing);
    }

    @Test
    public void summaryShowsTheLatestVitalsAndSavesProfileEdits() {
        // Under "standard" the weight shows in pounds; the metric run below shows 83.2 kg, and
        // 83.2 × 2.2046 ≈ 183.4, so both show the same weight.
        AppSharedPref.setUnitMeasurement(RuntimeEnvironment.getApplication(), "standard");
        ViewGroup inPounds = RecordScreens.open(jackson()).findViewById(R.id.ms_vital_list);
        // Two vitals are listed: blood pressure first, then weight, as the metric asserts below
        // confirm.
        waitUntil(() -> inPounds.getChildCount() == 2);
        assertEquals("183.4 lbs", text(inPounds.getChildAt(1), R.id.ms_vital_value));

        AppSharedPref.setUnitMeasurement(RuntimeEnvironment.getApplication(), "metric");
        AppCompatActivity activity = RecordScreens.open(jackson());
        ViewGroup vitals = activity.findViewById(R.id.ms_vital_list);
        // Also waits for the race text, so the profile is loaded before any edit is started.
        waitUntil(() -> vitals.getChildCount() == 2 && "White".equals(text(activity.getWindow().getDecorView(), R.id.ms_race)));
        assertEquals("152/95 mmHg", text(vitals.getChildAt(0), R.id.ms_vital_value));
        assertEquals("83.2 kg", text(vitals.getChildAt(1), R.id.ms_vital_value));

        // The summary fragment is kept because the edit dialogs are added to its child fragment
        // manager, not to the activity's.
        Fragment summary = RecordScreens.tab(activity);
        activity.findViewById(R.id.ms_race_edit).performClick();
        waitUntil(() -> summary.getChildFragmentManager().findFragmentByTag("race") != null);
        DialogFragment races = (DialogFragment) summary.getChildFragmentManager().findFragmentByTag("race");
        // Idling lets the dialog create and lay out its view before its grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        tap(laidOut((GridView) races.requireView().findViewById(R.id.gridview)), "Asian");
        races.requireView().findViewById(R.id.saveButton).performClick();
        // The server's race array grows from one entry to two, and the summary joins the entries
        // with a comma in the order they were stored.
        waitUntil(() -> jackson().getAsJsonArray("race").size() == 2);
        assertEquals("White, Asian", text(activity.getWindow().getDecorView(), R.id.ms_race));
        // The language list's cancel closes it.
        activity.findViewById(R.id.ms_language_edit).performClick();
        waitUntil(() -> summary.getChildFragmentManager().findFragmentByTag("language") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) summary.getChildFragmentManager().findFragmentByTag("language")).requireView().findViewById(R.id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel removes the dialog fragment, so its tag no longer resolves.
        assertNull(summary.getChildFragmentManager().findFragmentByTag("language"));

        activity.findViewById(R.id.ms_programs_edit).performClick();
        // openForResult gives back the ProfileEditActivity that the record started for a result.
        Activity programs = RecordScreens.openForResult(activity, ProfileEditActivity.class);
        tickAndSave(programs, "Remote monitoring");
        // The server is checked before the result is returned, which shows that the editor saved
        // the programs itself.
        assertEquals(2, jackson().getAsJsonArray("programs").size());
        // Passing the editor's result back to the record is what refreshes its programs text.
        RecordScreens.returnResult(activity, programs);
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.ms_programs).contains("Remote monitoring"));

        activity.findViewById(R.id.ms_conditions_edit).performClick();
        // This editor starts asynchronously, so the test waits for the start request before
        // opening it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        tickAndSave(RecordScreens.openForResult(activity, ProfileEditActivity.class), "Heart failure");
        // The new condition is appended after the existing one in the stored JSON array.
        assertEquals("[\"Diabetes\",\"Heart failure\"]", jackson().get("secondaryDisease").toString());
        // Open when the process is killed, the list is recreated without what opened it, and closes.
        activity.findViewById(R.id.ms_language_edit).performClick();
        waitUntil(() -> summary.getChildFragmentManager().findFragmentByTag("language") != null);
        // Static fields survive recreate() in the same JVM, so they are cleared by hand to match a
        // restart that loses them.
        ReflectionHelpers.setStaticField(ProfileEditDialogFragment.class, "chronicList", null);
        ReflectionHelpers.setStaticField(ProfileEditDialogFragment.class, "myListener", null);
        activity.recreate();
        // No assertion follows; the test requires only that recreating the activity with the
        // dialog open, and idling after it, throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
