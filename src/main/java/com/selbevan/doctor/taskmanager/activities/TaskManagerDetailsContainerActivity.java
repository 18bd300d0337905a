/*
 * Opens the task details fragment in a dialog-style window that ignores outside touches. The
 * launching intent's extras go straight to the fragment, and the soft keyboard stays hidden when
 * the window opens.
 */
package com.selbevan.doctor.taskmanager.activities;

import android.os.Bundle;
import android.view.WindowManager;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.doctor.taskmanager.fragment.TaskManagerDetailsFragment;

public class TaskManagerDetailsContainerActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setRightToDialog();
            if (getIntent() != null) {
                navigateToMainFragment(getIntent().getExtras());
            }
    }

    private void navigateToMainFragment(Bundle bundle) {
        addFragment(TaskManagerDetailsFragment.newInstance(bundle));
    }

}
