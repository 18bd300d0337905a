/*
 * Hosts the participant list for one message. It reads the message id and subject from the
 * launching intent and hands them to a participants fragment placed in the info container. On
 * tablets it shows as a full-height dialog pinned to the top right; on phones it is a portrait
 * screen. Theme and orientation are set before super.onCreate, and window placement and size are
 * set after it.
 */
package com.prineVio.ichframework.inbox.views;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.views.fragments.MessageCommonHeaderFragment;
import com.prineVio.ichframework.inbox.views.fragments.MsgParticipantsFragment;

public class MsgParticipantsActivity extends InboxBaseActivity {

    private String msgId = null;
    private String subject = null;

    /**
     * Chooses theme and orientation by device class: a landscape dialog on tablets, and a portrait
     * base theme otherwise. onCreate calls it before super.onCreate, because a theme set after
     * views are inflated would not apply to them.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(com.prineVio.ichframework.R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Applies only on tablets, and phones keep the default window. It anchors the window to the
     * top right, clears its background so only the layout shows, and asks the window to report
     * touches that land outside it.
     */
    public void setRightToDialog() {

        if (Utils.isTablet(this)) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.gravity = Gravity.RIGHT | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        if (Utils.isTablet(this)) {
            // On tablets the window is as wide as its content and as tall as the screen, so
            // together with the top-right gravity it reads as a side panel.
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
        getId();
        initViews();

    }

    /**
     * If the intent has no extras, both fields stay null and the fragment is built with a null id
     * and subject. The values are then written back under the same keys, so the intent holds an
     * entry for each key, possibly null.
     */
    private void getId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        msgId = bundle.getString("msg_id");
        subject = bundle.getString("subject");
        getIntent().putExtra("msg_id", msgId);
        getIntent().putExtra("subject", subject);
    }

    /**
     * The id goes to the fragment through a setter and the subject through its arguments bundle.
     * replace swaps out whatever fragment already sits in the container. On tablets the header's
     * left icon closes the screen.
     */
    private void initViews() {
        Bundle data = new Bundle();
        data.putString("subject", subject);
        MsgParticipantsFragment msgParticipantsFragment = new MsgParticipantsFragment();
        msgParticipantsFragment.setMsgId(msgId);
        msgParticipantsFragment.setArguments(data);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_inbox_info, msgParticipantsFragment);
        fragmentTransaction.commit();
        setUpHeader();
        if (Utils.isTablet(this)) {
            ((ImageView) findViewById(R.id.header_left)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void setUpHeader() {
        MessageCommonHeaderFragment headerFragment = (MessageCommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.msg_header);

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_msg_participants;
    }

    @Override
    public String getHeaderTitle() {
        return "";
    }
}
