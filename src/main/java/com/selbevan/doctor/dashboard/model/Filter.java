package com.selbevan.doctor.dashboard.model;

import java.util.ArrayList;

/**
 * A group of the filter dialog (such as patient name or age) with its options.
 */
public class Filter {

    private String filterNmae;
    private ArrayList<FilterOptions> filterOptions;

    public String getFilterNmae() {
        return filterNmae;
    }

    public void setFilterNmae(String filterNmae) {
        this.filterNmae = filterNmae;
    }

    public ArrayList<FilterOptions> getFilterOptions() {
        return filterOptions;
    }

    public void setFilterOptions(ArrayList<FilterOptions> filterOptions) {
        this.filterOptions = filterOptions;
    }
}
