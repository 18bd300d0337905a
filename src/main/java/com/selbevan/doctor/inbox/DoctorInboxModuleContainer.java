/*
 * Inbox screen built on InboxModuleContainer. It sets a messages header styled by device type and
 * answers both the header info tap and the icon info tap with the "inbox" module popup.
 */
package com.selbevan.doctor.inbox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.InboxModuleContainer;
import com.selbevan.hcp.connect.R;

public class DoctorInboxModuleContainer extends InboxModuleContainer
        implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tablets get the dark icon, black styling and this class as click listener; phones get
        // the white icon on the app color.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.nav_icon_messages, getInboxMsgTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.nav_icon_messages_white, getInboxMsgTitle(ctx), getResources().getColor(R.color.app_color));
        }
    }


    @Override
    public void onHeaderInfoSelected(View info) {
        showModuleInfoPopup(getActivity(), info, "inbox");
    }

    @Override
    public void onInfoClick(ImageView info) {
        showModuleInfoPopup(getActivity(), info, "inbox");
    }
}
