/*
 * Tests the alerts tab of a patient record under Robolectric, signing in before each test. Most
 * tests open the tab with recordAlertsTab, wait until the alert list reaches an expected size, and
 * then read the graph fragments found by graph and graphs. graph and graphs walk every fragment
 * manager, including child managers. The filter test hands the filter activity's result back to
 * the record itself, because Robolectric does not pass results between activities. The resolve-all
 * test first marks the patient's alerts on the server as resolved, so it runs against different
 * data from the other tests.
 */
package com.selbevan.doctor.alerts;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.alerts.AlertScreens.context;
import static com.selbevan.doctor.alerts.AlertScreens.count;
import static com.selbevan.doctor.alerts.AlertScreens.recordAlertsTab;
import static com.selbevan.doctor.alerts.AlertScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.alerts.activity.HealthTrackerAlertActivity;
import com.selbevan.doctor.alerts.activity.HealthTrackerAlertFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphFilterResolvedFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphSeverityFragment;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The alerts tab of a patient's record: the statistics graphs, also after the record is
 * recreated, every page of the patient's alerts and the severity filter, and the filter's
 * fragment form; "resolve all" with nothing left to resolve is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertRecordTest extends StandInTest {

    @Before
    public void signInAsMeredithGrey() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        // Runs once per test after sign-in, so every test opens the alert screens with the same
        // module set.
        AlertScreens.indexModules();
    }

    @Test
    public void tabShowsStatisticsAllPagesAndFiltersBySeverity() {
        AppCompatActivity record = recordAlertsTab("pat-1");
        RecyclerView alerts = record.findViewById(R.id.recyclerView);
        // Seven rows is the patient's full alert list across all pages. The graph checks below
        // expect counts taken from these seven alerts.
        waitUntil(() -> count(alerts) == 7);
        // graph returns null until a severity fragment with a view exists, so the null check must
        // come before text is read. The expected text pairs 2 of the 7 alerts with 28%, which is
        // 28.57% without rounding up.
        waitUntil(() -> graph(record, AlertGraphSeverityFragment.class) != null
                && "S1: 2 (28%)".equals(text(graph(record, AlertGraphSeverityFragment.class), R.id.s1_count)));
        Fragment resolved = graph(record, AlertGraphFilterResolvedFragment.class);
        // The resolved and unresolved counts add up to the 7 listed alerts.
        assertEquals("2", text(resolved, R.id.resolvedCount));
        assertEquals("5", text(resolved, R.id.unresolvedCount));

        record.findViewById(R.id.alertBadgeLayout).performClick();
        // Clicking the badge only queues the filter intent. The test builds that activity itself
        // from the captured intent.
        Intent opened = shadowOf(record).getNextStartedActivity();
        HealthTrackerAlertActivity filter = Robolectric.buildActivity(HealthTrackerAlertActivity.class, opened).setup().get();
        ((CheckBox) filter.findViewById(R.id.chkS1)).setChecked(true);
        filter.findViewById(R.id.txtSave).performClick();
        ShadowActivity filterResult = shadowOf(filter);
        // Hands the filter's result code and intent to the record by hand. Without this step the
        // record never sees the S1 filter and the list stays at 7.
        shadowOf(record).receiveResult(opened, filterResult.getResultCode(), filterResult.getResultIntent());

        // With only S1 ticked, the list shrinks to the 2 severity-1 alerts that the graph counted.
        waitUntil(() -> count(alerts) == 2);
        assertEquals("1", ((TextView) record.findViewById(R.id.txtAlertBadge)).getText().toString());
    }

    @Test
    public void filterFragmentReturnsTheTickedSeveritiesAndType() {
        // A bare host activity lets the fragment be checked without HealthTrackerAlertActivity.
        // The result is read from the host with getResultIntent.
        AppCompatActivity filter = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its checkbox and spinner can be found on the
        // next line.
        filter.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HealthTrackerAlertFragment()).commitNow();
        ((CheckBox) filter.findViewById(R.id.chkS1)).setChecked(true);
        ((Spinner) filter.findViewById(R.id.spnAlertType)).setSelection(1);
        shadowOf(filter).clickMenuItem(R.id.menu_save);

        Intent result = shadowOf(filter).getResultIntent();
        // Ticking chkS1 and picking spinner position 1 produce severity "1" and type "vital" in
        // the result extras.
        assertEquals(List.of("1"), result.getStringArrayListExtra("severityList"));
        assertEquals(List.of("vital"), result.getStringArrayListExtra("typeList"));
    }

    @Test
    public void recreatedRecordHoldsOneSetOfGraphs() throws InterruptedException {
        AppSharedPref.setDoctorPatient(context(), "pat-1");
        ActivityController<MedicalSummaryActivity> record = Robolectric.buildActivity(MedicalSummaryActivity.class,
                new Intent(context(), MedicalSummaryActivity.class)
                        .putExtra("MEDICALSUMMARY_TAB", MedicalSummaryHeaderViewFragment.TAB_ALERTS)).setup();
        // Lets replies that arrive after setup reach the first instance before it is recreated.
        handleLateAnswers();
        record.recreate();
        handleLateAnswers();

        // graphs skips fragments without a view. A restored graph that never got a view does not
        // count, but a second live graph would make the size 2.
        List<AlertGraphSeverityFragment> severity = graphs(record.get().getSupportFragmentManager(),
                AlertGraphSeverityFragment.class);
        assertEquals(1, severity.size());
        assertEquals("S1: 2 (28%)", text(severity.get(0), R.id.s1_count));
    }

    @Test
    public void resolveAllWithNothingLeftToResolveSaysSo() {
        JsonObject resolved = new JsonObject();
        resolved.addProperty("status", "Resolved");
        // Marks every alert of that patient as resolved on the server before the tab is opened, so
        // nothing stays pending.
        for (JsonObject alert : server.records().list("alerts", record -> "pat-2".equals(Records.text(record, "patientId")))) {
            server.records().update("alerts", Records.text(alert, "id"), resolved);
        }
        AppCompatActivity record = recordAlertsTab("pat-2");
        RecyclerView alerts = record.findViewById(R.id.recyclerView);
        // The resolved alerts are still listed. Only resolve-all finds nothing left to do.
        waitUntil(() -> count(alerts) == 2);

        record.findViewById(R.id.resolveAll).performClick();
        assertEquals(context().getString(R.string.no_alerts_msg), ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Fragment> T graph(AppCompatActivity activity, Class<T> type) {
        List<T> graphs = graphs(activity.getSupportFragmentManager(), type);
        // The first match in the depth-first order of graphs, or null when no such fragment has a
        // view yet.
        return graphs.isEmpty() ? null : graphs.get(0);
    }

    /** The graphs of that type with a view, among the fragments and their children. */
    private static <T extends Fragment> List<T> graphs(FragmentManager manager, Class<T> type) {
        List<T> graphs = new ArrayList<>();
        // Visits each fragment before its children, and searches the children even when the parent
        // itself is skipped for having no view.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                graphs.add(type.cast(fragment));
            }
            graphs.addAll(graphs(fragment.getChildFragmentManager(), type));
        }
        return graphs;
    }
}
