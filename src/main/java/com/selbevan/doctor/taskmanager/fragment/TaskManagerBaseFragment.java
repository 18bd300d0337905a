/*
 * Base fragment for task manager screens that shows and hides a shared progress bar layout,
 * preselects spinner entries and opens a patient action popup. A mail action from the popup starts
 * the inbox compose screen for that patient. A profile action pushes the medical summary fragment
 * onto the main container on tablets, or starts the medical summary activity otherwise. The pushed
 * fragment gets a back action that rebuilds the navigation drawer and menu icon and, on tablets,
 * pops the back stack. The popup, tablet checks and activity casts all read the public context
 * field, so it must be set before these paths run.
 */
package com.selbevan.doctor.taskmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.dashboard.PatientActionFragment;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.doctor.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.hcp.connect.R;

import java.util.HashMap;
import java.util.List;

public class TaskManagerBaseFragment extends BaseFragment {
    public Context context;
    LinearLayout progressBarLayout;

    /**
     * Popup callback: only the mail and profile actions do anything, and call, conference and
     * video call are left empty.
     */
    private PatientActionFragment.OnFragmentInteractionListener PatientPopupCallback
            = new PatientActionFragment.OnFragmentInteractionListener() {
        @Override
        public void onFragmentInteractionMail(PatientClickSummary model) {
            // Builds the compose payload from the patient's name, the patient id and the
            // "doc_compose" action, and passes it as one map under "msg_data".
            HashMap<String, String> prop_inbox = new HashMap<>();
            prop_inbox.put("toName", model.getName());
            prop_inbox.put("action", "doc_compose");
            prop_inbox.put("to", model.getPatientId());

            Intent newIntent = new Intent(context, InboxComposeActivity.class);
            newIntent.putExtra("msg_data", prop_inbox);
            startActivity(newIntent);
        }

        @Override
        public void onFragmentInteractionCall(PatientClickSummary model) {
        }

        @Override
        public void onFragmentInteractionProfile(PatientClickSummary model) {
            // The model is not passed to either screen. Tablets replace content inside the current
            // activity, and phones open a separate activity.
            Boolean isTablet = Utils.isTablet(context);
            if (isTablet) {
                pushMadicalSummaryModule();
            } else {
                Intent intent = new Intent(context, MedicalSummaryActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onFragmentInteractionConference(PatientClickSummary model) {
        }

        @Override
        public void onFragmentInteractionVideoCall(PatientClickSummary model) {
        }
    };
    /**
     * Handed to the medical summary fragment in pushMadicalSummaryModule, so pressing back there
     * undoes that push.
     */
    private ModuleContainer.HeaderBackActionCallback backAction = new ModuleContainer.HeaderBackActionCallback() {
        @Override
        public void onBackAction() {
            LogUtils.LOGD("dashboard_log", "PatientListFragment :: Back pressed.");
            resetNavigationAction();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View ret = super.onCreateView(inflater, container, savedInstanceState);
        return ret;
    }

    @Override
    public void setProgressBarLayout(View layout) {
        // If the layout has no common_layout view, the field is null and showProgressBar and
        // hideProgressBar then do nothing.
        progressBarLayout = (LinearLayout) layout.findViewById(R.id.common_layout);
    }

    @Override
    public void showProgressBar() {
        // The null check makes this a no-op until setProgressBarLayout has run. The visibility
        // check skips setting a state that is already current.
        if (progressBarLayout != null)
            if ((!(progressBarLayout.getVisibility() == View.VISIBLE))) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
    }

    @Override
    public void hideProgressBar() {
        if (progressBarLayout != null)
            if ((!(progressBarLayout.getVisibility() == View.GONE))) {
                progressBarLayout.setVisibility(View.GONE);
            }
    }


    /**
     * Matches selectedItem case-insensitively and selects pos + 1, so spinner entry 0 sits before
     * the values. For example, values [A, B, C] with "b" give pos 1 and select entry 2, while no
     * match, including a null selectedItem, leaves pos -1 and selects entry 0. Any exception, such
     * as a null list, is printed and swallowed.
     */
    public void setSpinner(Spinner spinner, List<String> values, String selectedItem) {
        try {
            int pos = -1;
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equalsIgnoreCase(selectedItem)) {
                    pos = i;
                    break;
                }
            }
            spinner.setSelection(pos + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null id shows nothing. Otherwise the id is stored in shared preferences before the dialog
     * is shown, and the fragment must be attached because getActivity is used.
     */
    public void showPatientProfilePopup(String patientId) {
        if (patientId == null)
            return;

        AppSharedPref.setDoctorPatient(context, patientId);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        PatientActionFragment dialogFragment = PatientActionFragment.newInstance(patientId);
        dialogFragment.setCallback(PatientPopupCallback);
        dialogFragment.show(manager, "popup");
    }


    /**
     * Casts context to DoctorAppContainer. If that or any later step throws, the error is only
     * logged and nothing is pushed.
     */
    private void pushMadicalSummaryModule() {
        try {
            FragmentActivity activity = (FragmentActivity) context;
            DoctorAppContainer mainContainer = (DoctorAppContainer) activity;

            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            MedicalSummaryContainerFragment fragment = new MedicalSummaryContainerFragment();
            fragment.enableBackAction(toolbar, activity, backAction, R.drawable.icon_back_till);
            Utils.pushOnMainContainer(mainContainer.getSupportFragmentManager(),
                    R.id.container, fragment);
        } catch (Exception e) {
            LogUtils.LOGE("PatientManagementListFragment", "pushMadicalSummaryModule() ::  " + e
                    .getMessage());
        }
    }

    /**
     * Reseting Navigation bar action.
     */
    private void resetNavigationAction() {
        // Does nothing unless the host is DoctorAppContainer. The pop happens only on tablets, the
        // only case where pushMadicalSummaryModule pushed a fragment.
        FragmentActivity activity = getActivity();
        if (activity instanceof DoctorAppContainer) {
            DoctorAppContainer mainActivity = (DoctorAppContainer) activity;
            mainActivity.setupNavigationDrawer();
            mainActivity.setMenuIcon();
            if (Utils.isTablet(context)) {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    }
}
