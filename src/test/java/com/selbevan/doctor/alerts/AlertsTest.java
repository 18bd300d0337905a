package com.selbevan.doctor.alerts;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.prineVio.ichframework.socket.SocketAlert;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.alerts.activity.AlertDetailsFragment;
import com.selbevan.doctor.alerts.activity.AlertNewDetailActivity;
import com.selbevan.doctor.alerts.activity.HealthTrackerAlertActivity;
import com.selbevan.doctor.alerts.fragments.AddNoteDialog;
import com.selbevan.doctor.alerts.fragments.FragmentCommonSearchViewHeader;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphFilterResolvedFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphSeverityFragment;
import com.selbevan.doctor.dashboard.popup.DashboardAlertActivity;
import com.selbevan.doctor.dashboard.popup.DashboardAlertFragment;
import com.selbevan.doctor.taskmanager.TaskStandIn;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * J24-J26: the alert list, a patient's alerts and their actions, and the alerts tab of the record
 * with its graphs and filter, on the alerts of the stand-in (Meredith Grey: Jackson Avery with 5
 * pending and 2 resolved alerts, April Kepner with 2 pending).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        TaskStandIn.start();
        TaskStandIn.signIn();
    }

    @After
    public void stop() {
        TaskStandIn.stop();
    }

    @Test
    public void alertListShowsPatientsBySeverityAndANewAlertFromTheSocket() throws Exception {
        AppCompatActivity activity = alertModule();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        waitUntil(() -> count(list) == 2);
        assertEquals("Jackson Avery", text(list, 0, R.id.name));
        assertEquals("5", text(list, 0, R.id.count));
        assertEquals("April Kepner", text(list, 1, R.id.name));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.search_header_container)
                instanceof FragmentCommonSearchViewHeader);

        Socket socket = joinSocketAsTheContainer();
        try {
            TaskStandIn.server.records().add("alerts", alert("pat-2", 2, "Dizziness"));
            waitUntil(() -> "3".equals(text(list, 1, R.id.count)));
        } finally {
            socket.disconnect();
        }
    }

    @Test
    public void alertDetailKeepsANoteAResolvedAlertAndResolveAll() {
        AppCompatActivity module = alertModule();
        RecyclerView patients = module.findViewById(R.id.recycle_view);
        waitUntil(() -> count(patients) == 2);
        row(patients, 0).performClick();
        Intent opened = shadowOf(module).getNextStartedActivity();
        AlertNewDetailActivity detail = Robolectric.buildActivity(AlertNewDetailActivity.class, opened).setup().get();
        RecyclerView alerts = detail.findViewById(R.id.recyclerView);
        waitUntil(() -> count(alerts) == 5);

        AddNoteDialog notes = openAddNote(detail, alerts);
        ((EditText) notes.requireView().findViewById(R.id.editTxtNote)).setText("Called the patient");
        notes.requireView().findViewById(R.id.btnAddNote).performClick();
        waitUntil(() -> context.getString(R.string.note_added).equals(ShadowToast.getTextOfLatestToast()));
        AddNoteDialog again = openAddNote(detail, alerts);
        waitUntil(() -> Screens.text(detail).contains("Called the patient"));
        again.dismiss();

        chooseAction(row(alerts, 0).findViewById(R.id.alert_action), R.string.resolve);
        waitUntil(() -> count(alerts) == 4);
        assertEquals("Resolved", status("alert-1"));

        chooseAction(detail.findViewById(R.id.header_right), R.string.resolve_all);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        waitUntil(detail::isFinishing);
        assertTrue(TaskStandIn.server.records().list("alerts", alert -> "pat-1".equals(Records.text(alert, "patientId"))
                && "Pending".equals(Records.text(alert, "status"))).isEmpty());
        shadowOf(module).receiveResult(opened, Activity.RESULT_CANCELED, null);
        waitUntil(() -> count(patients) == 1 && "April Kepner".equals(text(patients, 0, R.id.name)));
    }

    @Test
    public void anEmptyNoteIsRefused() {
        AppCompatActivity activity = recordAlertsTab();
        RecyclerView alerts = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> count(alerts) == 7);
        AddNoteDialog notes = openAddNote(activity, alerts);
        notes.requireView().findViewById(R.id.btnAddNote).performClick();

        assertEquals(context.getString(R.string.plz_enter_note), ShadowToast.getTextOfLatestToast());
        assertTrue(notes.isAdded());
        assertTrue(TaskStandIn.server.records().list("notes", note -> true).isEmpty());
    }

    @Test
    public void recordTabShowsStatisticsAllPagesAndFiltersBySeverity() {
        AppCompatActivity activity = recordAlertsTab();
        RecyclerView alerts = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> count(alerts) == 7);
        waitUntil(() -> graph(activity, AlertGraphSeverityFragment.class) != null
                && "S1: 2 (28%)".equals(text(graph(activity, AlertGraphSeverityFragment.class), R.id.s1_count)));
        Fragment resolved = graph(activity, AlertGraphFilterResolvedFragment.class);
        assertEquals("2", text(resolved, R.id.resolvedCount));
        assertEquals("5", text(resolved, R.id.unresolvedCount));

        activity.findViewById(R.id.alertBadgeLayout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        HealthTrackerAlertActivity filter = Robolectric.buildActivity(HealthTrackerAlertActivity.class, opened).setup().get();
        ((CheckBox) filter.findViewById(R.id.chkS1)).setChecked(true);
        filter.findViewById(R.id.txtSave).performClick();
        ShadowActivity filterShadow = shadowOf(filter);
        shadowOf(activity).receiveResult(opened, filterShadow.getResultCode(), filterShadow.getResultIntent());

        waitUntil(() -> count(alerts) == 2);
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtAlertBadge)).getText().toString());
    }

    @Test
    public void resolveAllInTheRecordLeavesNothingToResolve() {
        AppCompatActivity activity = recordAlertsTab();
        RecyclerView alerts = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> count(alerts) == 7);
        activity.findViewById(R.id.resolveAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        waitUntil(() -> "Resolved".equals(status("alert-1")) && count(alerts) == 7
                && ((TextView) row(alerts, 0).findViewById(R.id.status)).getText().toString().startsWith("Resolved"));

        activity.findViewById(R.id.resolveAll).performClick();
        assertEquals(context.getString(R.string.no_alerts_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardAlertPopupShowsThePatientsAlertsOfItsType() {
        Intent intent = new Intent(context, DashboardAlertActivity.class)
                .putExtra("patientId", "pat-2").putExtra("name", "April Kepner")
                .putExtra(DashboardAlertFragment.ALERT_TYPE, DashboardAlertFragment.TYPE_ALERT_HT);
        Activity popup = Robolectric.buildActivity(DashboardAlertActivity.class, intent).setup().get();
        RecyclerView list = popup.findViewById(R.id.recycleview_container);
        waitUntil(() -> count(list) == 1);
        assertEquals("Dizziness", text(list, 0, R.id.symptom));
    }

    // ---- the screens as the program opens them

    /** The alerts module's layout (as AlertModuleContainer inflates it) in a plain activity. */
    private static AppCompatActivity alertModule() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.alert_module_container);
        return activity;
    }

    /** Jackson Avery's record on its alerts tab (MedicalSummaryContainerFragment.callAlerts). */
    private AppCompatActivity recordAlertsTab() {
        AppSharedPref.setDoctorPatient(context, "pat-1");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDetailsFragment alerts = new AlertDetailsFragment();
        alerts.isFromMedicalSummary(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alerts).commitNow();
        return activity;
    }

    /** A socket joined and handled as DoctorAppContainer does: each alert goes to BadgeHelper. */
    private static Socket joinSocketAsTheContainer() throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        Socket socket = IO.socket(Constants.URL_SOCKET + "doc-1", options);
        CountDownLatch connected = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.on("alert", args -> BadgeHelper.newInstance()
                .increaseAlertCount(new Gson().fromJson(args[0].toString(), SocketAlert.class)));
        socket.connect();
        assertTrue("socket did not connect", connected.await(10, TimeUnit.SECONDS));
        return socket;
    }

    private static JsonObject alert(String patientId, int severity, String symptom) {
        JsonObject alert = new JsonObject();
        alert.addProperty("userId", "doc-1");
        alert.addProperty("patientId", patientId);
        alert.addProperty("severity", severity);
        alert.addProperty("type", "healthtracker");
        alert.addProperty("symptom", symptom);
        alert.addProperty("message", symptom + " since this morning");
        alert.addProperty("date", "2024-05-04T09:00:00.000Z");
        alert.addProperty("status", "Pending");
        return alert;
    }

    private static String status(String alertId) {
        return Records.text(TaskStandIn.server.records().byId("alerts", alertId), "status");
    }

    // ---- views

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The laid-out row at the position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T graph(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Opens the action menu under the view and taps the action with that title. */
    private void chooseAction(View anchor, int title) {
        anchor.performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.title);
            if (context.getString(title).contentEquals(name.getText())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no action " + context.getString(title));
    }

    private AddNoteDialog openAddNote(Activity activity, RecyclerView alerts) {
        chooseAction(row(alerts, 0).findViewById(R.id.alert_action), R.string.add_note);
        AppCompatActivity host = (AppCompatActivity) activity;
        waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag("dlg_add_note") != null
                && host.getSupportFragmentManager().findFragmentByTag("dlg_add_note").getView() != null);
        return (AddNoteDialog) host.getSupportFragmentManager().findFragmentByTag("dlg_add_note");
    }
}
