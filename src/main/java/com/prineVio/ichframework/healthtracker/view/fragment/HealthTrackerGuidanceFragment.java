package com.prineVio.ichframework.healthtracker.view.fragment;

import com.prineVio.ichframework.healthtracker.model.HtQuestions;

import java.util.List;

/**
 * The guidance given for the answers of the day shown in HealthTrackerMainFragment.
 */
public class HealthTrackerGuidanceFragment extends HealthTrackerHistoryFragment {

    @Override
    protected List<HtQuestions> getEntries() {
        // May be null or empty, which the base class shows as "no data found".
        return HealthTrackerMainFragment.htDataObj.getGuidanceList();
    }

    @Override
    protected String getType() {
        return "guidance";
    }
}
