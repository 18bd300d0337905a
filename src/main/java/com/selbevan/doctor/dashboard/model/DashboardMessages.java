package com.selbevan.doctor.dashboard.model;

import com.prineVio.ichframework.socket.SocketMsg;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A patient's unread messages to the user and their count.
 */
public class DashboardMessages implements Serializable {

    private int count;
    private ArrayList<DashboardMessage> unreadMessages = new ArrayList<>();

    /** The messages of one message that arrived over the socket. */
    public static DashboardMessages getDashboardMsgFromSocket(SocketMsg socketMsg) {
        DashboardMessages messages = new DashboardMessages();
        // A socket message with no attachment list counts as having 0 attachments.
        int attachments = socketMsg.getAttachment() == null ? 0 : socketMsg.getAttachment().size();
        messages.unreadMessages.add(new DashboardMessage(socketMsg.getChatId(), socketMsg.getCreated(),
                socketMsg.getMessage(), attachments));
        messages.count = 1;
        return messages;
    }

    /** Adds the other's messages to these and counts them. */
    public void addMessage(DashboardMessages other) {
        // Only the other's entries are copied in; the other object itself is left unchanged.
        unreadMessages.addAll(other.getUnreadMessages());
        // The count is added, not recounted, so it can differ from the list's size.
        count += other.getCount();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<DashboardMessage> getUnreadMessages() {
        return unreadMessages;
    }

    /**
     * Goes by the list, not the count, so a positive count with an empty list still reads false.
     */
    public boolean hasMsg() {
        return unreadMessages != null && !unreadMessages.isEmpty();
    }
}
