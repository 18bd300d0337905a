package com.selbevan.doctor.alerts;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.alerts.AlertScreens.context;
import static com.selbevan.doctor.alerts.AlertScreens.count;
import static com.selbevan.doctor.alerts.AlertScreens.recordAlertsTab;
import static com.selbevan.doctor.alerts.AlertScreens.row;
import static com.selbevan.doctor.alerts.AlertScreens.status;
import static com.selbevan.doctor.alerts.AlertScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.alerts.activity.HealthTrackerAlertActivity;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphFilterResolvedFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphSeverityFragment;
import com.selbevan.doctor.taskmanager.TaskStandIn;
import com.selbevan.hcp.connect.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J26: the alerts tab of a patient's record: the statistics graphs, every page of the patient's
 * alerts and the severity filter; resolving all leaves nothing to resolve.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertRecordTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TaskStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        TaskStandIn.stop();
    }

    @Before
    public void signIn() {
        AlertScreens.signIn();
    }

    @Test
    public void tabShowsStatisticsAllPagesAndFiltersBySeverity() {
        AppCompatActivity record = recordAlertsTab("pat-1");
        RecyclerView alerts = record.findViewById(R.id.recyclerView);
        waitUntil(() -> count(alerts) == 7);
        waitUntil(() -> graph(record, AlertGraphSeverityFragment.class) != null
                && "S1: 2 (28%)".equals(text(graph(record, AlertGraphSeverityFragment.class), R.id.s1_count)));
        Fragment resolved = graph(record, AlertGraphFilterResolvedFragment.class);
        assertEquals("2", text(resolved, R.id.resolvedCount));
        assertEquals("5", text(resolved, R.id.unresolvedCount));

        record.findViewById(R.id.alertBadgeLayout).performClick();
        Intent opened = shadowOf(record).getNextStartedActivity();
        HealthTrackerAlertActivity filter = Robolectric.buildActivity(HealthTrackerAlertActivity.class, opened).setup().get();
        ((CheckBox) filter.findViewById(R.id.chkS1)).setChecked(true);
        filter.findViewById(R.id.txtSave).performClick();
        ShadowActivity filterResult = shadowOf(filter);
        shadowOf(record).receiveResult(opened, filterResult.getResultCode(), filterResult.getResultIntent());

        waitUntil(() -> count(alerts) == 2);
        assertEquals("1", ((TextView) record.findViewById(R.id.txtAlertBadge)).getText().toString());
    }

    @Test
    public void resolveAllLeavesNothingToResolve() {
        AppCompatActivity record = recordAlertsTab("pat-2");
        RecyclerView alerts = record.findViewById(R.id.recyclerView);
        waitUntil(() -> count(alerts) == 2);
        record.findViewById(R.id.resolveAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        waitUntil(() -> "Resolved".equals(status("alert-8")) && count(alerts) == 2
                && text(alerts, 0, R.id.status).startsWith(context().getString(R.string.resolved)));

        record.findViewById(R.id.resolveAll).performClick();
        assertEquals(context().getString(R.string.no_alerts_msg), ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Fragment> T graph(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
