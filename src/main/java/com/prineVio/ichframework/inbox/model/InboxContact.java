package com.prineVio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a person the user can write to, one member of a {@link CategoryContact}.
 */
public class InboxContact {

    /**
     * Gson fills both from the server; null when a key is absent.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("fullName")
    private String fullName;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
