/*
 * Container for the doctor app's medical summary. After activity creation it colours the header
 * with the doctor colour and places one MedicalSummaryFragment in R.id.ms_fragment_view. Its call
 * hooks mirror those in APPMedicalSummaryInterchangeFragment: each builds a new module fragment
 * and swaps it into R.id.module_child_fragment_view. The alerts, calendar and time tracking hooks
 * run the superclass hook first. MedicalSummaryActivity forwards header menu selections here
 * through the inherited onMenuItemSelect.
 */
package com.selbevan.doctor.medicalsummary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.calendar.CalendarNewMainFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryBaseContainerFragment;
import com.selbevan.doctor.alerts.activity.AlertDetailsFragment;
import com.selbevan.doctor.planofcare.PlanOfCareContainerFragment;
import com.selbevan.doctor.timetracker.ui.TimeTrackingActivityContainerFragment;
import com.selbevan.hcp.connect.R;

public class MedicalSummaryContainerFragment extends MedicalSummaryBaseContainerFragment {
    MedicalSummaryFragment medicalSummaryFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setAppHeader(int actionColor) {
        super.setAppHeader(actionColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps need getActivity(), which is why they wait for onActivityCreated. The header
        // colour is applied before the child loads.
        setAppHeader(Utils.getColor(getActivity(), R.color.doctor_app_color));
        loadMedicalSummaryFragment();
    }


    private void loadMedicalSummaryFragment() {
        // Held in a field so a repeated onActivityCreated reuses the same child instead of
        // creating another.
        if (medicalSummaryFragment == null) {
            medicalSummaryFragment = new MedicalSummaryFragment();
        }

        FragmentUtils.replaceFragmentWithoutStack(getActivity(), medicalSummaryFragment, R.id.ms_fragment_view);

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
    public void onResume() {
        super.onResume();
    }


    public void setHeaderName(Context ctx, String title, String subTitle){
        // On phones the action bar title is blanked whatever title and subTitle are passed. The
        // cast requires ctx to be an AppCompatActivity with a support action bar already set. On
        // tablets the method does nothing.
        if(!Utils.isTablet(getActivity())) {
            ((AppCompatActivity) ctx).getSupportActionBar().setTitle("");
        }
    }


    @Override
    public void callTimeTrackingActivity() {
        super.callTimeTrackingActivity();
        TimeTrackingActivityContainerFragment timeFragment = new TimeTrackingActivityContainerFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(),timeFragment, R.id.module_child_fragment_view);

    }

    @Override
    public void callPatientSummary() {
        AppPatientSummaryFragment patientSummaryFragment = new AppPatientSummaryFragment();
        // Unlike the interchange fragment's version, this uses replaceFragmentWithoutStack rather
        // than the "2" variant.
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), patientSummaryFragment, R.id.module_child_fragment_view);
    }

    @Override
    public void callCarePlan() {
        // No superclass hook runs here; the care plan container simply replaces the current
        // module.
        PlanOfCareContainerFragment planFragment = new PlanOfCareContainerFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), planFragment, R.id.module_child_fragment_view);


    }
}
