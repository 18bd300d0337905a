package com.selbevan.doctor.dashboard.model;

/**
 * A dashboard column offered as a filter group: its title and whether it is shown.
 */
public class FilterValue {

    /**
     * Both fields are final; to change whether a column is shown, make a new FilterValue.
     */
    private final String filterName;
    private final boolean selected;

    public FilterValue(String filterName, boolean selected) {
        this.filterName = filterName;
        this.selected = selected;
    }

    public String getFilterName() {
        return filterName;
    }

    public boolean isSelected() {
        return selected;
    }
}
