package com.prineVio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.healthtracker.view.fragment.HealthTrackerGuidanceFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * Phones: the guidance of the health tracker day, as a screen of its own (tablets show it as a dialog).
 */
public class HealthTrackerGuidanceActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.guidance));
        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(new HealthTrackerGuidanceFragment());
        }
    }
}
