package com.prineVio.ichframework.medicalsummary.utils;

/**
 * Told which tab of the patient record's header was picked (0 summary, 1 care plan, 2 calendar,
 * 3 time tracking, 4 alerts), so the record shows that tab.
 */
public interface MedicalSummaryMenuAction {
    /**
     * Indexes outside 0–4 are ignored by MedicalSummaryBaseContainerFragment.
     */
    void onMenuItemSelect(int index);
}
