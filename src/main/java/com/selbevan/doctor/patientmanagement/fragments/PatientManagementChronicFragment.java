/*
 * Opens the inherited chronic-conditions picker for the add-patient flow and swaps the screen
 * title while it is shown.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.os.Bundle;

import com.prineVio.ichframework.medicalsummary.edit.fragments.BaseChronicConditionsFragment;
import com.prineVio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

/*
 * PatientManagementChronicFragment
 * UI elements for showing the PatientManagement chronic list
 */
public class PatientManagementChronicFragment extends BaseChronicConditionsFragment {



    public static PatientManagementChronicFragment newInstance(String primaryDiseaseID, ArrayList<LookupModel> conditions, DiagnosisEditListener listener, String from) {
        PatientManagementChronicFragment fragment = new  PatientManagementChronicFragment();
        // The listener goes into an inherited static field, not the Bundle, so it is shared by
        // every instance and the latest call wins.
        mListner = listener;
        Bundle args = new Bundle();
        args.putString("primaryDisease", primaryDiseaseID);
        // isFromAddPatient is stored as the string "true", not a boolean.
        args.putString("isFromAddPatient", "true");
        args.putSerializable("conditions", conditions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleName(getString(R.string.comorbid_conditions),getActivity(),true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching puts back the add-patient title that onResume replaced.
        setTitleName(getString(R.string.add_patient),getActivity(),true);
    }
}
