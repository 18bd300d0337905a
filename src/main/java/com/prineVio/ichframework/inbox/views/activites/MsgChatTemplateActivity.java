/*
 * Hosts the message-template picker. On phones it is styled as a dialog before super.onCreate, the
 * toolbar shows the suggestions title, and the fragment receives the intent's "msg" text, which
 * decides whether choosing a template asks for confirmation first.
 */
package com.prineVio.ichframework.inbox.views.activites;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

public class MsgChatTemplateActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!Utils.isTablet(this))
            setAsDialog();
        super.onCreate(savedInstanceState);
        setToolbarTitle(getResources().getString(R.string.msg_suggestions));
        addFragment(MsgChatTemplateFragment.newInstance(getIntent().getStringExtra("msg")));
    }
}
