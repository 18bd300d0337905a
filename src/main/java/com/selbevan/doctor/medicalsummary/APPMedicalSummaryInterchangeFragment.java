/*
 * Swaps which module is shown in R.id.module_child_fragment_view when the inherited framework
 * fragment calls one of its hooks, and rebuilds the patient summary when an "update_tabs" local
 * broadcast arrives. Each hook builds a new fragment and passes it to FragmentUtils. The alerts,
 * calendar and time tracking hooks run the superclass hook first, while the patient summary and
 * care plan hooks replace it outright. The receiver is registered in onCreate and removed in
 * onDestroy, so it stays active for the fragment's whole lifetime, not only while its view exists.
 */
package com.selbevan.doctor.medicalsummary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.calendar.CalendarNewMainFragment;
import com.prineVio.ichframework.medicalsummary.fragment.ModuleInterchangeFragment;
import com.selbevan.doctor.alerts.activity.AlertDetailsFragment;
import com.selbevan.doctor.planofcare.PlanOfCareContainerFragment;
import com.selbevan.doctor.timetracker.ui.TimeTrackingActivityContainerFragment;
import com.selbevan.hcp.connect.R;

public class APPMedicalSummaryInterchangeFragment extends ModuleInterchangeFragment {



    public APPMedicalSummaryInterchangeFragment() {     }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration uses getActivity(), so the fragment must already be attached here. The
        // matching unregister in onDestroy keeps the receiver from firing on a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("update_tabs"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void callAlerts() {
        super.callAlerts();
        AlertDetailsFragment alertDetailsFragment = new AlertDetailsFragment();
        alertDetailsFragment.isFromMedicalSummary(true);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(),alertDetailsFragment, R.id.module_child_fragment_view);
    }

    @Override
    public void callCalendar() {
        super.callCalendar();
        CalendarNewMainFragment calendarNewMainFragment = new CalendarNewMainFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(),calendarNewMainFragment,R.id.module_child_fragment_view);

    }

    @Override
    public void callPatientSummary() {
        AppPatientSummaryFragment patientSummaryFragment = new AppPatientSummaryFragment();
        // Unlike the other hooks, this one goes through replaceFragmentWithoutStack2. The
        // broadcast receiver also calls it, so each "update_tabs" broadcast throws away the
        // current child and inserts a new AppPatientSummaryFragment.
        FragmentUtils.replaceFragmentWithoutStack2(getActivity(), patientSummaryFragment, R.id.module_child_fragment_view);

    }

    @Override
    public void callTimeTrackingActivity() {
        super.callTimeTrackingActivity();
        TimeTrackingActivityContainerFragment timeFragment = new TimeTrackingActivityContainerFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), timeFragment, R.id.module_child_fragment_view);
    }

    @Override
    public void callCarePlan() {
        // The superclass hook is not invoked, so any base behaviour for the care plan is skipped
        // and only the swap happens.
        PlanOfCareContainerFragment planFragment = new PlanOfCareContainerFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), planFragment, R.id.module_child_fragment_view);

    }






    // Reloads the patient summary whenever an "update_tabs" broadcast arrives
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the fragment swap runs there.
            // It replaces whichever module is currently shown, not only a summary.
            callPatientSummary();
        }
    };


}
