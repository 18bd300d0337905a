/*
 * Shows who has read a message. On phones it is styled as a dialog before the base class is
 * created, and it passes the serialized "data" list and the "date_time" string from the intent to
 * a ReadStatusFragment. The action bar is hidden.
 */
package com.prineVio.ichframework.inbox.views.activites;

import android.os.Bundle;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.views.fragments.ReadStatusFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

public class ReadStatusActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!Utils.isTablet(this))
            setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        ArrayList readMessages = null;
        String date = null;
        // Without extras, both the list and the date reach the fragment as null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readMessages = (ArrayList) bundle.getSerializable("data");
            date = bundle.getString("date_time");
        }
        addFragment(ReadStatusFragment.newInstance(readMessages, date));
        getSupportActionBar().hide();
    }
}
