package com.prineVio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one conversation (thread) of the inbox list: its subject, the last message and
 * who wrote it, the participants' names and how many of its messages the user has not read.
 */
public class InboxMessage extends Message {

    @SerializedName("participants")
    private ArrayList<String> participants;
    /**
     * Stays 0 when the server leaves the key out.
     */
    @SerializedName("commentCountUnread")
    private int commentCountUnread;
    @SerializedName("attachment")
    private ArrayList<InboxAttachFile> attachment;

    /** Unread while the status is anything but "Read", e.g. "UnRead" from a notification. */
    public boolean isUnread() {
        return !isRead();
    }

    /**
     * These overrides only hand on to Message.
     */
    @Override
    public String getSubject() {
        return super.getSubject();
    }

    @Override
    public void setSubject(String subject) {
        super.setSubject(subject);
    }

    @Override
    public String getFromImage() {
        return super.getFromImage();
    }

    @Override
    public void setStatus(String status) {
        super.setStatus(status);
    }

    /** The participants' names; an empty list when the server sent none. */
    public ArrayList<String> getParticipants() {
        // The empty list is new on each call, so adding to it stores nothing.
        return participants == null ? new ArrayList<>() : participants;
    }

    public int getCommentCountUnread() {
        return commentCountUnread;
    }

    public void setCommentCountUnread(int commentCountUnread) {
        this.commentCountUnread = commentCountUnread;
    }

    /** The files of the last message; null when it has none. */
    public ArrayList<InboxAttachFile> getAttachment() {
        return attachment;
    }
}
