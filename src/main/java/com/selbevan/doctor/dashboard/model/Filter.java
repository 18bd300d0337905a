package com.selbevan.doctor.dashboard.model;

import java.util.ArrayList;

/**
 * A group of the filter dialog (such as patient name or age) with its options.
 */
public class Filter {

    private String filterName;
    private ArrayList<FilterOptions> filterOptions;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * The list itself is returned, so changes made through it change this group.
     */
    public ArrayList<FilterOptions> getFilterOptions() {
        return filterOptions;
    }

    public void setFilterOptions(ArrayList<FilterOptions> filterOptions) {
        this.filterOptions = filterOptions;
    }
}
