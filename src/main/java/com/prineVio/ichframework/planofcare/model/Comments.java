package com.prineVio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * A note on a task or a patient: its text, the writer's name and its date (server format).
 */
public class Comments implements Serializable {

    private String text;
    private String createdBy;
    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    private String created;

    public String getText() {
        return text;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreated() {
        return created;
    }
}
