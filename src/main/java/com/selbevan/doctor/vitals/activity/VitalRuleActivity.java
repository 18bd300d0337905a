/*
 * Shows the list of vital alert rules: the window is made a dialog before super.onCreate, then it
 * is placed, titled, and given a VitalRulesListFragment.
 */
package com.selbevan.doctor.vitals.activity;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.doctor.vitals.fragment.VitalRulesListFragment;
import com.selbevan.hcp.connect.R;

public class VitalRuleActivity extends BaseToolBarActivity {

    @Override
    public void onCreate(Bundle bundle) {

        setAsDialog();

        super.onCreate(bundle);

        setRightToDialog();
        setToolbarTitle(getString(R.string.vital_alerts));

        VitalRulesListFragment vitalsFragment = new VitalRulesListFragment();

        addFragment(vitalsFragment);

    }
}
