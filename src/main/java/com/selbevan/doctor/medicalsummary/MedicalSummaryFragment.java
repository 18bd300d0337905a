/*
 * Builds the main medical summary layout. It inflates ms_main_container_view and sets up its
 * progress bar and card background. After activity creation it places the patient profile header
 * in R.id.ms_profile_layout. On tablets only, it also adds the
 * APPMedicalSummaryInterchangeFragment module buttons to R.id.ms_module_change_button_layout. Both
 * child fragments are kept in fields and reused when the view is rebuilt.
 */
package com.selbevan.doctor.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.selbevan.doctor.timetracker.ui.TimeTrackingActivityContainerFragment;
import com.selbevan.hcp.connect.R;

public class MedicalSummaryFragment extends MedicalSummaryBaseFragment {

    private MedicalSummaryHeaderFragment medicalSummaryHeaderFragment = null;
    private APPMedicalSummaryInterchangeFragment moduleInterchangeFragment = null;

    public  MedicalSummaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View msView = inflater.inflate(R.layout.ms_main_container_view, container, false);
        getUiControls(msView);
        return msView;
    }

    private void getUiControls(View view) {
        // Both inherited setup calls take the newly inflated view, so they must run before
        // onCreateView returns it.
        setProgressBarLayout(view);

        setCardViewBackground(getActivity(), view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPatientProfileSummary();
        // Phones get no interchange fragment here; MedicalSummaryActivity attaches its header menu
        // on phones instead.
        if(Utils.isTablet(getActivity())){
            loadModuleChange();
        }
    }

    private void loadPatientProfileSummary() {
        if (medicalSummaryHeaderFragment == null) {
            medicalSummaryHeaderFragment = new MedicalSummaryHeaderFragment();
        }
        // Replacing, not adding, keeps exactly one header in the container even if
        // onActivityCreated runs again.
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), medicalSummaryHeaderFragment, R.id.ms_profile_layout);
    }

    private void loadModuleChange() {
        if (moduleInterchangeFragment == null) {
            moduleInterchangeFragment = new APPMedicalSummaryInterchangeFragment();
        }
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), moduleInterchangeFragment, R.id.ms_module_change_button_layout);
    }

    private void callPatientSummary(){
        AppPatientSummaryFragment patientSummaryFragment = new AppPatientSummaryFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), patientSummaryFragment, R.id.module_child_fragment_view);
    }

    public void callTimeTrackingFragment(){
        // Public entry that shows time tracking directly with a new instance, without running any
        // superclass hook.
        TimeTrackingActivityContainerFragment timeTrackingFragment = new TimeTrackingActivityContainerFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), timeTrackingFragment, R.id.module_child_fragment_view);

    }
}
