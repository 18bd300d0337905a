/*
 * Checks what the goal picker returns to the add-task screen in its result intent. The picker is
 * opened twice from the same add screen: first a listed goal is tapped, then a title is typed.
 * Each time the save menu item sets the result, which is read through Robolectric's activity
 * shadow.
 */
package com.selbevan.doctor.taskmanager;

import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.Screens;
import com.selbevan.doctor.taskmanager.fragment.AddGoalFragment;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The goal picker, opened from the add-task screen's goal field, lists the provider's goals
 * from the stand-in; a picked goal comes back with its ids, a typed one with its title only.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalPickTest extends TaskTest {

    @Test
    public void pickedGoalComesBackWithItsIdsATypedOneWithItsTitle() throws ClassNotFoundException {
        Activity addTask = openAdd(R.id.addCustom);
        addTask.findViewById(R.id.spnGoal).performClick();
        Activity activity = Screens.openNext(addTask);
        RecyclerView goals = activity.findViewById(R.id.goalRecyclerView);
        // The goals load after the screen opens, so the test waits for an adapter with both goals
        // and then lays out the list so that its rows exist as children.
        waitUntil(() -> goals.getAdapter() != null && goals.getAdapter().getItemCount() == 2);
        layOut(goals);
        // Child 1 is the second listed goal, goal-2 of prob-2, whose title and ids are all
        // expected back.
        goals.getChildAt(1).findViewById(R.id.layoutLinear).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals("Follow up labs", picked.getStringExtra(AddGoalFragment.GOAL_TITLE));
        assertEquals("prob-2", picked.getStringExtra(AddGoalFragment.PROBLEM_ID));
        assertEquals("goal-2", picked.getStringExtra(AddGoalFragment.GOAL_ID));

        addTask.findViewById(R.id.spnGoal).performClick();
        activity = Screens.openNext(addTask);
        ((EditText) activity.findViewById(R.id.edtGoal)).setText("Walk every day");
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        Intent typed = shadowOf(activity).getResultIntent();
        assertEquals("Walk every day", typed.getStringExtra(AddGoalFragment.GOAL_TITLE));
        // A typed title comes back without a PROBLEM_ID extra, so a caller can tell it from a
        // listed goal.
        assertNull(typed.getStringExtra(AddGoalFragment.PROBLEM_ID));
    }
}
