/*
 * Serializable template record with ids, body, subject, author and topics; only subject has a
 * setter, and an instance made with new MsgTemplate(), as the adapter's loading placeholder is,
 * holds null in every field.
 */
package com.prineVio.ichframework.inbox.popup;

import java.io.Serializable;
import java.util.List;

public class MsgTemplate implements Serializable {

    private String _id,body,subject,createdBy,id;
    private List<String> topics;
    public String get_id() {
        return _id;
    }

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getId() {
        return id;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
