package com.prineVio.ichframework.healthtracker.view;

import com.prineVio.ichframework.healthtracker.model.HtQuestions;

/**
 * The host of the health tracker, told when a question of the list is tapped.
 */
public interface HealthTrackerItemSelectCallBack {
    /**
     * @param type the list it is in: "symptom" or "general"
     */
    void onItemSelected(HtQuestions question, String type);
}
