package com.prineVio.ichframework.planofcare.model;

/**
 * One choice of the filter (a priority or a status): its text and whether it is selected.
 */
public class Priority {

    private String text;
    /**
     * Starts false, unlike Base nodes, which start out selected.
     */
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
