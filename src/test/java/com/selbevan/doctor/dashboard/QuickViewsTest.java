package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * On the tablet dashboard, a patient row's quick views open over the list with the patient's
 * records from the stand-in: the messages view lists the unread message, the calendar view the
 * coming appointment, and ticking a task in the tasks view saves it as complete; a row's star is
 * saved on the stand-in and shown when the dashboard opens again. On a phone the tasks quick view
 * is a screen of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class QuickViewsTest extends StandInTest {

    @Test
    public void messagesAndAppointmentsAreListedAndATaskTickedCompleteIsSaved() {
        ActivityController<DoctorAppContainer> controller = MonitoringDashboardTest.openDashboard();
        DoctorAppContainer container = controller.get();
        View jackson = MonitoringDashboardTest.row(container, "Jackson Avery");

        // Each quick view is read from the whole container's text, which is why quickView closes
        // the previous view first.
        String shown = quickView(container, jackson.findViewById(R.id.rl_mail));
        // The "\n" ties each match to the end of a line in the gathered text.
        assertTrue(shown, shown.contains("Blood pressure readings\n") && shown.contains("Evening reading is 140/90.\n"));
        // The calendar quick view opens from the badge inside the calendar column, not from the
        // column itself.
        shown = quickView(container, jackson.findViewById(R.id.ll_calender_container).findViewById(R.id.iv_badge));
        assertTrue(shown, shown.contains("Cardiology follow-up\n"));
        shown = quickView(container, jackson.findViewById(R.id.rl_tasks));
        assertTrue(shown, shown.contains("Measure blood pressure twice a day\n"));
        // The tasks view is a dialog, so its task row lives in the dialog window's views rather
        // than the container's.
        View dialog = popup(container).requireDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_task_title).performClick();
        waitUntil(() -> "complete".equals(taskStatus("task-1")));
        controller.pause().stop().destroy();
    }

    /** On a phone the tasks quick view opens as a screen of its own and lists the patient's tasks. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneTasksQuickViewListsThePatientsTasks() throws Exception {
        ActivityController<DoctorAppContainer> controller = MonitoringDashboardTest.openDashboard();
        MonitoringDashboardTest.row(controller.get(), "Jackson Avery").findViewById(R.id.rl_tasks).performClick();
        // On a phone the tap starts another screen, and openNext brings up that screen so its text
        // can be read.
        Activity tasks = Screens.openNext(controller.get());
        // Lets the tasks screen load its list before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = Screens.text(tasks);
        assertTrue(shown, shown.contains("Measure blood pressure twice a day\n"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aStarredRowIsSavedAndShownAgain() {
        ActivityController<DoctorAppContainer> controller = MonitoringDashboardTest.openDashboard();
        MonitoringDashboardTest.row(controller.get(), "April Kepner").findViewById(R.id.icon_star_selected).performClick();
        // The star is saved as the doctor's id in the patient's flaggedBy list.
        waitUntil(() -> server.records().byId("patients", "pat-2").getAsJsonArray("flaggedBy").toString().contains("doc-1"));
        controller.pause().stop().destroy();

        controller = MonitoringDashboardTest.openDashboard();
        ImageView star = MonitoringDashboardTest.row(controller.get(), "April Kepner").findViewById(R.id.icon_star_selected);
        // The drawable's resource id is what tells the selected star from the plain one.
        assertEquals(R.drawable.icon_star_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
    }

    private static DialogFragment popup(DoctorAppContainer container) {
        // Quick views are added under the "Dialog" tag. This gives null when no quick view is
        // open.
        return (DialogFragment) container.getSupportFragmentManager().findFragmentByTag("Dialog");
    }

    /** Taps the row's column, gives what its quick view shows, and leaves it open. */
    private static String quickView(DoctorAppContainer container, View column) {
        DialogFragment open = popup(container);
        // A view left open by an earlier call is dismissed and the dismissal is run, so the text
        // read next holds one view only.
        if (open != null) {
            open.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        column.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.text(container);
    }

    /** The status the stand-in keeps for the task of Jackson Avery's care plan. */
    private static String taskStatus(String taskId) {
        // Tasks are nested in the goals of the problem record, so every goal's tasks are searched.
        for (JsonElement goal : server.records().byId("problems", "prob-1").getAsJsonArray("goals")) {
            for (JsonElement task : goal.getAsJsonObject().getAsJsonArray("tasks")) {
                JsonObject shown = task.getAsJsonObject();
                if (taskId.equals(shown.get("_id").getAsString())) {
                    return shown.get("status").getAsString();
                }
            }
        }
        // A missing task gives null, which keeps the caller's wait polling.
        return null;
    }
}
