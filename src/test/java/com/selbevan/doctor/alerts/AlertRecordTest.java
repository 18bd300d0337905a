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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.alerts.activity.HealthTrackerAlertActivity;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphFilterResolvedFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphSeverityFragment;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The alerts tab of a patient's record: the statistics graphs, every page of the patient's
 * alerts and the severity filter; "resolve all" with nothing left to resolve is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertRecordTest extends StandInTest {

    @Before
    public void signInAsMeredithGrey() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        AlertScreens.indexModules();
    }

    @Test
    public void tabShowsStatisticsAllPagesAndFiltersBySeverity() {
        AppCompatActivity record = recordAlertsTab("pat-1");
        RecyclerView alerts = record.findViewById(R.id.recyclerView);
        // 7 is all the patient's alerts, pending and resolved, so every page has loaded.
        waitUntil(() -> count(alerts) == 7);
        waitUntil(() -> graph(record, AlertGraphSeverityFragment.class) != null
                && "S1: 2 (28%)".equals(text(graph(record, AlertGraphSeverityFragment.class), R.id.s1_count)));
        Fragment resolved = graph(record, AlertGraphFilterResolvedFragment.class);
        // 2 resolved and 5 unresolved make the 7 alerts.
        assertEquals("2", text(resolved, R.id.resolvedCount));
        assertEquals("5", text(resolved, R.id.unresolvedCount));

        record.findViewById(R.id.alertBadgeLayout).performClick();
        // The filter screen runs alone. Its result is handed back to the record by hand.
        Intent opened = shadowOf(record).getNextStartedActivity();
        HealthTrackerAlertActivity filter = Robolectric.buildActivity(HealthTrackerAlertActivity.class, opened).setup().get();
        ((CheckBox) filter.findViewById(R.id.chkS1)).setChecked(true);
        filter.findViewById(R.id.txtSave).performClick();
        ShadowActivity filterResult = shadowOf(filter);
        shadowOf(record).receiveResult(opened, filterResult.getResultCode(), filterResult.getResultIntent());

        // Only severity 1 is checked: 2 of the 7 alerts remain. The badge shows 1 for the one
        // severity chosen.
        waitUntil(() -> count(alerts) == 2);
        assertEquals("1", ((TextView) record.findViewById(R.id.txtAlertBadge)).getText().toString());
    }

    @Test
    public void resolveAllWithNothingLeftToResolveSaysSo() {
        JsonObject resolved = new JsonObject();
        resolved.addProperty("status", "Resolved");
        for (JsonObject alert : server.records().list("alerts", record -> "pat-2".equals(Records.text(record, "patientId")))) {
            server.records().update("alerts", Records.text(alert, "id"), resolved);
        }
        AppCompatActivity record = recordAlertsTab("pat-2");
        RecyclerView alerts = record.findViewById(R.id.recyclerView);
        // Resolved alerts are still listed, so the tab shows both.
        waitUntil(() -> count(alerts) == 2);

        record.findViewById(R.id.resolveAll).performClick();
        // Asserted with no wait: the refusal comes from the tap itself.
        assertEquals(context().getString(R.string.no_alerts_msg), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The first fragment of the type that has a view, or null while none has one yet.
     */
    private static <T extends Fragment> T graph(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
