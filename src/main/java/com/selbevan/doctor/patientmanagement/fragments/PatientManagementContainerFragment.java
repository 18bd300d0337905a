/*
 * Hosts the patient management module: it sets the header, loads the patient list as a child
 * fragment, starts the add-patient screen and shows an active/inactive filter dialog. A tablet
 * loads the list when the view is created and again on returning from AddPatientActivity, while a
 * phone replaces the list on every onResume. The filter choice goes straight to the list fragment
 * this container created.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.doctor.patientmanagement.activity.AddPatientActivity;
import com.selbevan.doctor.patientmanagement.interfaceclasses.AddPatientListener;
import com.selbevan.hcp.connect.R;

/*
 * PatientManagementContainerFragment.
 * Container for the patient management module: sets up the header,
 * hosts the patient list and shows the patient filter dialog.
 */
public class PatientManagementContainerFragment extends ModuleContainer implements AddPatientListener {
    AddPatientFragment addPatientFragment;
    PatientManagementListFragment patientManagementListFragment;
    /**
     * Static, set from getActivity in onCreateView and read by every tablet check, so it is shared
     * by all instances.
     */
    static Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_empty_container_view,
                container, false);
        ctx = getActivity();
        return view;
    }

    private void loadPatientListFragment() {
        // A new list fragment replaces the old one on each call, which is how the list reloads; it
        // gets this container as its add-patient listener.
        patientManagementListFragment = new PatientManagementListFragment();
        patientManagementListFragment.setAddPatientFagmentManager(this);
        FragmentUtils.replaceChildFragment(this, patientManagementListFragment, R.id.ms_fragment_view);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tablets get initHeader with a black tint and this fragment as header listener; phones
        // get setHeader with the white icon and the app color.
        if (Utils.isTablet(ctx)) {
            initHeader(R.drawable.nav_icon_patient_management, getPatientManagementTitle(), this, R.color.black);
        } else{
            setHeader(R.drawable.nav_icon_patient_management_white, getPatientManagementTitle(), getResources().getColor(R.color.app_color));
        }
        if (Utils.isTablet(ctx)) {
            loadPatientListFragment();
        }
    }

    public String getPatientManagementTitle(){
        return getModuleTitle(ctx, "patientManagement");
    }

    @Override
    public void addPatient() {
        if (Utils.isTablet(ctx)) {
            Intent intent = new Intent(getActivity(), AddPatientActivity.class);
            // Request code 100 lets onActivityResult reload the list on tablets; phones rely on
            // onResume instead.
            startActivityForResult(intent, 100);
        } else{
            Intent intent = new Intent(getActivity(), AddPatientActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the result code, including a cancel; super is not called.
        if (requestCode==100 && Utils.isTablet(ctx)){
           loadPatientListFragment();
        }
    }

    @Override
    public void filterPatients() {
        showFilterDiolog();
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(),view,"patientManagement");
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(getActivity(),view,"patientManagement");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On phones each resume replaces the list fragment, so coming back from AddPatientActivity
        // loads it anew.
        if (!Utils.isTablet(ctx))
            loadPatientListFragment();
    }

    private void showFilterDiolog() {
        showCustomDeleteDialog(ctx);

    }

    private boolean selectedFilter;
    private CustomizeAlertDialog customizeAlertDialog;

    /**
     * Each call inflates a new filter dialog, and each radio button applies its filter and closes
     * it. The preselected button is read from the list fragment, so this relies on
     * loadPatientListFragment having run: Active is checked when the list has no adapter yet or
     * its selectedPatientFilter is true, Inactive otherwise.
     */
    private void showCustomDeleteDialog(Context c) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.pm_filter_patient_layout, null, false);
        customizeAlertDialog = new CustomizeAlertDialog(c, dialogView);
        RadioButton activatedRadio = (RadioButton)dialogView.findViewById(R.id.radioButtonActive);
        RadioButton reactivateRadio = (RadioButton)dialogView.findViewById(R.id.radioButtonInactive);
        dialogView.findViewById(R.id.radioButtonActive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivePatient(true);
                dismissFilterDlg();
            }
        });
        dialogView.findViewById(R.id.radioButtonInactive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivePatient(false);
                dismissFilterDlg();
            }
        });
        customizeAlertDialog.show();
        if (patientManagementListFragment.mAdapter==null || patientManagementListFragment.selectedPatientFilter){
            activatedRadio.setChecked(true);
        } else reactivateRadio.setChecked(true);
    }

    private void dismissFilterDlg() {
        // Dismisses only a dialog that exists and is showing, so a second tap does nothing.
        if (customizeAlertDialog != null && customizeAlertDialog.isShowing()){
            customizeAlertDialog.dismiss();
        }
    }

    private void getActivePatient(boolean isActive) {
        // Does nothing if no list fragment has been loaded.
        if (patientManagementListFragment!=null) {
            patientManagementListFragment.getFilterPatientList(isActive);
        }

    }
}
