/*
 * Collects a doctor's details in an access-request form and sends them to the server. Country
 * names and dial codes load asynchronously into a spinner, and each selection updates the chosen
 * code and the country label. Pressing the request button runs the field checks, and only if they
 * all pass builds an AccessRequestModel and posts it with accessRequestCallback as the reply
 * handler. A success reply and the sign-in link both pop the back stack and show the login
 * section, so the host must be a LoginActivity because the context is cast to it.
 */
package com.selbevan.doctor.login;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.country.Country;
import com.selbevan.doctor.country.CountryAdapter;
import com.selbevan.doctor.country.CountryCodeAsyncTask;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.doctor.login.model.AccessRequestModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private EditText etFirstName, etLastName, etEmail, etHospital, etPhone;
    private TextView btnRequestAccess, tvCountry, tvSignIn;
    private Spinner mSpinner;
    private CountryAdapter mAdapter;
    private String selectedCountryCode,selectedCountryname;
    /**
     * Handed to CountryCodeAsyncTask as the country store it works with.
     */
    private SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();
    /**
     * Cleared in onItemSelected when it no longer starts with the newly chosen dial code.
     */
    private String mLastEnteredPhone;
    /**
     * Spinner position applied once the list loads; it keeps this starting value when no loaded
     * country name equals Constants.DEFUALT_COUNTRY.
     */
    private int selectedCountryIndex = 222;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        // Set before initViews because initCodes and the CountryAdapter both take this context.
        mContext = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initCodes();
        etFirstName = view.findViewById(R.id.regFirstName);
        etLastName = view.findViewById(R.id.regLastName);
        etPhone = view.findViewById(R.id.regPhone);
        etEmail = view.findViewById(R.id.regEmail);
        tvCountry = view.findViewById(R.id.regCountry);
        etHospital = view.findViewById(R.id.regHospital);
        btnRequestAccess = view.findViewById(R.id.buttonRegister);
        btnRequestAccess.setOnClickListener(this);
        tvSignIn = view.findViewById(R.id.tv_signIn);
        mSpinner = view.findViewById(R.id.spinner);
        // The listener is what fills selectedCountryCode and selectedCountryname, so the label and
        // the phone prefix follow the spinner.
        mSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
        mAdapter = new CountryAdapter(mContext);
        mSpinner.setAdapter(mAdapter);
        tvSignIn.setOnClickListener(this);
    }

    private void initCodes() {
        final CountryCodeAsyncTask task = new CountryCodeAsyncTask(mCountriesMap, mContext);
        task.getAllCountryCode(new CountryCodeAsyncTask.CountryCodeCallback() {
            @Override
            public void onCountryCodeReceived(ArrayList<Country> countries, final int orientation) {
                // Stops at the first name match, e.g. a match at position 5 sets
                // selectedCountryIndex to 5 and remembers that name.
                for (int i = 0; i < countries.size(); i++) {
                    if (countries.get(i).getName().equals(Constants.DEFUALT_COUNTRY)) {
                        selectedCountryIndex = i;
                        selectedCountryname = countries.get(i).getName();
                        break;
                    }
                }
                mAdapter.addAll(countries);
                // A positive orientation value from the task is applied as an immediate selection;
                // zero or less leaves the selection alone.
                if (orientation > 0) {
                    mSpinner.setSelection(orientation);
                }
                // Posting defers this until after the callback returns and the new items are in
                // the adapter, so the default-country position wins over any orientation selection
                // made above.
                mSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        mSpinner.setSelection(selectedCountryIndex);
                        tvCountry.setText(selectedCountryname);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signIn:
                removeFragment();
                break;
            case R.id.buttonRegister:
                // The API is reached only when every check passes; a failed check has already
                // shown its toast.
                if (validation()) {
                    callAccessRequestApi();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a long toast and
     * returns false. The phone check counts characters, so "98765" (length 5) fails and any ten or
     * more characters pass. The country check reads the label that the spinner listener fills.
     */
    private boolean validation() {
        if (etFirstName.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.please_enter_first_name, Toast.LENGTH_LONG).show();
            return false;
        } else if (etLastName.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.please_enter_last_name, Toast.LENGTH_LONG).show();
            return false;
        } else if (etPhone.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.please_enter_mobile_number, Toast.LENGTH_LONG).show();
            return false;
        } else if (etPhone.getText().toString().length() < 10) {
            Toast.makeText(mContext, R.string.number_should_be_ten_digit, Toast.LENGTH_LONG).show();
            return false;
        } else if (etEmail.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.please_enter_email_id, Toast.LENGTH_LONG).show();
            return false;
        }else if (!Utils.isValidEmail(etEmail.getText().toString())) {
                Toast.makeText(mContext, R.string.please_enter_valid_email_id, Toast.LENGTH_LONG).show();
            return false;
        } else if (tvCountry.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.Please_enter_country, Toast.LENGTH_LONG).show();
            return false;
        } else if (etHospital.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.please_enter_hospital_clinic, Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private void callAccessRequestApi() {
        LoginActivity act = (LoginActivity) mContext;
        // Null when the fragment had no activity at creation; nothing is sent then.
        if (act != null) {
            DoctorPatientWebService.destroy();
            AccessRequestModel accessRequestModel = new AccessRequestModel();
            accessRequestModel.setFirstName(etFirstName.getText().toString());
            accessRequestModel.setLastName(etLastName.getText().toString());
            accessRequestModel.setCountry(tvCountry.getText().toString());
            accessRequestModel.setEmail(etEmail.getText().toString());
            // The dial code is prefixed without a separator, e.g. code "44" and number
            // "7700900123" give "447700900123".
            accessRequestModel.setPhone(selectedCountryCode + etPhone.getText().toString());
            accessRequestModel.setCountry(tvCountry.getText().toString());
            accessRequestModel.setHospital(etHospital.getText().toString());
            // The reply arrives in accessRequestCallback.
            DoctorPatientWebService.getInstance(mContext).postRequestAccess(false, accessRequestCallback, mContext, accessRequestModel);
        }
    }

    /**
     * Used both by the sign-in link and after a successful request: pops the top back-stack entry
     * only when there is one, then asks the host to show its login section.
     */
    private void removeFragment() {
        LoginActivity activity = (LoginActivity) mContext;
        // requireNonNull throws NullPointerException if the fragment is detached when this runs.
        if (Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (activity != null) {
            activity.visibleLoginSection();
        }
    }

    private WebServiceV2.WebServiceCallback accessRequestCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            LoginActivity activity = (LoginActivity) mContext;
            // Replies that arrive after the fragment is detached are dropped, so no toast or
            // back-stack change happens for a fragment that is gone.
            if (!isAdded())
                return;

            if (responseObj != null) {
                try {
                    // A success value of 1 confirms and closes the form; any other value hides the
                    // host's progress bar and shows an error toast.
                    if (responseObj.getInt(Constants.SUCCESS_KEY) == 1) {
                        Toast.makeText(mContext, R.string.request_received, Toast.LENGTH_SHORT).show();
                        removeFragment();
                    } else {
                        if (activity != null) {
                            activity.hideProgressBar();
                        }
                        Toast.makeText(mContext, R.string.error_retrieving_data_try_again_,
                                Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    // Reached when the success key is missing or not an int: the progress bar is
                    // hidden but no toast is shown.
                    if (activity != null) {
                        activity.hideProgressBar();
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    // Other failures, such as in the success branch, use the inherited
                    // hideProgressBar instead of the host's.
                    hideProgressBar();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The adapter holds Country items, so the cast matches what addAll put in.
            final Country country = (Country) mSpinner.getItemAtPosition(position);
            selectedCountryCode = country.getCountryCodeStr();
            selectedCountryname = country.getName();
            tvCountry.setText(selectedCountryname);
            if (mLastEnteredPhone != null) {
                // E.g. a stored "+91..." number is cleared when the user switches to a country
                // whose code is "+1".
                if (!mLastEnteredPhone.startsWith(country.getCountryCodeStr())) {
                    mLastEnteredPhone = null;
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

}
