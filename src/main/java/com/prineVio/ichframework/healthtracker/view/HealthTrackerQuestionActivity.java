package com.prineVio.ichframework.healthtracker.view;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * Phones: the questions that can be asked, as a screen of its own (tablets show it as a dialog).
 */
public class HealthTrackerQuestionActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.questions));
        // A recreated screen restores its AskQuestionFragment, so one is added only on first
        // creation.
        if (savedInstanceState == null) {
            addFragment(new AskQuestionFragment());
        }
    }
}
