/*
 * Lets a signed-in provider change the password in a dialog. The button runs changePassword, which
 * checks the three fields in a fixed order and shows only the first failure, on its own field.
 * Only when every check passes does it post the current and new password with the session token.
 * The reply goes to onChanged, which toasts the server's message whatever the outcome; on success
 * it updates the stored user and closes the dialog, and on failure the dialog stays open for
 * another try.
 */
package com.selbevan.doctor.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.selbevan.hcp.connect.R;

import org.json.JSONObject;

/**
 * The provider's change of password, from the profile: the current password, the new one twice,
 * checked as the login's reset dialog does (8 to 20 characters, digits and letters, the same
 * twice); the server checks the current one.
 */
public class ChangePasswordFragment extends DialogFragment {

    private EditText etCurrentPassword;
    private EditText etPassword;
    private EditText etConfirmPassword;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the login's reset-password layout, so the fields and the button keep that
        // layout's ids.
        View view = inflater.inflate(R.layout.login_reset_password, container, false);
        getDialog().setTitle(R.string.Reset_your_password);
        ((TextView) view.findViewById(R.id.resetText)).setText(R.string.password_subtitle);
        etCurrentPassword = view.findViewById(R.id.etCurrentPassword);
        etPassword = view.findViewById(R.id.etPassword);
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword);
        view.findViewById(R.id.loginButton).setOnClickListener(v -> changePassword());
        return view;
    }

    private void changePassword() {
        String current = etCurrentPassword.getText().toString();
        String password = etPassword.getText().toString();
        String confirm = etConfirmPassword.getText().toString();
        // The checks run top to bottom and stop at the first failure. The trims make a blank-only
        // entry count as empty, but the length, digit and match checks use the untrimmed text.
        if (current.trim().isEmpty()) {
            etCurrentPassword.setError(getString(R.string.please_enter_current_password));
        } else if (password.trim().isEmpty()) {
            etPassword.setError(getString(R.string.enter_password));
        } else if (password.length() < 8 || password.length() > 20 || Utils.getNumberDigits(password) == password.length()) {
            etPassword.setError(getString(R.string.password_length));
        } else if (Utils.getNumberDigits(password) == 0) {
            etPassword.setError(getString(R.string.password_number));
        } else if (TextUtils.isEmpty(confirm.trim())) {
            etConfirmPassword.setError(getString(R.string.enter_confirm_password));
        } else if (!confirm.equals(password)) {
            etConfirmPassword.setError(getString(R.string.password_mismatch));
        } else {
            UserWebService.destroy();
            // The lambda captures the password as it was at the click, so later edits of the field
            // do not change what onChanged stores.
            UserWebService.getInstance(requireContext()).postResetPassword(true, response -> onChanged(response, password),
                    current, password, UserPreference.getSessionToken(requireContext()));
        }
    }

    /** On success the saved password of the login screen, if any, becomes the new one. */
    private void onChanged(JSONObject response, String password) {
        // The reply can arrive after the dialog is gone, and requireContext would then throw.
        if (!isAdded()) {
            return;
        }
        if (response == null) {
            Toast.makeText(requireContext(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(requireContext(), response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_SHORT).show();
        // Only a success value of 1 closes the dialog; any other value leaves it open with the
        // server's message shown.
        if (response.optInt(Constants.SUCCESS_KEY) == 1) {
            UserModel user = UserPreference.getUserData(requireContext());
            // A null password means the login screen kept none, so none is stored now either.
            if (user.getPassword() != null) {
                user.setPassword(password);
                UserPreference.setUserData(requireContext(), user);
            }
            dismiss();
        }
    }
}
