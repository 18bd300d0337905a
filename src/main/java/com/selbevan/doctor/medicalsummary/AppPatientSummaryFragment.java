/*
 * Doctor-app variant of the framework patient summary that puts the app's own VitalFragment in
 * place of the vitals section.
 */
package com.selbevan.doctor.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.medicalsummary.fragment.MSVitalFragment;
import com.prineVio.ichframework.medicalsummary.fragment.PatientSummaryFragment;
import com.selbevan.doctor.vitals.fragment.VitalFragment;
import com.selbevan.hcp.connect.R;

public class AppPatientSummaryFragment extends PatientSummaryFragment {


    public AppPatientSummaryFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void callVitalFragment() {
        VitalFragment vitalFragment=new VitalFragment();
        vitalFragment.setArguments(bundle);
        // bundle and ft are inherited. The vitals fragment is added rather than replaced, under
        // MSVitalFragment's simple name, so lookups by that tag return this subclass. This method
        // does not commit ft.
        ft.add(R.id.ms_child_fragment_container, vitalFragment, MSVitalFragment.class.getSimpleName());
    }


}
