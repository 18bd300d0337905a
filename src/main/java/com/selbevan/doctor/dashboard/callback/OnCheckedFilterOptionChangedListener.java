package com.selbevan.doctor.dashboard.callback;

import com.selbevan.doctor.dashboard.model.Filter;

/**
 * Told which filter group an option was ticked or unticked in.
 */
public interface OnCheckedFilterOptionChangedListener {

    /**
     * The whole group is passed, so the listener can read the ticked state of every option in it.
     */
    void selectedFilter(Filter filter);
}
