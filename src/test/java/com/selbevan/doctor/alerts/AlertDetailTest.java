package com.selbevan.doctor.alerts;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.alerts.AlertScreens.alertModule;
import static com.selbevan.doctor.alerts.AlertScreens.chooseAction;
import static com.selbevan.doctor.alerts.AlertScreens.context;
import static com.selbevan.doctor.alerts.AlertScreens.count;
import static com.selbevan.doctor.alerts.AlertScreens.openAddNote;
import static com.selbevan.doctor.alerts.AlertScreens.row;
import static com.selbevan.doctor.alerts.AlertScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.alerts.activity.AlertNewDetailActivity;
import com.selbevan.doctor.alerts.fragments.AddNoteDialog;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A patient's alerts opened from the alert list, a note added on one, one resolved, then all
 * resolved, each kept by the stand-in and shown again; an empty note is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDetailTest extends StandInTest {

    @Before
    public void signInAsMeredithGrey() {
        // Each test signs in again because the base class clears process-wide state before every
        // test.
        signIn("meredith.grey@clinic.example", "Connect2024");
        AlertScreens.indexModules();
    }

    @Test
    public void detailKeepsANoteAResolvedAlertAndResolveAll() {
        ActivityController<DoctorAppContainer> controller = alertModule();
        DoctorAppContainer module = controller.get();
        RecyclerView patients = module.findViewById(R.id.recycle_view);
        waitUntil(() -> count(patients) == 2);
        row(patients, 0).performClick();
        // Under Robolectric the click only records the intent, so the detail activity is built
        // here from that intent.
        Intent opened = shadowOf(module).getNextStartedActivity();
        AlertNewDetailActivity detail = Robolectric.buildActivity(AlertNewDetailActivity.class, opened).setup().get();
        RecyclerView alerts = detail.findViewById(R.id.recyclerView);
        // Waits until the first patient's five alerts are listed.
        waitUntil(() -> count(alerts) == 5);

        AddNoteDialog note = openAddNote(detail, alerts);
        ((EditText) note.requireView().findViewById(R.id.editTxtNote)).setText("Called the patient");
        note.requireView().findViewById(R.id.btnAddNote).performClick();
        waitUntil(() -> context().getString(R.string.note_added).equals(ShadowToast.getTextOfLatestToast()));
        openAddNote(detail, alerts);
        waitUntil(() -> Screens.text(detail).contains("Called the patient"));
        // Closes the reopened note dialog so it does not stay over the detail screen for the next
        // steps.
        ShadowDialog.getLatestDialog().dismiss();

        chooseAction(row(alerts, 0).findViewById(R.id.alert_action), R.string.resolve);
        waitUntil(() -> count(alerts) == 4);
        assertEquals("Resolved", statusOf("alert-1"));

        chooseAction(detail.findViewById(R.id.header_right), R.string.resolve_all);
        // Confirms the resolve-all dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        // The detail screen finishes once every alert is resolved.
        waitUntil(detail::isFinishing);
        assertTrue(server.records().list("alerts", alert -> "pat-1".equals(Records.text(alert, "patientId"))
                && "Pending".equals(Records.text(alert, "status"))).isEmpty());
        // The detail activity was built by hand, so its result does not reach the container on its
        // own. It is fed in here with the intent that opened it.
        shadowOf(module).receiveResult(opened, Activity.RESULT_CANCELED, null);
        // With the first patient's alerts all resolved, only the other patient remains.
        waitUntil(() -> count(patients) == 1 && "April Kepner".equals(text(patients, 0, R.id.name)));
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyNoteIsRefused() {
        AppCompatActivity record = AlertScreens.recordAlertsTab("pat-1");
        RecyclerView alerts = record.findViewById(R.id.recyclerView);
        // Waits until this tab has loaded its seven rows before the note is tried.
        waitUntil(() -> count(alerts) == 7);
        // The note count before the attempt, to prove that the empty note added none.
        int notes = server.records().list("notes", any -> true).size();
        AddNoteDialog note = openAddNote(record, alerts);
        note.requireView().findViewById(R.id.btnAddNote).performClick();

        assertEquals(context().getString(R.string.plz_enter_note), ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal.
        assertTrue(note.isAdded());
        assertEquals(notes, server.records().list("notes", any -> true).size());
    }

    private static String statusOf(String alertId) {
        return Records.text(server.records().byId("alerts", alertId), "status");
    }
}
