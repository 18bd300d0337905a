package com.prineVio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a file attached to a message: its name and the URL it is downloaded from.
 */
public class InboxAttachFile {

    /**
     * Gson fills both from the server; either is null when its key is absent.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
