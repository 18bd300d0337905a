/*
 * Hosts the health-tracker graph fragment in an activity styled as a dialog, passing along every
 * intent extra and using the graphTitle extra as the toolbar title, or an empty title when it is
 * missing.
 */
package com.selbevan.doctor.dashboard.popup;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;

public class DashboardGraphActivity extends BaseToolBarActivity {
    public static String ARG_TITLE = "graphTitle";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog style is applied before super.onCreate, and outside touches are kept from
        // closing it; setRightToDialog runs after the base setup.
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        if (getIntent() != null) {
            Bundle b =  getIntent().getExtras();
            navigateToMainFragment(b);
            String title = getIntent().getStringExtra(ARG_TITLE);
            if(title==null){
                title = "";
            }
            setToolbarTitle(title);
        }
    }

    private void navigateToMainFragment(Bundle b) {
        addFragment(DashBoardHealthTrackerFragment.newInstance(b));
    }
}
