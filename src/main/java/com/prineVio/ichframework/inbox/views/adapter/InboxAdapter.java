package com.prineVio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.model.InboxAttachFile;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.socket.SocketMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the inbox list, one per thread: subject, participants, the last message, its time,
 * the unread count and, when the last message has files, a clip that downloads the first. One
 * thread can be the selected one (shown open beside the list on tablets). In the medical summary
 * the rows never show as unread, since nothing is marked read there.
 */
public class InboxAdapter extends BaseAdapter {

    private final Context ctx;
    private final ArrayList<InboxMessage> list;
    private final boolean isFromMedicalSummary;
    private String selectedId;
    private DownloadFileCallback downloadCallback;

    /**
     * Told when the clip of a row is tapped.
     */
    public interface DownloadFileCallback {
        void onDownloadClick(InboxAttachFile inboxAttachFile);
    }

    public InboxAdapter(Context ctx, ArrayList<InboxMessage> messages, boolean isFromMedicalSummary) {
        this.ctx = ctx;
        this.list = new ArrayList<>(messages);
        this.isFromMedicalSummary = isFromMedicalSummary;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InboxMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDownloadCallback(DownloadFileCallback callback) {
        this.downloadCallback = callback;
    }

    /** Adds at the end the threads of a page that are not shown yet. */
    public void addNewData(List<InboxMessage> data) {
        for (InboxMessage message : data) {
            if (indexOf(message.getId()) < 0) {
                list.add(message);
            }
        }
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setCurrentSelectedRow(String id) {
        selectedId = id;
    }

    /** Selects the thread; one this list does not hold (opened from a notification) is put first. */
    public void setCurrentSelectedRow(String id, InboxMessage message) {
        selectedId = id;
        if (indexOf(id) < 0) {
            list.add(0, message);
        }
    }

    public boolean hasMsgSelection() {
        return getSelectedPosition() >= 0;
    }

    /** The row of the selected thread, or -1. */
    public int getSelectedPosition() {
        return indexOf(selectedId);
    }

    /** Shows the thread as read. */
    public void markMsgRead(InboxMessage message) {
        int position = indexOf(message.getId());
        if (position >= 0) {
            list.get(position).setStatus("Read");
            list.get(position).setCommentCountUnread(0);
        }
        notifyDataSetChanged();
    }

    public void markCurrentMsgRead() {
        if (hasMsgSelection()) {
            markMsgRead(list.get(getSelectedPosition()));
        }
    }

    public void markCurrentMsgRead(InboxMessage message) {
        markMsgRead(message);
    }

    /** The selected thread has been read up to its last message: its count goes. */
    public void updateMsgCount() {
        if (hasMsgSelection()) {
            list.get(getSelectedPosition()).setCommentCountUnread(0);
            notifyDataSetChanged();
        }
    }

    /** Shows the text as the selected thread's last message, e.g. "Me: thanks". */
    public void updateMsgCount(String lastMsg) {
        if (hasMsgSelection()) {
            list.get(getSelectedPosition()).setMessage(lastMsg);
            notifyDataSetChanged();
        }
    }

    /**
     * Whether the list shows the thread of the socket message; if so its row takes the message
     * (last message, one more unread) and moves to the top.
     */
    public boolean isAdded(SocketMsg msg) {
        int position = indexOf(msg.getChatId());
        if (position < 0) {
            return false;
        }
        InboxMessage thread = list.remove(position);
        thread.setFrom(msg.getFrom());
        thread.setFromName(msg.getFromName());
        thread.setMessage(msg.getMessage());
        thread.setCreatedDate(msg.getCreated());
        thread.setStatus("UnRead");
        thread.setCommentCountUnread(thread.getCommentCountUnread() + 1);
        list.add(0, thread);
        notifyDataSetChanged();
        return true;
    }

    /** Shows the socket message: in its thread's row, or as a new thread at the top. */
    public void addMsg(SocketMsg msg) {
        if (isAdded(msg)) {
            return;
        }
        InboxMessage thread = new InboxMessage();
        thread.setId(msg.getChatId());
        thread.setSubject(msg.getMessage());
        list.add(0, thread);
        isAdded(msg);
    }

    private int indexOf(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.my_inbox_list_row, parent, false);
        }
        InboxMessage message = list.get(position);
        boolean unread = !isFromMedicalSummary && message.isUnread();
        TextView subject = view.findViewById(R.id.inbox_subject);
        subject.setText(message.getSubject());
        subject.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.txtParticipants)).setText(TextUtils.join(", ", message.getParticipants()));
        String last = message.getFromName() == null ? message.getMessage() : message.getFromName() + ": " + message.getMessage();
        ((TextView) view.findViewById(R.id.my_inbox_message_body)).setText(last);
        TextView time = view.findViewById(R.id.my_inbox_list_time);
        if (message.getCreatedDate() != null) {
            Utility.setDateInbox(time, message.getCreatedDate());
        } else {
            time.setText("");
        }
        TextView count = view.findViewById(R.id.inbox_unread_count);
        count.setVisibility(unread && message.getCommentCountUnread() > 0 ? View.VISIBLE : View.GONE);
        count.setText(String.valueOf(message.getCommentCountUnread()));
        Utils.setImage(Utils.ImageLoader(ctx), (ImageView) view.findViewById(R.id.my_inbox_list_image), message.getFromImage());
        View clip = view.findViewById(R.id.inbox_attachment);
        boolean hasFile = message.getAttachment() != null && !message.getAttachment().isEmpty();
        clip.setVisibility(hasFile ? View.VISIBLE : View.GONE);
        clip.setOnClickListener(v -> {
            if (downloadCallback != null) {
                downloadCallback.onDownloadClick(message.getAttachment().get(0));
            }
        });
        boolean selected = Utils.isTablet(ctx) && position == getSelectedPosition();
        view.setBackgroundColor(Utils.getColor(ctx, selected ? R.color.inbox_search_bg : R.color.white));
        return view;
    }
}
