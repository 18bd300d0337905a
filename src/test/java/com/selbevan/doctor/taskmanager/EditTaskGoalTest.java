package com.selbevan.doctor.taskmanager;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.activities.EditTaskGoalActivity;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * J38 (goal): a task's goal is edited and saved on the stand-in, an empty goal is refused with
 * the code's message, and the goal is deleted after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTaskGoalTest extends TaskTest {

    private EditTaskGoalActivity activity;

    @Before
    public void signInAsDoc1() {
        signIn("doc-1");
    }

    /** Opens a seeded goal of doc-1 for editing, as the task details screen does. */
    private void openGoal(String problemId, String goalId, String label) {
        CustomGoalModel goal = new CustomGoalModel();
        goal.setProblemId(problemId);
        goal.setGoalId(goalId);
        goal.setOwnerId("doc-1");
        goal.setGoalLabel(label);
        goal.setAttachments(new ArrayList<>());
        Intent intent = new Intent().putExtra("isGoal", true).putExtra("goal", goal);
        activity = Robolectric.buildActivity(EditTaskGoalActivity.class, intent).setup().get();
    }

    @Test
    public void changedGoalIsSavedAndAnEmptyOneRefused() {
        openGoal("prob-1", "goal-1", "Lower blood pressure");
        EditText label = activity.findViewById(R.id.txtGoal);
        label.setText("");
        activity.findViewById(R.id.txtSave).performClick();
        assertEquals(activity.getString(R.string.please_add_goal), ShadowToast.getTextOfLatestToast());

        label.setText("Keep blood pressure under 130/80");
        activity.findViewById(R.id.txtSave).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Keep blood pressure under 130/80", Records.text(goal1(), "goalLabel"));
    }

    @Test
    public void goalIsDeletedAfterConfirming() {
        openGoal("prob-2", "goal-2", "Follow up labs");
        activity.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        waitUntil(activity::isFinishing);
        assertFalse(server.records().byId("problems", "prob-2").getAsJsonArray("goals").iterator().hasNext());
    }

    private static JsonObject goal1() {
        for (JsonElement goal : server.records().byId("problems", "prob-1").getAsJsonArray("goals")) {
            return goal.getAsJsonObject();
        }
        throw new AssertionError("no goal");
    }
}
