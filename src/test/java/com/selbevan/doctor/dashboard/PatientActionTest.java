/*
 * Checks the dashboard's patient action popup by opening it twice on one container built after
 * signing in, once per action, and asserting on the intent each action starts. pickAction does the
 * shared steps: it waits for the patient list to fill, clicks the first row's photo, and drains
 * the main looper so the popup fragment is attached. It then waits for the popup's action panel to
 * become visible, checks the name shown, clicks the requested action and hands back the next
 * started activity.
 */
package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.dashboard.PatientActionFragment;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * On the dashboard the container opens with, a tap on a patient's photo opens the action
 * popup with the patient read from the stand-in; its mail action opens the composer addressed to
 * the patient, its record action the patient's record.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientActionTest extends StandInTest {

    @Test
    public void photoOpensThePopupWhoseMailWritesToThePatientAndRecordOpensIt() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        // setup() drives the container through create, start and resume, so the dashboard's first
        // load begins here, after the sign-in above.
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = controller.get();

        Intent compose = pickAction(container, R.id.btnPatientActionMail);
        assertEquals(InboxComposeActivity.class.getName(), compose.getComponent().getClassName());
        // The extra is read as a Serializable and cast to a raw Map, so a different extra type
        // fails here with a ClassCastException rather than at the key checks.
        Map<?, ?> message = (Map<?, ?>) compose.getSerializableExtra("msg_data");
        assertEquals("pat-3", message.get("to"));
        assertEquals("Alex Karev", message.get("toName"));
        assertEquals("doc_compose", message.get("action"));

        // getNextStartedActivity already consumed the mail intent, so this second pass sees only
        // what the record action starts.
        Intent record = pickAction(container, R.id.btnPatientActionProfile);
        assertEquals(MedicalSummaryActivity.class.getName(), record.getComponent().getClassName());
        // Opening the record also stores the chosen patient's id through AppSharedPref, and the
        // test checks it against the same id the mail was addressed to.
        assertEquals("pat-3", AppSharedPref.getDoctorPatient(container));
        controller.pause().stop().destroy();
    }

    /** Taps the first patient's photo, waits for the popup to show the patient, picks the action. */
    private static Intent pickAction(DoctorAppContainer container, int action) {
        RecyclerView list = container.findViewById(R.id.rv_patient_list);
        // Rows are bound after the first load, so the test polls until at least one child exists;
        // without this getChildAt(0) could be null.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.iv_patient).performClick();
        // Draining the looper lets the click's queued fragment transaction commit before the
        // fragment is looked up by its "popup" tag.
        shadowOf(Looper.getMainLooper()).idle();
        // A missing "popup" fragment fails with a NullPointerException, and a fragment without a
        // view makes requireView throw IllegalStateException.
        View popup = ((PatientActionFragment) container.getSupportFragmentManager().findFragmentByTag("popup")).requireView();
        // The popup's patient arrives after it is shown, so the name is only checked once the
        // actions panel is visible.
        waitUntil(() -> popup.findViewById(R.id.llPatientActions).getVisibility() == View.VISIBLE);
        assertEquals("Alex Karev", ((TextView) popup.findViewById(R.id.tvPatientActionName)).getText().toString());
        popup.findViewById(action).performClick();
        // Returns null when the action started nothing, which makes the caller's getComponent()
        // fail.
        return shadowOf(container).getNextStartedActivity();
    }
}
