/*
 * Password-reset screen hosted in LoginActivity. The user enters an email, isValidate checks it
 * locally, and a reset request goes out through UserWebService. The reply arrives in
 * resetPassCallback, which shows the server message in a toast. On success the callback closes the
 * screen through removeFragment, the same path the back-to-sign-in link takes. mContext is
 * captured in onCreateView and cast to LoginActivity, so the fragment depends on that host.
 */
package com.selbevan.doctor.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.hcp.connect.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {
    private EditText etEmail;
    private TextView btnResend;
    /**
     * Host activity captured in onCreateView; the callbacks use it for toasts and cast it to
     * LoginActivity.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgotpassword, container, false);
        mContext = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        etEmail = view.findViewById(R.id.et_email_id_forgot);
        btnResend = view.findViewById(R.id.btn_resend);
        btnResend.setOnClickListener(this);
        TextView tvBackSignIn = view.findViewById(R.id.tv_back_sign_in);
        tvBackSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });
    }

    /**
     * This listener is registered only on btnResend, so the view id needs no check.
     */
    @Override
    public void onClick(View view) {
        callForgotPasswordApi();
    }

    private void callForgotPasswordApi() {
        LoginActivity mActivity = (LoginActivity) mContext;
        if (isValidate()) {
            UserWebService.destroy();
            // isValidate checked the untrimmed text, while the request sends the trimmed email.
            UserWebService.getInstance(mContext).forgotPassword(false, resetPassCallback, etEmail.getText().toString().trim(), mContext);
        }
    }

    private WebServiceV2.WebServiceCallback resetPassCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            LoginActivity mActivity = (LoginActivity) mContext;
            if (response != null) {
                try {
                    // SUCCESS_KEY equal to 1 with a message shows the message and closes the
                    // screen; 1 without a message does nothing.
                    if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                        if (response.has(Constants.MESSAGE_KEY)) {
                            Toast.makeText(mContext, response.getString(Constants.MESSAGE_KEY),
                                    Toast.LENGTH_LONG).show();
                            removeFragment();
                        }
                    } else if (response.has(Constants.SUCCESS_KEY) &&
                            response.getInt(Constants.SUCCESS_KEY) == 0) {
                        if (response.has(Constants.MESSAGE_KEY)) {
                            Toast.makeText(mContext, response.getString(Constants.MESSAGE_KEY),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A missing SUCCESS_KEY or any other value falls back to the generic retry
                        // toast.
                        Toast.makeText(mContext, R.string.error_retrieving_data_try_again_,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A field of the wrong type is only logged, and no toast is shown.
                    e.printStackTrace();
                }
            } else {
                if (mActivity != null) {
                    // Only the null-response branch hides the host's progress overlay.
                    mActivity.hideProgressBar();
                }
                Toast.makeText(mContext, R.string.error_retrieving_data_try_again_,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private boolean isValidate() {
        // Empty text and a malformed address each get their own toast. A whitespace-only entry
        // passes this empty check and is left to isValidEmail.
        if (etEmail.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.please_enter_email_id, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!Utils.isValidEmail(etEmail.getText().toString())) {
            Toast.makeText(mContext, R.string.please_enter_valid_email_id, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void removeFragment() {
        // A late answer finds the fragment already gone (the user went back to sign-in first).
        if (!isAdded()) {
            return;
        }
        LoginActivity mActivity = (LoginActivity) mContext;
        if (mActivity != null) {
            // Brings back the login form in the host before this fragment is removed.
            mActivity.visibleLoginSection();
        }
        // commit() schedules the removal; if the back stack holds any entries, the top one is
        // popped as well.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
