package com.selbevan.doctor.taskmanager;

import static com.selbevan.doctor.Screens.latestPopup;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.taskmanager.adapter.TaskManagerGroupByAdapter;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task manager, opened from its drawer row, lists the signed-in provider's open tasks
 * from the stand-in; filtered (priority and status) and grouped by patient; a task marked
 * complete is kept by the stand-in and shown as such; a task without a due date shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest extends TaskTest {

    @Test
    public void listFilterGroupAndCompleteATask() throws ClassNotFoundException {
        // saved without a due date, as the add and edit screens send it
        JsonObject problem = server.records().byId("problems", "prob-3");
        // The first task of prob-3's first goal gets an empty due date. It is written back before
        // openTaskManager so that the list's first load sees it.
        problem.getAsJsonArray("goals").get(0).getAsJsonObject().getAsJsonArray("tasks").get(0).getAsJsonObject()
                .addProperty("dueDate", "");
        server.records().update("problems", "prob-3", problem);
        openTaskManager("doc-1");
        // assigned to doc-1 and open: Review medication, Order lipid panel, Arrange home visit
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // With an empty due date only the "DUE- " prefix is shown, trailing space included.
        assertEquals("DUE- ", ((TextView) rowOf("Arrange home visit").findViewById(R.id.dueDate)).getText().toString());

        screen.findViewById(R.id.filterLayout).performClick();
        // Child 2 of the priority row and child 1 of the status row are ticked. The indexes follow
        // the popup's layout order.
        View filter = latestPopup();
        ((CheckBox) ((LinearLayout) filter.findViewById(R.id.llPriority)).getChildAt(2)).setChecked(true);
        ((CheckBox) ((LinearLayout) filter.findViewById(R.id.llStatus)).getChildAt(1)).setChecked(true);
        filter.findViewById(R.id.tvFilterApply).performClick();
        // high, open or complete: Call patient with results
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("3", ((TextView) screen.findViewById(R.id.filterBadge)).getText().toString());

        screen.findViewById(R.id.filterLayout).performClick();
        filter = latestPopup();
        ((CheckBox) ((LinearLayout) filter.findViewById(R.id.llPriority)).getChildAt(2)).setChecked(false);
        ((CheckBox) ((LinearLayout) filter.findViewById(R.id.llStatus)).getChildAt(1)).setChecked(false);
        // Unticking the same two boxes must bring back the three-row list.
        filter.findViewById(R.id.tvFilterApply).performClick();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        screen.findViewById(R.id.group).performClick();
        latestPopup().findViewById(R.id.patients).performClick();
        // Grouping by patient replaces the adapter itself, not just its rows.
        assertTrue(list.getAdapter() instanceof TaskManagerGroupByAdapter);
        assertEquals(3, list.getAdapter().getItemCount());

        screen.findViewById(R.id.group).performClick();
        // Back to the default grouping before rowOf, which expects each child to hold a taskLabel.
        latestPopup().findViewById(R.id.groupByDefault).performClick();
        rowOf("Order lipid panel").findViewById(R.id.markAsComplete).performClick();
        waitUntil(() -> "complete".equals(Records.text(task("Order lipid panel"), "status")));
        waitUntil(() -> container.getString(R.string.reopen_task).contentEquals(
                ((TextView) rowOf("Order lipid panel").findViewById(R.id.markAsCompleteTv)).getText()));

        rowOf("Arrange home visit").findViewById(R.id.swipe_containerRelative).performClick();
        TextView dates = Screens.openNext(container).findViewById(R.id.tvStartDueDate);
        // Without a due date the details line ends with the DUE label, a colon and a space, and
        // nothing after.
        assertTrue(dates.getText().toString().endsWith(container.getString(R.string.DUE) + ": "));
    }
}
