package com.selbevan.doctor.dashboard.popup;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.hcp.connect.R;

/**
 * @description This activity is used to display
 * dashboard tasks
 */

public class DashboardTasksActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();
            navigateToMainFragment(data);
            setToolbarTitle(getResources().getString(R.string.tasks));
        }
    }


    private void navigateToMainFragment(Bundle args) {
        addFragment(DashBoardTasksFragment.newInstance(args));
    }

}
