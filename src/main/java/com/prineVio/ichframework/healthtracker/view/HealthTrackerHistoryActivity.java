package com.prineVio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.healthtracker.view.fragment.HealthTrackerHistoryFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * Phones: the history of the health tracker, as a screen of its own (tablets show it as a dialog).
 */
public class HealthTrackerHistoryActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.history));
        // Null only on first creation. A recreated screen already has its restored fragment, so
        // adding another would show the history twice.
        if (savedInstanceState == null) {
            addFragment(new HealthTrackerHistoryFragment());
        }
    }
}
