package com.prineVio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.familyhistory.fragments.ProgramEditFragment;
import com.prineVio.ichframework.medicalsummary.edit.fragments.BaseChronicConditionsFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * Edits one part of the patient's profile (EXTRA_SCREEN: the programs or the chronic
 * conditions), the intent's extras being the editor's arguments; it closes with RESULT_OK once
 * the change is saved.
 */
public class ProfileEditActivity extends BaseToolBarActivity {

    public static final String EXTRA_SCREEN = "screen";
    public static final String SCREEN_PROGRAMS = "programs";
    public static final String SCREEN_CONDITIONS = "conditions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other screen value, or none, opens the chronic conditions editor.
        boolean programs = SCREEN_PROGRAMS.equals(getIntent().getStringExtra(EXTRA_SCREEN));
        setToolbarTitle(getString(programs ? R.string.programs : R.string.comorbid_conditions));
        // Only on a fresh start; after recreation the fragment manager restores the editor with
        // its arguments.
        if (savedInstanceState == null) {
            Fragment fragment = programs ? new ProgramEditFragment() : new BaseChronicConditionsFragment();
            // All extras become the editor's arguments, for example "conditions" and
            // "primaryDisease" for BaseChronicConditionsFragment.
            fragment.setArguments(getIntent().getExtras());
            addFragment(fragment);
        }
    }
}
