/*
 * Shows one inbox message thread on its own screen, titled with the message subject from the
 * launching intent. It appears as a dialog on phones and as a full activity on tablets.
 */
package com.selbevan.doctor.dashboard;

import android.os.Bundle;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import java.util.Objects;

public class DashboardPopupMsgActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of the base class's own setup.
        if (!Utils.isTablet(this)){
            setAsDialog();
        }
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the activity starts without extras; a missing msg_subject key
        // leaves a null title.
        setToolbarTitle(Objects.requireNonNull(getIntent().getExtras()).getString("msg_subject"));
        loadFragment();
    }

    private void loadFragment(){
        InboxMessageThreadFragment fragment = new InboxMessageThreadFragment();
        fragment.setReplyView();
        addFragment(fragment);
    }
}
