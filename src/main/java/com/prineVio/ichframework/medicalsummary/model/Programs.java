package com.prineVio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * Gson model of a care program (e.g. CCM) a patient can be enrolled in; selected marks the
 * patient's programs.
 */
public class Programs implements Serializable {

    /**
     * There are no annotations, so the field names are the JSON keys and renaming a field breaks
     * parsing. Serializable lets a list travel in an Intent.
     */
    private String id;
    private String name;
    private String type;
    /**
     * This is false when the answer has no selected key.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
