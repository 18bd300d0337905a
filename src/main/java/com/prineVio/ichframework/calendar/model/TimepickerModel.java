package com.prineVio.ichframework.calendar.model;

/**
 * One value of a time picker column (an hour, minutes, "am" or "pm"); selected marks the value
 * in use.
 */
public class TimepickerModel {

    /**
     * Both fields are final, so to move the selection, build new models instead of changing one.
     */
    private final String value;
    private final boolean selected;

    public TimepickerModel(String value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }
}
