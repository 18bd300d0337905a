package com.selbevan.doctor.taskmanager;

import static com.selbevan.doctor.Screens.latestPopup;
import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.taskmanager.activities.TaskManagerDetailsContainerActivity;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the task manager tests: the task manager opened as a user opens it (signed in, the
 * main container, drawer row 99), its rows, and the stand-in's task looked up by its label
 * (tasks are kept in the goals of the "problems" records).
 */
public abstract class TaskTest extends StandInTest {

    /**
     * Kept so closeContainer can pause, stop and destroy the container after each test.
     */
    private ActivityController<DoctorAppContainer> controller;
    protected DoctorAppContainer container;
    /** The task manager's screen (TaskManagerFragment inside the module). */
    protected View screen;
    /** The task list, once it shows the signed-in provider's open tasks. */
    protected RecyclerView list;

    /** Signs in as that stand-in user, opens the container and the task manager from its drawer row. */
    protected void openTaskManager(String userId) {
        signIn(userId);
        controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        container = controller.get();
        // Runs the work posted on the main looper so the drawer's rows exist before one is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The task manager's drawer row is found by its tag, 99.
        container.findViewById(R.id.nav_recycle_view).findViewWithTag(99).performClick();
        // Idles again so the module's fragment is attached before requireView, which throws
        // otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        screen = container.moduleContainer.requireView();
        list = screen.findViewById(R.id.recyclerView);
        // Waits for at least one row only. Tests wait for their exact count themselves.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** Opens the task manager of doc-1 and taps the task's row, which opens its details. */
    protected TaskManagerDetailsContainerActivity openDetails(String label) throws ClassNotFoundException {
        openTaskManager("doc-1");
        // Tapping the row's swipe_containerRelative opens the task's details.
        rowOf(label).findViewById(R.id.swipe_containerRelative).performClick();
        TaskManagerDetailsContainerActivity details = (TaskManagerDetailsContainerActivity) Screens.openNext(container);
        // The details screen's views are awaited before callers look them up.
        waitUntil(() -> details.findViewById(R.id.tvTaskName) != null);
        return details;
    }

    /** Opens the task manager of doc-1 and its "add" menu's entry (addCustom or addTemplate). */
    protected Activity openAdd(int entry) throws ClassNotFoundException {
        openTaskManager("doc-1");
        screen.findViewById(R.id.addTask).performClick();
        latestPopup().findViewById(entry).performClick();
        return Screens.openNext(container);
    }

    @After
    public void closeContainer() {
        // Null when the test never opened the task manager.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The list's row of the task with that label, laid out. */
    protected View rowOf(String taskLabel) {
        // A RecyclerView's children are only its laid-out rows, so the list is laid out first. The
        // loop sees only rows within its bounds.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares against the shown CharSequence without building a String from
            // it.
            if (taskLabel.contentEquals(((TextView) row.findViewById(R.id.taskLabel)).getText())) {
                return row;
            }
        }
        // Fails the test rather than returning null when no row shows the label.
        throw new AssertionError("no row " + taskLabel);
    }

    /** The stand-in's task with that label (in any problem and goal), or null. */
    protected static JsonObject task(String label) {
        // Scans every problem, goal and task. The first match wins, so labels are expected to be
        // unique across records.
        for (JsonObject problem : server.records().list("problems", record -> true)) {
            for (JsonElement goal : problem.getAsJsonArray("goals")) {
                for (JsonElement task : goal.getAsJsonObject().getAsJsonArray("tasks")) {
                    if (label.equals(Records.text(task.getAsJsonObject(), "taskLabel"))) {
                        return task.getAsJsonObject();
                    }
                }
            }
        }
        // Null when no task has the label. Callers use this to show a task did not exist before a
        // save.
        return null;
    }
}
