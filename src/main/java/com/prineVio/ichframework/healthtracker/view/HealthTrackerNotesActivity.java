package com.prineVio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.notes.HealthTrackerNotesFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * Phones: the notes of the health tracker day, as a screen of its own (tablets show it as a dialog).
 */
public class HealthTrackerNotesActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.notes));
        // Added only on first creation, since after recreation the restored fragment is already in
        // place.
        if (savedInstanceState == null) {
            addFragment(new HealthTrackerNotesFragment());
        }
    }
}
