/*
 * Callback that hands an implementer a list of CcmModel activities after filtering.
 */
package com.selbevan.doctor.timetracker.callback;

import com.prineVio.ichframework.ccm.model.CcmModel;

import java.util.ArrayList;

public interface ITimeTrackingActivityFilterListener {
    void getFilteredActivities(ArrayList<CcmModel> filteredActivities);
}
