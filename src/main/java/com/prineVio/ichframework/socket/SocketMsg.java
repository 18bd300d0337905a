/*
 * A plain holder that Gson fills by field name and that offers only getters.
 * BadgeHelper.increaseMsgCount counts each message under getFrom(), the sender's id.
 */
package com.prineVio.ichframework.socket;

import com.google.gson.annotations.SerializedName;
import com.prineVio.ichframework.inbox.model.InboxAttachFile;

import java.util.ArrayList;

/**
 * Gson model of a "message" socket event: a new inbox message sent to the provider, with its
 * thread (chat) id and the sender's name, address and images.
 */
public class SocketMsg {
    private String chatId;
    private String from;
    private String fromName;
    private String fromFirstName;
    private String fromAOR;
    private String fromImage;
    /**
     * The annotation binds the JSON key fromURL to this field, so the field can be renamed without
     * changing what it parses.
     */
    @SerializedName("fromURL")
    private String fromURLl;
    private String fromURL_small;
    /**
     * A message without fromActive keeps true, because Gson builds this class through its
     * no-argument constructor, which runs this initializer.
     */
    private boolean fromActive = true;
    private String message;
    private String created;
    /**
     * Null, not an empty list, when the event has no attachment key.
     */
    private ArrayList<InboxAttachFile> attachment;

    public String getChatId() {
        return chatId;
    }

    public String getFrom() {
        return from;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromFirstName() {
        return fromFirstName;
    }

    public String getFromAOR() {
        return fromAOR;
    }

    public String getFromImage() {
        return fromImage;
    }

    public String getFromURLl() {
        return fromURLl;
    }

    public String getFromURL_small() {
        return fromURL_small;
    }

    public boolean isFromActive() {
        return fromActive;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Returns the parsed list itself, so a caller that changes it changes this message.
     */
    public ArrayList<InboxAttachFile> getAttachment() {
        return attachment;
    }
}
