package com.selbevan.doctor.dashboard.model;

import java.io.Serializable;

/**
 * An unread message a patient sent the user, as the dashboard's message popup lists it.
 */
public class DashboardMessage implements Serializable {

    private String chatId;
    private String created;
    private String message;
    private String subject;
    private int attachmentCount;

    public DashboardMessage() {
    }

    /**
     * Package-private, used only by DashboardMessages for socket messages; the subject stays null.
     */
    DashboardMessage(String chatId, String created, String message, int attachmentCount) {
        this.chatId = chatId;
        this.created = created;
        this.message = message;
        this.attachmentCount = attachmentCount;
    }

    /** The id of the thread the message is in. */
    public String getChatId() {
        return chatId;
    }

    /** When it was sent, a server string (UTC). */
    public String getCreated() {
        return created;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public boolean hasAttachment() {
        return attachmentCount > 0;
    }
}
