/*
 * Hosts AddGoalFragment in a dialog-style window that does not close on outside touches, and sets
 * the add-goal toolbar title on every resume.
 */
package com.selbevan.doctor.taskmanager.activities;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.doctor.taskmanager.fragment.AddGoalFragment;
import com.selbevan.hcp.connect.R;

public class TaskManagerGoalActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addTaskFragment();
    }

    private void addTaskFragment() {

        addFragment(new AddGoalFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.fb_add_goal));
    }



}
