/*
 * Hosts the add-task fragment in a dialog-style window that stays open on outside touches, titled
 * by the "isGoal" extra. A static flag, cleared whenever the fragment is added, decides whether
 * leaving through back or the toolbar home button reports RESULT_OK.
 */
package com.selbevan.doctor.taskmanager.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.doctor.taskmanager.fragment.TaskManagerAddTaskFragment;
import com.selbevan.hcp.connect.R;

public class TaskManagerAddTaskActivity extends BaseToolBarActivity {
    /**
     * Being static, one value is shared by all instances. It is cleared in addTaskFragment and
     * read on back or home.
     */
    public static boolean isMarkAscompletedClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addTaskFragment();
    }

    private void addTaskFragment() {
        isMarkAscompletedClicked = false;
        addFragment(new TaskManagerAddTaskFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra("isGoal", false)) {
            setToolbarTitle(getString(R.string.cp_edit_task));
        } else {
            setToolbarTitle(getString(R.string.add_task));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Home finishes with RESULT_OK only if the flag is set; the event is still passed on to
        // the base class.
        if (item.getItemId() == android.R.id.home) {
            if (isMarkAscompletedClicked) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isMarkAscompletedClicked) {
            setResult(RESULT_OK);
        }
        finish();
        super.onBackPressed();
    }
}
