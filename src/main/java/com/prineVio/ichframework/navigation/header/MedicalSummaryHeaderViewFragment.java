package com.prineVio.ichframework.navigation.header;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineVio.ichframework.R;

/**
 * Header of the patient record (medical summary): the module header with a row of tabs under
 * it; a tap on a tab selects it and hands its index to the summary's MedicalSummaryMenuAction
 * (onMenuItemSelect).
 */
public class MedicalSummaryHeaderViewFragment extends HeaderViewFragment {

    /** Tab indexes, as onMenuItemSelect gets them (Utility.goToMedicalSummaryTab(.., 4) opens the alerts). */
    public static final int TAB_PATIENT_SUMMARY = 0;
    public static final int TAB_CARE_PLAN = 1;
    public static final int TAB_CALENDAR = 2;
    public static final int TAB_TIME_TRACKING = 3;
    public static final int TAB_ALERTS = 4;
    /**
     * The order must match the TAB_* indexes, because a tab's position in this array is the index
     * it reports.
     */
    private static final int[] TAB_TITLES = {R.string.patient_summary, R.string.careplan, R.string.calendar,
            R.string.time_tracking, R.string.alerts};

    private LinearLayout tabs;
    private int selectedTab = TAB_PATIENT_SUMMARY;
    private boolean hideLeftMenu;
    /** A tab was asked for before the view existed: it is opened once the header is shown. */
    private boolean openSelectedTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base header is inflated first and nested in this layout's container, so the base
        // class keeps its own views.
        View header = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_medical_summary_header_view_layout, container, false);
        ((ViewGroup) view.findViewById(R.id.ms_header_container)).addView(header);
        tabs = view.findViewById(R.id.ms_header_tabs);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.ms_header_tab, tabs, false);
            tab.setText(TAB_TITLES[i]);
            // Copied because the lambda needs an effectively final value.
            final int index = i;
            tab.setOnClickListener(v -> selectTab(index));
            tabs.addView(tab);
        }
        // Applies a tab chosen before the view existed, for example through
        // setPatientSummarySelectedTab.
        showSelectedTab();
        // Applies a hide asked for before the view existed, which isHideLeftMenu could not do
        // then.
        if (hideLeftMenu) {
            super.hideLeftMenu();
        }
        if (openSelectedTab) {
            openSelectedTab = false;
            // Posted, so the summary is told only after this view is attached, not during
            // onCreateView.
            view.post(() -> selectTab(selectedTab));
        }
        return view;
    }

    /** Selects a tab and tells the summary to show it. */
    private void selectTab(int index) {
        selectedTab = index;
        showSelectedTab();
        // The action may not be set yet. The tab is then only highlighted.
        if (action != null) {
            action.onMenuItemSelect(index);
        }
    }

    private void showSelectedTab() {
        // Nothing to style before onCreateView. selectedTab keeps the choice until then.
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == selectedTab);
            // Bold marks the selected tab as well as the selected state.
            tab.setTypeface(null, i == selectedTab ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Selects a tab (one of the TAB_* indexes); asked before the header shows, it is opened then. */
    public void setPatientSummarySelectedTab(int tab) {
        // tabs is null until onCreateView. The request is saved and replayed there.
        if (tabs == null) {
            selectedTab = tab;
            openSelectedTab = true;
        } else {
            selectTab(tab);
        }
    }

    /** With hide, hides the drawer menu icon, also when asked before the view exists. */
    public void isHideLeftMenu(boolean hide) {
        hideLeftMenu = hide;
        // Only hiding is applied at once. Passing false after the icon is hidden does not show it
        // again.
        if (getView() != null && hide) {
            super.hideLeftMenu();
        }
    }

    @Override
    public void hideLeftMenu() {
        // Goes through isHideLeftMenu so the flag is kept for a view made later.
        isHideLeftMenu(true);
    }
}
