/*
 * Builds one tab view per TAB_TITLES entry into ms_interchange_tabs, each calling selectTab with
 * its position. selectTab marks that tab as selected and bold, clears the others and calls the
 * matching call* method. onViewCreated selects the first tab each time the view is made.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * The patient record's tabs on tablets, beside the patient's summary: summary, care plan,
 * calendar, time tracking and alerts. A tap selects the tab and calls the call* method the app
 * overrides to show it; the summary tab is shown first.
 */
public class ModuleInterchangeFragment extends Fragment {

    /**
     * The position in this array is the index selectTab switches on, so reordering titles without
     * the switch would show one tab's title but call another's method.
     */
    private static final int[] TAB_TITLES = {R.string.patient_summary, R.string.careplan, R.string.calendar,
            R.string.time_tracking, R.string.alerts};

    private LinearLayout tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_module_interchange, container, false);
        tabs = view.findViewById(R.id.ms_interchange_tabs);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.ms_header_tab, tabs, false);
            tab.setText(TAB_TITLES[i]);
            // A final copy of i gives each click listener its own index.
            final int index = i;
            tab.setOnClickListener(v -> selectTab(index));
            tabs.addView(tab);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectTab(0);
    }

    private void selectTab(int index) {
        // Each child of the row is treated as a tab; only the one at index ends up selected and
        // bold.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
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
            // Any index past 3 lands here; with five titles only 4 can.
            default:
                callAlerts();
                break;
        }
    }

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
