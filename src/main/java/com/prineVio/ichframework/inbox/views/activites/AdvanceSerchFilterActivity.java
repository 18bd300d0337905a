/*
 * Shows the advanced filter screen. It places an AdvanceFilterFragment seeded with the intent's
 * "filter" string and hides the action bar.
 */
package com.prineVio.ichframework.inbox.views.activites;

import android.os.Bundle;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.views.fragments.AdvanceFilterFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

public class AdvanceSerchFilterActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only phones take the dialog styling, and it runs before super.onCreate so it is in place
        // before the base activity builds its window.
        if (!Utils.isTablet(this))
            setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        AdvanceFilterFragment addNewFilterFragment = AdvanceFilterFragment.newInstance();
        addNewFilterFragment.setFilter(getIntent().getStringExtra("filter"));
        addFragment(addNewFilterFragment);
        getSupportActionBar().hide();
    }

}
