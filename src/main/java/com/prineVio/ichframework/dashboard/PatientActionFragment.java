/*
 * Shows one patient's actions as a dialog. newInstance stores the patient id in the arguments, and
 * onCreateView hides the action row, shows a loading name and asks ShellWebService for the
 * patient's summary. showPatient parses the answer into a PatientClickSummary, fills in the name
 * and picture, and only then reveals the actions, so the buttons run with summary set. Each button
 * goes through act, which dismisses the dialog and calls the listener given to setCallback; the
 * record button first writes the patient into AppSharedPref.
 */
package com.prineVio.ichframework.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prineVio.ichframework.network.ShellWebService;

import org.json.JSONObject;

/**
 * The actions on one patient, over the list it was picked from: the patient's picture and name
 * (read from the server) and the buttons to open the record, write, call, video call or start a
 * conference, each handed to the {@link OnFragmentInteractionListener} with the patient.
 */
public class PatientActionFragment extends DialogFragment {

    private static final String TAG = "PatientActionFragment";
    /**
     * Argument key under which newInstance keeps the patient id, so the id survives the fragment
     * being recreated.
     */
    private static final String ARG_PATIENT_ID = "patient_id";

    /**
     * Not kept in the arguments, so it is null after the system recreates the dialog; act then
     * only dismisses.
     */
    private OnFragmentInteractionListener callback;
    private PatientClickSummary summary;
    private View actions;
    private TextView nameText;
    private ImageView patientImage;

    public static PatientActionFragment newInstance(String patientId) {
        PatientActionFragment fragment = new PatientActionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATIENT_ID, patientId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public PatientActionFragment setCallback(OnFragmentInteractionListener callback) {
        this.callback = callback;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.patient_action_fragment, container, false);
        nameText = view.findViewById(R.id.tvPatientActionName);
        patientImage = view.findViewById(R.id.ivPatientActionImage);
        actions = view.findViewById(R.id.llPatientActions);
        // Hidden until showPatient has a summary, so no button can fire while summary is still
        // null.
        actions.setVisibility(View.GONE);
        // A placeholder picture until the patient's image URL arrives.
        Utils.setDefaultProfilePic(requireContext(), patientImage);
        view.findViewById(R.id.btnPatientActionProfile).setOnClickListener(v -> openRecord());
        view.findViewById(R.id.btnPatientActionMail).setOnClickListener(v -> act(() -> callback.onFragmentInteractionMail(summary)));
        view.findViewById(R.id.btnPatientActionCall).setOnClickListener(v -> act(() -> callback.onFragmentInteractionCall(summary)));
        view.findViewById(R.id.btnPatientActionVideoCall).setOnClickListener(v -> act(() -> callback.onFragmentInteractionVideoCall(summary)));
        view.findViewById(R.id.btnPatientActionConference).setOnClickListener(v -> act(() -> callback.onFragmentInteractionConference(summary)));
        nameText.setText(R.string.network_loading);
        ShellWebService.destroy();
        // requireArguments throws when the fragment was built without newInstance.
        ShellWebService.getInstance(requireContext())
                .getPatientSummary(false, this::showPatient, requireArguments().getString(ARG_PATIENT_ID));
        return view;
    }

    private void showPatient(JSONObject response) {
        // The answer may come after the dialog has closed; with no context the views are left
        // alone.
        if (getContext() == null) {
            return;
        }
        try {
            // On failure the actions stay hidden, and the name line shows the server's message, or
            // the generic error when there was no answer.
            if (response != null && response.getInt(Constants.SUCCESS_KEY) == 1) {
                summary = new Gson().fromJson(response.getJSONObject(Constants.MESSAGE_KEY).toString(), PatientClickSummary.class);
                nameText.setText(summary.getName());
                Utils.urlLoadCircularImage(Utility.getImageLoader(getContext()), patientImage, summary.getImageUrl());
                actions.setVisibility(View.VISIBLE);
            } else {
                nameText.setText(response == null ? getString(R.string.error_retrieving_data_try_again_)
                        : response.optString(Constants.MESSAGE_KEY));
            }
        } catch (Exception e) {
            // A malformed answer is only logged; if it failed before setText, the name keeps its
            // loading text.
            LogUtils.LOGE(TAG, "showPatient() " + e.getMessage());
        }
    }

    /** The patient becomes the one the record screens show, then the record opens. */
    private void openRecord() {
        // These writes run before act, so the record screen the listener opens already reads this
        // patient.
        AppSharedPref.setDoctorPatient(requireContext(), summary.getPatientId());
        AppSharedPref.setPatientName(requireContext(), summary.getName());
        AppSharedPref.setPatientImage_small(requireContext(), summary.getImageUrl());
        AppSharedPref.setPatientAOR(requireContext(), summary.getAor());
        AppSharedPref.setPatientGender(requireContext(), summary.getGender());
        act(() -> callback.onFragmentInteractionProfile(summary));
    }

    /** Closes the popup and runs the action, when someone listens. */
    private void act(Runnable action) {
        // Dismissed first and in every case, so a tap always closes the popup even when no
        // listener is set.
        dismiss();
        if (callback != null) {
            action.run();
        }
    }

    /**
     * Told which action was picked for the patient.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionProfile(PatientClickSummary summary);

        void onFragmentInteractionMail(PatientClickSummary summary);

        void onFragmentInteractionCall(PatientClickSummary summary);

        void onFragmentInteractionVideoCall(PatientClickSummary summary);

        void onFragmentInteractionConference(PatientClickSummary summary);
    }
}
