/*
 * Hosts a segmented create/invite toggle above one child container, create_patient_layout. Each
 * tap puts a new AddPatientFragment or InvitePatientFragment into that container, and the create
 * form loads first. Because every switch builds a new instance, values typed in the previous form
 * are not carried over.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.healthtracker.view.SegmentedTab;
import com.selbevan.hcp.connect.R;

public class CreateInvitePatientContainerFragment extends PatientManagementBaseFragment {

   private RadioButton createButton,inviteButton;
   private SegmentedTab segmentedTab;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pm_create_invite_container_view, container, false);
        getUiControls(view);
        return view;

    }

    @Override
    public void getUiControls(View view) {

        createButton = (RadioButton) view.findViewById(R.id.create_btn);
        createButton.setOnClickListener(createBtnClickListener);
        inviteButton = (RadioButton) view.findViewById(R.id.invite_btn);
        inviteButton.setOnClickListener(inviteBtnClickListener);
        segmentedTab = (SegmentedTab) view.findViewById(R.id.segment_tab);
        // Tints the segmented tab with the app colour.
        segmentedTab.setTintColor(Utils.getColor(getActivity(),R.color.app_color));

        // Shows the create form before either button is tapped.
        addPatientFragment();

    }

    private View.OnClickListener createBtnClickListener = v->{

        addPatientFragment();
    };

    private View.OnClickListener inviteBtnClickListener = v->{

        invitePatientFragment();
    };

    private void addPatientFragment(){

        FragmentUtils.replaceChildFragmentWithoutStack(this, new AddPatientFragment(), R.id.create_patient_layout);
    }

    private void invitePatientFragment(){

        FragmentUtils.replaceChildFragmentWithoutStack(this, new InvitePatientFragment(), R.id.create_patient_layout);
    }
}
