package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.model.PatientInfo;
import com.selbevan.doctor.dashboard.model.PatientInfoList;
import com.selbevan.doctor.dashboard.popup.DashBoardTasksFragment;
import com.selbevan.doctor.dashboard.popup.DashboardCalandarFragment;
import com.selbevan.doctor.dashboard.popup.DashboardMsgFragment;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J17: a patient row's quick views show the patient's records from the stand-in: the messages
 * view lists the unread message, the calendar view the coming appointment, and ticking a task in
 * the tasks view saves it as complete.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickViewsTest extends StandInTest {

    @Test
    public void messagesAndAppointmentsAreListedAndATaskTickedCompleteIsSaved() throws Exception {
        signIn("meredith.grey@clinic.example", "Connect2024");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PatientInfo jackson = new Gson().fromJson(answer(callback -> DoctorPatientWebService.getInstance(activity).getPatientInfo(false,
                callback, UserPreference.getSessionToken(activity), 2, 2)).toString(), PatientInfoList.class).getPatientInfo().get(0);

        DashboardMsgFragment messages = DashboardMsgFragment.newInstance("pat-1");
        messages.setMessages(jackson.getMessages());
        messages.setPateintName("Jackson Avery");
        View row = firstRow(activity, messages);
        assertEquals("Evening reading is 140/90.", ((TextView) row.findViewById(R.id.msg)).getText().toString());
        assertEquals("Blood pressure readings", ((TextView) row.findViewById(R.id.subject)).getText().toString());

        row = firstRow(activity, DashboardCalandarFragment.newInstance(jackson.getEvents()));
        assertEquals("Cardiology follow-up", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row = firstRow(activity, DashBoardTasksFragment.newInstance("pat-1", jackson.getTasks(), 0));
        assertEquals("Measure blood pressure twice a day", ((TextView) row.findViewById(R.id.tv_task_label)).getText().toString());
        row.findViewById(R.id.tv_task_title).performClick();
        waitUntil(() -> "complete".equals(taskStatus("task-1")));
    }

    /** Shows the quick view in the activity and gives its first laid-out row. */
    private static View firstRow(AppCompatActivity activity, Fragment quickView) {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, quickView).commitNow();
        RecyclerView list = quickView.requireView().findViewById(R.id.recycleview_container);
        Screens.layOut(list);
        return list.getChildAt(0);
    }

    /** The status the stand-in keeps for the task of Jackson Avery's care plan. */
    private static String taskStatus(String taskId) {
        for (JsonElement goal : server.records().byId("problems", "prob-1").getAsJsonArray("goals")) {
            for (JsonElement task : goal.getAsJsonObject().getAsJsonArray("tasks")) {
                JsonObject shown = task.getAsJsonObject();
                if (taskId.equals(shown.get("_id").getAsString())) {
                    return shown.get("status").getAsString();
                }
            }
        }
        return null;
    }
}
