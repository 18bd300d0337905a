/*
 * Drives the add-task and edit-task screens through TaskTest's helpers, then checks the task
 * records the server keeps. Each test opens doc-1's task manager with openAdd or openTaskManager
 * and acts on widgets found by id. It waits with waitUntil for a screen to finish before it reads
 * tasks back through task(label), which searches every problem's goals. The search fields need the
 * main looper's clock moved past a typing pause before their adapters fill. hasRow turns rowOf's
 * AssertionError into a boolean so that it can be used inside a waitUntil condition.
 */
package com.selbevan.doctor.taskmanager;

import static com.selbevan.doctor.Screens.latestPopup;
import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.pick;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.medicalsummary.RecordScreens;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * From the task manager's "add" menu, a custom task (new goal, task, assignee and patient
 * searched on the stand-in, due date, priority) is saved; a missing goal, task or assignee is
 * refused with the code's message; a task is edited from its row and then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTaskTest extends TaskTest {

    @Test
    public void missingGoalTaskOrAssigneeIsRefused() throws ClassNotFoundException {
        // An empty form is saved first, so the goal check is the one that fails and its message is
        // the latest toast.
        Activity activity = openAdd(R.id.addCustom);
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.please_add_goal), ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.spnGoal)).setText("Control diabetes");
        // With only the goal filled, the task check fails next, which shows that the checks run in
        // the order goal, task, assignee.
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.please_add_task), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edtTask)).setText("Check blood sugar");
        ((AutoCompleteTextView) activity.findViewById(R.id.edtAssignee)).setText("");
        // Clearing the assignee leaves it as the only missing field, so the third toast must be
        // the assignee message.
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.please_select_assignee), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customTaskIsSavedForThePatient() throws ClassNotFoundException {
        Activity activity = openAdd(R.id.addCustom);
        activity.findViewById(R.id.spnGoal).performClick();
        Activity goalPicker = Screens.openNext(activity);
        ((EditText) goalPicker.findViewById(R.id.edtGoal)).setText("Control diabetes");
        shadowOf(goalPicker).clickMenuItem(R.id.menu_save);
        // returnResult hands the picker's result back to the add screen, so the goal field is
        // filled before the rest of the form.
        RecordScreens.returnResult(activity, goalPicker);
        ((EditText) activity.findViewById(R.id.edtTask)).setText("Check blood sugar");
        AutoCompleteTextView assignee = activity.findViewById(R.id.edtAssignee);
        // the screen skips the first search after it opens
        assignee.setText("she");
        // Moving the looper's clock 400 ms lets the skipped first search run out before the query
        // that counts is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // a pause in typing sends the search
        assignee.setText("shep");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The second pause sends the search. The wait holds until exactly one match is listed, and
        // that match is picked at position 0.
        waitUntil(() -> assignee.getAdapter().getCount() == 1);
        pick(assignee, 0);
        AutoCompleteTextView patient = activity.findViewById(R.id.addPatient);
        patient.setText("avery");
        // Only one 400 ms pause comes before this search, unlike the assignee field, and it also
        // waits for a single match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitUntil(() -> patient.getAdapter().getCount() == 1);
        pick(patient, 0);
        ((TextView) activity.findViewById(R.id.txtDueDate)).setText("Jul 01, 2030");
        ((Spinner) activity.findViewById(R.id.spnPriority)).setSelection(2);
        // The due date typed as Jul 01, 2030 and priority position 2 are expected back as
        // 2030-07-01T00:00:00.000Z and high in the checks below.
        activity.findViewById(R.id.btnSave).performClick();

        // Records are read only once the screen is finishing, which is when the save has run.
        waitUntil(activity::isFinishing);
        JsonObject task = task("Check blood sugar");
        // pat-1 and doc-2 are the ids of the single matches picked from the patient and assignee
        // searches.
        assertEquals("pat-1", Records.text(task.getAsJsonObject("relatedPatient"), "_id"));
        assertEquals("doc-2", Records.text(task.getAsJsonObject("assignedTo"), "_id"));
        assertEquals("high", Records.text(task, "priority"));
        assertEquals("2030-07-01T00:00:00.000Z", Records.text(task, "dueDate"));
    }

    @Test
    public void taskIsEditedFromItsRowThenDeleted() throws ClassNotFoundException {
        // a task without a start date
        JsonObject problem = server.records().byId("problems", "prob-2");
        // The first task of prob-2's first goal gets a blank startDate. The record is written back
        // before the list opens, so the edit screen loads it that way.
        problem.getAsJsonArray("goals").get(0).getAsJsonObject().getAsJsonArray("tasks").get(0).getAsJsonObject()
                .addProperty("startDate", "");
        server.records().update("problems", "prob-2", problem);
        openTaskManager("doc-1");
        rowOf("Order lipid panel").findViewById(R.id.editTask).performClick();
        // The row's edit icon opens the edit screen as the container's next started activity.
        Activity activity = Screens.openNext(container);
        ((EditText) activity.findViewById(R.id.edtTask)).setText("Order fasting lipid panel");
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        waitUntil(activity::isFinishing);
        // The old label is gone rather than copied. The due date and patient checked below are
        // expected to survive an edit that changed only the label.
        assertNull(task("Order lipid panel"));
        JsonObject edited = task("Order fasting lipid panel");
        assertEquals("2030-06-20T00:00:00.000Z", Records.text(edited, "dueDate"));
        assertEquals("pat-2", Records.text(edited.getAsJsonObject("relatedPatient"), "_id"));

        // the list is reloaded by the update broadcast the edit sends
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && hasRow("Order fasting lipid panel"));
        // The row is looked up again after the reload, because rows from before it may no longer
        // be the list's children.
        rowOf("Order fasting lipid panel").findViewById(R.id.editTask).performClick();
        Activity again = Screens.openNext(container);
        again.findViewById(R.id.btnDelete).performClick();
        // On this confirmation the negative button is the one that goes on with the delete, as the
        // null lookup afterwards shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        waitUntil(again::isFinishing);
        assertNull(task("Order fasting lipid panel"));
    }

    @Test
    public void taskAddedFromAnAssigneeGroupIsForThatAssignee() throws ClassNotFoundException {
        openTaskManager("doc-1");
        // This button switches the list to the tasks that doc-1 assigned to the care team.
        screen.findViewById(R.id.careteamtasks_btn).performClick();
        // the tasks doc-1 gave the care team, all for doc-2
        waitUntil(() -> hasRow("Measure blood pressure twice a day"));
        screen.findViewById(R.id.group).performClick();
        latestPopup().findViewById(R.id.assignedTo).performClick();
        layOut(list);
        // After grouping by assignee, the list is laid out so that its first child, a group row,
        // exists and its add icon can be tapped.
        list.getChildAt(0).findViewById(R.id.addTaskIv).performClick();
        Activity activity = Screens.openNext(container);
        // The add screen opened from a group starts with that group's assignee filled in, which
        // here is doc-2's name.
        assertEquals("Derek Shepherd", ((TextView) activity.findViewById(R.id.edtAssignee)).getText().toString());
    }

    /**
     * Lets a waitUntil condition poll for a row without failing on rowOf's AssertionError while
     * the list is still reloading.
     */
    private boolean hasRow(String label) {
        try {
            rowOf(label);
            return true;
        } catch (AssertionError none) {
            return false;
        }
    }
}
