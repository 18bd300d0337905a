/*
 * Shows the signed-in provider's e-mail and phone and saves edits to them. Creating the view shows
 * the progress bar and requests the profile with the session token; onProfile hides the bar and
 * fills both fields. The save button runs save, which checks the e-mail, shows the bar again and
 * sends both values trimmed; onSaved reports the outcome in a toast. Both callbacks return at once
 * when the view is gone, so they never touch detached fields.
 */
package com.selbevan.doctor.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.navigation.header.BaseFragment;
import com.prineVio.ichframework.network.DoctorProfileWebService;
import com.selbevan.doctor.profile.model.DoctorPersonalInfoResponse;
import com.selbevan.doctor.profile.model.PersonalInfoModel;
import com.selbevan.hcp.connect.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The provider's contact information (e-mail and phone), read from the profile and saved back;
 * the e-mail must be valid.
 */
public class DoctorContactInfomationFragment extends BaseFragment {

    private EditText etEmail;
    private EditText etPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_contact_info, container, false);
        setProgressBarLayout(view);
        etEmail = view.findViewById(R.id.contact_email);
        etPhone = view.findViewById(R.id.contact_phone);
        view.findViewById(R.id.saveChanges).setOnClickListener(v -> save());
        showProgressBar();
        DoctorProfileWebService.destroy();
        // Runs on every view creation, so returning to this screen reloads the server's values
        // over any unsaved edits.
        DoctorProfileWebService.getInstance(getActivity()).getDocProfileHistory(false, this::onProfile,
                UserPreference.getSessionToken(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only on phones, where MyDoctorProfileContainerActivity adds the toolbar view with id
        // backText; on tablets no such title is set.
        if (!Utils.isTablet(getActivity())) {
            ((TextView) getActivity().findViewById(R.id.backText)).setText(R.string.app_contact_information);
        }
    }

    private void onProfile(JSONObject response) {
        if (getView() == null) {
            return;
        }
        hideProgressBar();
        // A missing reply and a success value other than 1 both give the same generic toast and
        // leave the fields empty.
        if (response == null || response.optInt(Constants.SUCCESS_KEY) != 1) {
            Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            return;
        }
        // Gson parses the whole reply, and the profile sits under its "message" key.
        PersonalInfoModel profile = new Gson().fromJson(response.toString(), DoctorPersonalInfoResponse.class).getMessage();
        etEmail.setText(profile.getEmail());
        etPhone.setText(profile.getPhone());
    }

    private void save() {
        String email = etEmail.getText().toString().trim();
        // Only the trimmed e-mail is checked; the phone is sent as typed, trimmed, and may be
        // empty.
        if (!Utils.isValidEmail(email)) {
            Toast.makeText(getActivity(), R.string.please_enter_valid_email_id, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> contact = new HashMap<>();
        // The body holds just these two keys; the other profile values are not sent from this
        // screen.
        contact.put("email", email);
        contact.put("phone", etPhone.getText().toString().trim());
        showProgressBar();
        DoctorProfileWebService.destroy();
        DoctorProfileWebService.getInstance(getActivity()).putPersonalInfo(false, this::onSaved, contact,
                UserPreference.getSessionToken(getActivity()));
    }

    private void onSaved(JSONObject response) {
        if (getView() == null) {
            return;
        }
        hideProgressBar();
        if (response == null) {
            Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
        } else if (response.optInt(Constants.SUCCESS_KEY) == 1) {
            Toast.makeText(getActivity(), R.string.updated, Toast.LENGTH_SHORT).show();
        } else {
            // On a failure the server's own message is shown instead of the generic one.
            Toast.makeText(getActivity(), response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_SHORT).show();
        }
    }
}
