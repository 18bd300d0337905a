package com.selbevan.doctor.dashboard.callback;

import com.selbevan.doctor.dashboard.model.Filter;

import java.util.List;

/**
 * Told by a filter dialog's list: the filter groups when the user submits, and whether submit
 * should look enabled.
 */
public interface FilterListener {

    void getSelectedFilters(List<Filter> filters);

    void updateButton(boolean isChecked);
}
