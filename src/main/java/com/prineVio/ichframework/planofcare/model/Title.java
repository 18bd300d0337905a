package com.prineVio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * A text in one language (a task's title).
 */
public class Title implements Serializable {

    /**
     * Field names match the language and text keys of title JSON entries.
     */
    private String text;
    private String language;

    public String getText() {
        return text;
    }
}
