package com.prineVio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.utils.MedicalSummaryMenuAction;
import com.prineVio.ichframework.navigation.header.ModuleContainer;

/**
 * The patient record's module: the summary of the patient (ms_fragment_view) over the screen of
 * the tab picked in the record's header (module_child_fragment_view). The header's tab index
 * (0 summary, 1 care plan, 2 calendar, 3 time tracking, 4 alerts) goes to the call* method the
 * app overrides to show that tab; the record opens on the summary.
 */
public class MedicalSummaryBaseContainerFragment extends ModuleContainer implements MedicalSummaryMenuAction {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ms_container_view, container, false);
    }

    /** On phones the record opens on the summary tab (on tablets ModuleInterchangeFragment does). */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on a fresh start: after recreation the restored state is kept instead of reopening
        // the summary. Tablets skip this because ModuleInterchangeFragment selects tab 0 itself,
        // and calling here too would show the summary twice.
        if (savedInstanceState == null && !Utils.isTablet(getActivity())) {
            callPatientSummary();
        }
    }

    /** Titles the record's header and gives it the colour. */
    public void setAppHeader(int actionColor) {
        setHeader(getString(R.string.patient_summary), actionColor);
    }

    @Override
    public void onMenuItemSelect(int index) {
        // The cases follow the header's tab order. Any index outside 0–4 does nothing here,
        // whereas ModuleInterchangeFragment sends such an index to alerts.
        switch (index) {
            case 0:
                callPatientSummary();
                break;
            case 1:
                callCarePlan();
                break;
            case 2:
                callCalendar();
                break;
            case 3:
                callTimeTrackingActivity();
                break;
            case 4:
                callAlerts();
                break;
            default:
                break;
        }
    }

    /**
     * These hooks are empty, so a tab the app does not override shows nothing when picked.
     */
    public void callPatientSummary() {
    }

    public void callCarePlan() {
    }

    public void callCalendar() {
    }

    public void callTimeTrackingActivity() {
    }

    public void callAlerts() {
    }
}
