/*
 * Shows the template fragment, created with argument 1, in a dialog-style window that stays open
 * on outside touches. It sets the add-from-template toolbar title on each resume.
 */
package com.selbevan.doctor.taskmanager.activities;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.doctor.taskmanager.fragment.TmTemplateFragment;
import com.selbevan.hcp.connect.R;

public class TmTemplateActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addFragment(TmTemplateFragment.newInstance(1));
        setRightToDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.add_from_template));
    }

}
