package com.prineVio.ichframework.calendar.model;

import java.io.Serializable;

/**
 * Gson model of one event type of the calendar's filter: its key, its display name (typeValue)
 * and whether events of that type are shown.
 */
public class FilterModel implements Serializable {

    private String type;
    private String typeValue;
    /**
     * Starts true, so Gson leaves a type that the answer sends without "selected" shown rather
     * than hidden.
     */
    private boolean selected = true;

    public String getType() {
        return type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
