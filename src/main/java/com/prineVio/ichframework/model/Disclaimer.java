package com.prineVio.ichframework.model;

/**
 * Gson model for one disclaimer the user has to accept: its id, kind and text.
 */
public class Disclaimer {

    /**
     * The field names are the JSON keys, and there are no setters.
     */
    private String id;
    private String type;
    private String text;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
