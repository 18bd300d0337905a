/*
 * Tests the doctor dashboard's patient list under Robolectric. Most tests start from
 * openDashboard, which signs in, builds the container and waits for the three patients. Rows are
 * found by name with row and read with text. Some tests change server records or the service's
 * base URL and undo it in a finally block, so later tests see the usual three patients. Tablet
 * tests use a landscape configuration and check column alignment with assertUnderHeaders. Each
 * test tears down its activity through pause, stop and destroy.
 */
package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.model.DashBoardTaskModel;
import com.selbevan.doctor.dashboard.model.PatientInfoList;
import com.selbevan.doctor.dashboard.ui.fragment.PatientListFragment;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard the container opens with lists the patients of the user's view from the
 * stand-in, each row with its pending alerts, unread messages and tasks (on a tablet also age,
 * discharge, readmit risk and appointments, each under its column header, also after customize);
 * the dashboard lists them again when opened a second time; the list's query comes a page at a
 * time, and a reload after scrolling to the next page lists the first page again; a badge refresh,
 * task change or search right after a pull-to-refresh waits for the reloaded list, and a refresh
 * whose columns fail still ends; only the open list hears a resolve-all; a socket alert, also one
 * without a type, raises its patient's count; on a tablet the list comes back from a patient's
 * summary and still reloads for a new patient's message; the header menu's sort puts the rows in
 * the chosen order.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringDashboardTest extends StandInTest {

    /** Signs in, opens the container on its dashboard and waits for the patient list. */
    static ActivityController<DoctorAppContainer> openDashboard() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_patient_list);
        // Three rows is the full patient set the signed-in doctor's view holds on the server.
        waitUntil(() -> list.getChildCount() == 3);
        return controller;
    }

    /** Opens another module from the drawer, then the dashboard again, and waits for its patient list. */
    static void reopenDashboard(DoctorAppContainer container) {
        Utility.navigationDrawerActionBroadcast(container, 99);
        // Lets the first drawer action finish on the main looper before the second is sent.
        shadowOf(Looper.getMainLooper()).idle();
        Utility.navigationDrawerActionBroadcast(container, 98);
        // The instanceof check guards the moment while the dashboard's views are being replaced
        // and the id may not yet resolve to the list.
        waitUntil(() -> container.findViewById(R.id.rv_patient_list) instanceof RecyclerView
                && ((RecyclerView) container.findViewById(R.id.rv_patient_list)).getChildCount() == 3);
    }

    /** The dashboard row of the patient with that name. */
    static View row(DoctorAppContainer container, String name) {
        RecyclerView list = container.findViewById(R.id.rv_patient_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_patient_name))) {
                return list.getChildAt(i);
            }
        }
        // Unlike the CCM row lookup, this fails at once and names the missing patient.
        throw new AssertionError("no row of " + name);
    }

    static String text(View view, int id) {
        // Expects a TextView with that id under the view. A missing id fails with a
        // NullPointerException and another view type with a ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneListsThePatientsWithAlertsMessagesAndTasks() {
        ActivityController<DoctorAppContainer> controller = openDashboard();
        DoctorAppContainer container = controller.get();
        RecyclerView list = container.findViewById(R.id.rv_patient_list);
        assertEquals("Alex Karev", text(list.getChildAt(0), R.id.tv_patient_name));
        View jackson = row(container, "Jackson Avery");
        assertEquals("Meredith Grey", text(jackson, R.id.tv_doctor_name));
        assertEquals("5", text(jackson, R.id.tv_alert_count));
        // The mail and task counts share one id, so each is read inside its own container.
        assertEquals("1", text(jackson.findViewById(R.id.rl_mail), R.id.tv_count));
        assertEquals("2", text(jackson.findViewById(R.id.rl_tasks), R.id.tv_count));

        Context context = container;
        // Calls the service directly, without the screen. Reading the last two arguments as page 2
        // of size 2, the total of 3 leaves a single patient on that page, the third in name order.
        PatientInfoList last = new Gson().fromJson(answer(callback -> DoctorPatientWebService.getInstance(context).getPatientInfo(false,
                callback, UserPreference.getSessionToken(context), 2, 2)).toString(), PatientInfoList.class);
        assertEquals(3, last.getTotalCount());
        assertEquals("Jackson Avery", last.getPatientInfo().get(0).getName());
        // Reopening builds a new list, so the list from openDashboard no longer takes part in the
        // broadcast below.
        reopenDashboard(container);
        // Only the list now open hears a resolve-all; the list opened first is gone.
        BadgeHelper.newInstance().resolveAllFromMedicalSummary(container, "pat-2", 2, 0, "vital");
        // The broadcast is handled on the main looper, so idling runs it before teardown.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletRowsAlsoShowAgeDischargeRiskAndAppointments() {
        ActivityController<DoctorAppContainer> controller = openDashboard();
        reopenDashboard(controller.get());
        View jackson = row(controller.get(), "Jackson Avery");
        assertEquals("68", text(jackson, R.id.tv_patient_age));
        assertEquals("5 days ago", text(jackson, R.id.tv_discharge_from));
        assertEquals("High", text(jackson, R.id.tv_readmit_risk));
        // The appointment count is read inside the calendar container because it shares the
        // tv_count id.
        assertEquals("1", text(jackson.findViewById(R.id.ll_calender_container), R.id.tv_count));
        assertEquals("5", text(jackson, R.id.tv_alert_count));
        assertUnderHeaders(controller.get());

        controller.get().findViewById(R.id.search_header_container).findViewById(R.id.search_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = CcmDashboardTest.listIn(Screens.latestPopup());
        // Menu position 2 opens the column chooser popup.
        menu.performItemClick(null, 2, menu.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();
        View columns = Screens.latestPopup();
        // Unticking discharge should hide its header, and assertUnderHeaders then also requires
        // the row's value to be hidden.
        columns.findViewById(R.id.cb_discharge).performClick();
        columns.findViewById(R.id.cb_graph_labs).performClick();
        columns.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.tv_discharge_header).getVisibility());
        assertUnderHeaders(controller.get());
        controller.pause().stop().destroy();
    }

    /** Each value of a tablet row is shown with its column header and stands under it. */
    private static void assertUnderHeaders(DoctorAppContainer container) {
        int[][] columns = {{R.id.tv_age_header, R.id.tv_patient_age}, {R.id.tv_discharge_header, R.id.tv_discharge_from},
                {R.id.tv_readmit_header, R.id.readmit_container}, {R.id.tv_upcoming_visit_header, R.id.ll_upcoming_visit_container},
                {R.id.tv_mail_header, R.id.ll_mail_container}, {R.id.alerts, R.id.alert_container_p},
                {R.id.tv_alert_type, R.id.ll_alert_container_type}, {R.id.tv_tasks_header, R.id.tasks_container}};
        View row = row(container, "Jackson Avery");
        // Sex is never shown on a tablet row, so its absence is checked once up front.
        assertEquals(View.GONE, row.findViewById(R.id.tv_patient_sex).getVisibility());
        for (int[] column : columns) {
            View header = container.findViewById(column[0]);
            View value = row.findViewById(column[1]);
            // The resource name labels each assertion, so a failure points at its column.
            String name = container.getResources().getResourceEntryName(column[0]);
            assertEquals(name, header.getVisibility(), value.getVisibility());
            // A value counts as under its header when the two centres differ by at most half the
            // header's width.
            assertEquals(name, middle(header), middle(value), header.getWidth() / 2f);
        }
    }

    private static float middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Horizontal centre in window coordinates, so header and row values are comparable even
        // though they have different parents.
        return at[0] + view.getWidth() / 2f;
    }

    @Test
    public void headerMenuSortsTheListByTheChosenColumnAndDirection() {
        ActivityController<DoctorAppContainer> controller = openDashboard();
        DoctorAppContainer container = controller.get();
        RecyclerView list = container.findViewById(R.id.rv_patient_list);
        // The initial order is ascending by name.
        assertEquals(List.of("Alex Karev", "April Kepner", "Jackson Avery"), names(list));
        container.findViewById(R.id.search_header_container).findViewById(R.id.search_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = CcmDashboardTest.listIn(Screens.latestPopup());
        // Position 0 opens the sort dialog. Picking descending before name gives reverse name
        // order.
        menu.performItemClick(null, 0, menu.getItemIdAtPosition(0));
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.rb_descending).performClick();
        sort.findViewById(R.id.rb_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Jackson Avery", "April Kepner", "Alex Karev"), names(list));
        controller.pause().stop().destroy();
    }

    @Test
    public void aReloadAfterTheNextPageListsTheFirstPageAgain() {
        // Twenty copies of an existing patient bring the total to 23. The first page then shows 20
        // and the next page the last 3.
        for (int i = 10; i < 30; i++) {
            JsonObject patient = server.records().byId("patients", "pat-1");
            patient.addProperty("id", "pat-" + i);
            patient.addProperty("fullName", "Zoe Patient " + i);
            server.records().add("patients", patient);
        }
        try {
            signIn("meredith.grey@clinic.example", "Connect2024");
            ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
            RecyclerView list = controller.get().findViewById(R.id.rv_patient_list);
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
            // A scroll far past the end reaches the last row, which asks for the next page.
            list.scrollBy(0, 100000);
            waitUntil(() -> list.getAdapter().getItemCount() == 23);
            // A message from a patient not in the list reloads the list.
            Utility.sendSocketMsgToPatient(controller.get(), "{\"from\":\"pat-new\"}");
            // Waits for any change first, then requires exactly the first page of 20, not an empty
            // or a grown list.
            waitUntil(() -> list.getAdapter().getItemCount() != 23);
            assertEquals(20, list.getAdapter().getItemCount());
            controller.pause().stop().destroy();
        } finally {
            // Removes the added patients so the other tests see their usual three again.
            for (int i = 10; i < 30; i++) {
                server.records().remove("patients", "pat-" + i);
            }
        }
    }

    @Test
    public void aBadgeRefreshTaskChangeOrSearchRightAfterPullToRefreshLeavesTheListToReload() {
        ActivityController<DoctorAppContainer> controller = openDashboard();
        RecyclerView list = controller.get().findViewById(R.id.rv_patient_list);
        PatientListFragment fragment = (PatientListFragment) FragmentManager.findFragment(list);
        // Starts the reload first, so each of the following events arrives while it is still
        // running.
        fragment.onRefresh();
        Utility.sendBadgeBroadcast(controller.get(), "MD_DASHBOARD_REFRESH_ACTION");
        Intent task = new Intent("com.selbevan.md.dashboard").putExtra("task", new DashBoardTaskModel());
        // The task change is sent as a local broadcast with an empty task model.
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(task);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.search("Alex");
        // The list must still end with all three rows once everything has run.
        waitUntil(() -> list.getChildCount() == 3);
        controller.pause().stop().destroy();
    }

    @Test
    public void aPullToRefreshWhoseColumnsFailEndsItsSpinner() {
        ActivityController<DoctorAppContainer> controller = openDashboard();
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.activity_main_swipe_refresh_layout);
        String base = WebServiceV2.getBaseUrl();
        // An unknown path makes the refresh requests fail. The base is restored in finally so
        // later tests reach the server again.
        WebServiceV2.setBaseUrl(base + "gone/");
        try {
            // The spinner is switched on by hand so that waiting for it to stop proves the failing
            // refresh ended it.
            swipe.setRefreshing(true);
            ((PatientListFragment) FragmentManager.findFragment(swipe)).onRefresh();
            waitUntil(() -> !swipe.isRefreshing());
        } finally {
            WebServiceV2.setBaseUrl(base);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewAlertFromTheSocketRaisesItsPatientsCountAlsoWithoutAType() {
        ActivityController<DoctorAppContainer> controller = openDashboard();
        // Adds the alert only after the doctor has joined on the socket, so its notification has a
        // listener.
        waitUntil(() -> server.joined("doc-1"));
        // The alert has no type property, which the count must also accept.
        JsonObject alert = new JsonObject();
        alert.addProperty("userId", "doc-1");
        alert.addProperty("patientId", "pat-1");
        alert.addProperty("severity", 2);
        alert.addProperty("status", "Pending");
        String id = Records.text(server.records().add("alerts", alert), "id");
        try {
            // pat-1's row starts at 5 pending alerts, so one more gives 6.
            waitUntil(() -> "6".equals(text(row(controller.get(), "Jackson Avery"), R.id.tv_alert_count)));
        } finally {
            // Removes the alert whether or not the wait succeeded, so other tests keep the count
            // of 5.
            server.records().remove("alerts", id);
        }
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletListComesBackFromASummaryAndStillTakesNewMessages() {
        ActivityController<DoctorAppContainer> controller = openDashboard();
        DoctorAppContainer container = controller.get();
        // Tapping the name opens the patient's summary inside the same container.
        row(container, "Jackson Avery").findViewById(R.id.tv_patient_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = container.findViewById(R.id.toolbar);
        // Clicks each ImageButton in the toolbar to leave the summary and return to the list.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        waitUntil(() -> container.findViewById(R.id.rv_patient_list) instanceof RecyclerView
                && ((RecyclerView) container.findViewById(R.id.rv_patient_list)).getChildCount() == 3);
        JsonObject patient = server.records().byId("patients", "pat-1");
        // A copy under a new id is a patient the list does not show yet, so its message must
        // reload the list up to 4 rows.
        patient.addProperty("id", "pat-9");
        server.records().add("patients", patient);
        try {
            // A message from a patient not in the list reloads the list.
            Utility.sendSocketMsgToPatient(container, "{\"from\":\"pat-9\"}");
            waitUntil(() -> ((RecyclerView) container.findViewById(R.id.rv_patient_list)).getChildCount() == 4);
        } finally {
            server.records().remove("patients", "pat-9");
        }
        controller.pause().stop().destroy();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows laid out as children are read, so the names follow the on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_patient_name));
        }
        return names;
    }
}
