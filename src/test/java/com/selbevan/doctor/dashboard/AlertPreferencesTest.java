/*
 * Runs the monitoring dashboard's alert-view preferences dialog from start to finish in one test.
 * It blanks a provider's name in the server records, opens the dashboard and taps the header to
 * bring up the dialog. It then filters providers, picks the own-patients option and a longer
 * window, and submits. Afterwards it checks that the patient list, the header title and subtitle,
 * the server's alertViews record and the locally stored preferences all agree on the choice.
 * Opening the dashboard and reading row texts go through MonitoringDashboardTest's static helpers.
 */
package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A tap on the dashboard header's title opens the alert-view preferences, whose provider
 * search passes over a provider without a name; choosing "Mine" and two weeks saves them on the
 * stand-in and in the preferences, the header shows them and the list then holds only the user's
 * own patients.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertPreferencesTest extends StandInTest {

    @Test
    public void choosingMineAndTwoWeeksIsSavedAndTheListFollows() {
        // Nulling doc-2's fullName before the dashboard opens means the provider search later runs
        // over a provider with no name; the count of one asserted after typing shows it is passed
        // over.
        JsonObject noName = new JsonObject();
        noName.add("fullName", JsonNull.INSTANCE);
        server.records().update("users", "doc-2", noName);
        ActivityController<DoctorAppContainer> controller = MonitoringDashboardTest.openDashboard();
        DoctorAppContainer container = controller.get();
        View header = container.findViewById(R.id.search_header_container);
        // Waiting for the one-week subtitle makes sure the saved view has loaded before the header
        // is tapped, so the two-week subtitle checked at the end can only come from the submit.
        waitUntil(() -> "Last 1 week".equals(MonitoringDashboardTest.text(header, R.id.header_subtitle)));

        header.findViewById(R.id.container).performClick();
        // The dialog belongs to the "monitoring" fragment inside the module container, so it is
        // looked up through that fragment's child manager and not the activity's.
        Fragment dashboard = ((DoctorDashboardModuleContainer) container.moduleContainer).getChildFragmentManager().findFragmentByTag("monitoring");
        // Idling the main looper lets the click's fragment transaction commit; before that the tag
        // lookup below would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) dashboard.getChildFragmentManager().findFragmentByTag("Dialog Fragment");
        View view = dialog.requireView();
        // The provider list is filled asynchronously, and text typed before its adapter exists
        // would filter nothing.
        waitUntil(() -> ((RecyclerView) view.findViewById(R.id.rv_doctors)).getAdapter() != null);
        ((EditText) view.findViewById(R.id.et_search_provider)).setText("mer");
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.rv_doctors)).getAdapter().getItemCount());
        view.findViewById(R.id.rb_mine).performClick();
        ((Spinner) view.findViewById(R.id.sp_time_window)).setSelection(4);
        view.findViewById(R.id.btn_submit).performClick();

        RecyclerView list = container.findViewById(R.id.rv_patient_list);
        // The list is reloaded after the submit, so the test waits until exactly the two own
        // patients are laid out.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("April Kepner", MonitoringDashboardTest.text(list.getChildAt(0), R.id.tv_patient_name));
        assertEquals("Jackson Avery", MonitoringDashboardTest.text(list.getChildAt(1), R.id.tv_patient_name));
        assertEquals("Mine", MonitoringDashboardTest.text(header, R.id.header_title));
        assertEquals("Last 2 weeks", MonitoringDashboardTest.text(header, R.id.header_subtitle));
        // The choice has to reach the server's alertViews record view-1, stored as "mine" and
        // "14", and also the local preference read by DashBoardConstants.
        assertEquals("mine", Records.text(server.records().byId("alertViews", "view-1"), "patients"));
        assertEquals("14", Records.text(server.records().byId("alertViews", "view-1"), "timeWindow"));
        assertEquals("Last 2 weeks", DashBoardConstants.getPrefernceData(container).getTimeWindowHeaderTitle());
        controller.pause().stop().destroy();
    }
}
