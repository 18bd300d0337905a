/*
 * Shows the participants of a message thread other than the signed-in user, one row each, with a
 * name, a small profile image, an inactive marker and a call button. The constructor removes the
 * stored user's own entry from the passed list itself, not from a copy. getView reuses rows
 * through a ViewHolder kept in the row tag and puts each Participant in the tags of the call
 * button and the name. The shared click listener reads that tag, builds a contact and opens a dial
 * dialog, which requires the context to be a MsgParticipantsActivity.
 */
package com.prineVio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.model.Participant;
import com.prineVio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prineVio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prineVio.ichframework.livehelp.utils.LiveHelpUtil;
import com.prineVio.ichframework.model.CommunityUser;
import com.prineVio.ichframework.model.UserModel;

import java.util.ArrayList;
import java.util.Iterator;

public class MsgParticipantsAdapter extends BaseAdapter {

    private static final String TAG = "MsgParticipantsAdapter";
    private ArrayList<Participant> list;
    private Context ctx;

    public MsgParticipantsAdapter(Context ctx, ArrayList<Participant> list) {
        this.list = list;
        this.ctx = ctx;
        // Passing null makes removeCurrentUser read the id from stored user data; the list must be
        // non-null here because the loop iterates it, although getCount treats null as empty.
        this.removeCurrentUser(null);
    }

    /**
     * Only the first participant whose id equals userId, ignoring case, is removed, so any later
     * duplicate stays in the list.
     */
    private void removeCurrentUser(String userId) {
        if (userId == null) {
            userId = getUserId(ctx);
        }
        Participant temp = null;
        String itemId=null;
        for (Participant item : list) {
            itemId=item.getId();
            if (userId != null && userId.equalsIgnoreCase(itemId)) {
                temp = item;
                break;
            }
        }
        if (temp != null) {
            list.remove(temp);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public Participant getItem(int position) {
        return list.get(position);
    }

    public class ViewHolder {
        ImageView messageImage;
        TextView username;
        ImageView mMessageCallButton;
        View viewInactive;
        LinearLayout my_inbox_list_top_con;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its views once and keeps them in the tag, and a recycled row reuses
        // them, so every state set below must be set in both branches or a recycled row keeps the
        // old values.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.my_inbox_message_recipient_row, null);
            holder.messageImage = view.findViewById(R.id.my_inbox_list_image);
            holder.username = view.findViewById(R.id.my_inbox_sender_name);
            holder.mMessageCallButton = view.findViewById(R.id.inbox_call);
            holder.viewInactive = view.findViewById(R.id.ms_inactive_layout);
            holder.my_inbox_list_top_con = view.findViewById(R.id.my_inbox_list_top_con);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Participant item=list.get(position);
        // The active check below sets enabled again, so the participant's active flag decides
        // whether the button is enabled, while the alpha set here stays; with tech support
        // unavailable and an active participant, the button is at 0.5 alpha but enabled.
        checkTechSupport(item,holder);

        String name = item.getName();
        holder.username.setText(name);
        setUpProfileImage(holder.messageImage, list.get(position).getUrlSmall());
        // These tags are how the shared listener learns which participant was tapped.
        holder.mMessageCallButton.setTag(item);
        holder.username.setTag(item);
        holder.mMessageCallButton.setOnClickListener(callButtonClickListener);
        // Tapping the name starts the same call dialog as the call button, and, as the button
        // below, only for an active participant.
        holder.username.setOnClickListener(item.isActive() ? callButtonClickListener : null);

        if (item.isActive()) {
            holder.viewInactive.setVisibility(View.GONE);
            holder.mMessageCallButton.setColorFilter(Utils.getColor(ctx,R.color.video_popup_icon_color), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.mMessageCallButton.setEnabled(true);
        } else {
            holder.viewInactive.setVisibility(View.VISIBLE);
            holder.mMessageCallButton.setColorFilter(Utils.getColor(ctx, R.color.black_CC), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.mMessageCallButton.setEnabled(false);
        }

        return view;
    }

    /**
     * Reads the shared preference flag on every row bind, giving alpha 1 when available and 0.5
     * otherwise.
     */
    private void checkTechSupport(Participant item, ViewHolder holder){
        // the call button is usable only while tech support is available
        if(AppSharedPref.isTechSupportAvailable(ctx)){
            holder.mMessageCallButton.setEnabled(true);
            holder.mMessageCallButton.setAlpha(1f);
        }else{
            holder.mMessageCallButton.setAlpha(.5f);
            holder.mMessageCallButton.setEnabled(false);
        }
    }

    /**
     * A view with no Participant tag does nothing when clicked.
     */
    private View.OnClickListener callButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Participant obj = (Participant) view.getTag();
            if (obj != null) {
                String showName = obj.getName();
                CommunityUser contact = new CommunityUser();
                contact.setFullName(showName);
                contact.setAor(obj.getAor());
                contact.setId(obj.getId());
                // The user name is derived from the AOR, not taken from the participant.
                String userName = LiveHelpUtil.getUserNameFromAOR(obj.getAor());
                contact.setUserName(userName);
                contact.setImageURL_small(obj.getUrlSmall());
                contact.setImageUrl(obj.getUrl());

                LivehelpDialCallDialogFragment livehelpDialCallDialogFragment = new LivehelpDialCallDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("livehelp_contact", contact);
                livehelpDialCallDialogFragment.setArguments(bundle);
                // The cast throws ClassCastException if the adapter was built with any other
                // context.
                livehelpDialCallDialogFragment.show(((MsgParticipantsActivity)ctx).getSupportFragmentManager(), "dialcall");
            }
        }
    };

    private void setUpProfileImage(ImageView profileImage, String imageUrl) {
        Utils.setImage(Utils.ImageLoader(ctx), profileImage, imageUrl);
    }

    /**
     * Any exception while reading stored user data is logged and the method returns an empty
     * string; a null id from the stored user makes removeCurrentUser remove nothing.
     */
    private String getUserId(Context ctx) {
        try {
            UserModel obj = UserPreference.getUserData(ctx);
            String userName = obj.getId();
            return userName;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getUserId() " + e.getMessage());
        }
        return "";
    }

}
