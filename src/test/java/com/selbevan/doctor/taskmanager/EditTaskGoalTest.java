package com.selbevan.doctor.taskmanager;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.taskmanager.activities.EditTaskGoalActivity;
import com.selbevan.doctor.taskmanager.activities.TaskManagerDetailsContainerActivity;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A task's goal, opened from its details' "edit goal" menu, is edited and saved on
 * the stand-in, an empty goal is refused with the code's message, and the goal is deleted after
 * the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTaskGoalTest extends TaskTest {

    /** Opens the details of doc-1's task from the task list, then its goal from the menu. */
    private EditTaskGoalActivity openGoalOf(String taskLabel) throws ClassNotFoundException {
        // openDetails signs in as doc-1 first, so the label must be one of doc-1's open tasks
        // listed in the task manager.
        TaskManagerDetailsContainerActivity details = openDetails(taskLabel);
        shadowOf(details).clickMenuItem(R.id.action_edit_goal);
        return (EditTaskGoalActivity) Screens.openNext(details);
    }

    @Test
    public void changedGoalIsSavedAndAnEmptyOneRefused() throws ClassNotFoundException {
        // goal-1 "Lower blood pressure" of prob-1
        EditTaskGoalActivity activity = openGoalOf("Review medication");
        EditText label = activity.findViewById(R.id.txtGoal);
        assertEquals("Lower blood pressure", label.getText().toString());
        // An empty goal must be refused with the please_add_goal toast, and the screen stays open
        // for the retry below.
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
    public void goalIsDeletedAfterConfirming() throws ClassNotFoundException {
        // goal-2 "Follow up labs" of prob-2
        EditTaskGoalActivity activity = openGoalOf("Order lipid panel");
        activity.findViewById(R.id.btnDelete).performClick();
        // Here the dialog's negative button is the one that confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        waitUntil(activity::isFinishing);
        // An empty goal list for prob-2 means goal-2 was its only goal and is gone.
        assertFalse(server.records().byId("problems", "prob-2").getAsJsonArray("goals").iterator().hasNext());
    }

    /**
     * Returns prob-1's first goal, which is the one edited above. Throws when prob-1 has no goals.
     */
    private static JsonObject goal1() {
        for (JsonElement goal : server.records().byId("problems", "prob-1").getAsJsonArray("goals")) {
            return goal.getAsJsonObject();
        }
        throw new AssertionError("no goal");
    }
}
