package com.prineVio.ichframework.inbox.views.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;

/**
 * The views of one chat row (incoming or outgoing): the sender's picture, the box the message
 * view goes into, its time, who has read it and the mark of an inactive sender.
 */
public class ChatViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView messageImage;
    public final LinearLayout msgContainer;
    public final TextView timeDate;
    public final TextView seenBy;
    public final TextView seenByCount;
    public final View viewInactive;

    public ChatViewHolder(View itemView) {
        super(itemView);
        // Both the incoming and the outgoing row layouts need these ids; a missing one leaves its
        // field null.
        container = itemView.findViewById(R.id.chat_row_container);
        messageImage = itemView.findViewById(R.id.my_inbox_list_image);
        msgContainer = itemView.findViewById(R.id.chat_msg_container);
        timeDate = itemView.findViewById(R.id.my_inbox_list_time);
        seenBy = itemView.findViewById(R.id.seen_by);
        seenByCount = itemView.findViewById(R.id.seen_by_count);
        viewInactive = itemView.findViewById(R.id.ms_inactive_layout);
    }
}
