/*
 * Collects a new patient's details in a form and posts them to the patient-management web service.
 * getUiControls binds the views, fills the time-zone spinner and starts the asynchronous
 * country-code load. Click listeners record gender, switch between email and phone login and open
 * the image picker or the secondary-disease dialog. saveChanges checks each field in turn and
 * stops at the first failure, or else builds a key/value map and posts it. saveCallback then
 * returns to the list or shows the server's message.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.country.Country;
import com.selbevan.doctor.country.CountryAdapter;
import com.selbevan.doctor.country.CountryCodeAsyncTask;
import com.selbevan.doctor.patientmanagement.interfaceclasses.SecondaryDiseaseInterface;
import com.selbevan.doctor.patientmanagement.utils.PatientProfileImageHelper;
import com.selbevan.doctor.patientmanagement.webservice.PatientManagementWebService;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPatientFragment extends InviteCreateCommonFragment implements SecondaryDiseaseInterface{

    private ImageView profileImage;
    private EditText emergencyContactEt, emergencyCellEt, confirmPasswordEt, passwordEt, etMail;
    private RadioButton emailBtn, phoneBtn;

    private CheckBox checkBoxPassRequire;
    private CountryAdapter mAdapter;
    /**
     * mLastEnteredPhone is read when a country is chosen, and a stored number that already starts
     * with the new code keeps the selection handler from resetting it.
     */
    private String selectedCountryCode,selectedCountryName,mLastEnteredPhone;
    private LinearLayout  ll_mobile_container,ll_container_email,ll_container_mobile;
    private Spinner countrySpinner;

    private boolean isImageReady = false;
    private EditText mobilePhoneEt;
    private EditText screen_name_et;
    private Spinner timeZoneSpinner;
    private PatientProfileImageHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pm_add_patient_screen_view, container, false);

        getUiControls(view);

        return view;

    }

    /**
     * Stays the country index chosen by default when no loaded country's name matches
     * Constants.DEFUALT_COUNTRY.
     */
    private int selectedCountryIndex = 222;
    private TextView secondaryDiseaseTextView;

    @Override
    public void getUiControls(View view) {
        super.getUiControls(view);
        // context has to be set here, before CountryAdapter is built and before any listener or
        // saveChanges reads it.
        context = getActivity();


        final RadioButton male = (RadioButton) view.findViewById(R.id.male);
        final RadioButton female = (RadioButton) view.findViewById(R.id.female);

        male.setOnClickListener(maleClickListener);
        female.setOnClickListener(femaleClickListener);

         checkBoxPassRequire = (CheckBox) view.findViewById(R.id.checkBoxPassRequire);

        // Defaults to checked, so requirePasswordChange is sent as true unless the user unticks
        // the box.
        checkBoxPassRequire.setChecked(true);

        ll_mobile_container = (LinearLayout) view.findViewById(R.id.ll_mobile_container);
        ll_container_email = (LinearLayout) view.findViewById(R.id.ll_container_email);
        ll_container_mobile = (LinearLayout) view.findViewById(R.id.ll_container_mobile);

        etMail = (EditText) view.findViewById(R.id.et_mail);
        countrySpinner = (Spinner) view.findViewById(R.id.country_spinner);
        mAdapter = new CountryAdapter(context);
        countrySpinner.setAdapter(mAdapter);
        countrySpinner.setOnItemSelectedListener(mOnItemSelectedListener);
        secondaryDiseaseTextView = (TextView) view.findViewById(R.id.secondaryDiseaseTextView);
        secondaryDiseaseTextView.setOnClickListener(secondaryDiseaseClickListener);


        RelativeLayout profileImageLayout = (RelativeLayout) view.findViewById(R.id.patientImageLayout);
        profileImage = (ImageView) view.findViewById(R.id.iv_patient);

        screen_name_et = (EditText)view.findViewById(R.id.screen_name_et);


        passwordEt = (EditText) view.findViewById(R.id.password);
        confirmPasswordEt = (EditText) view.findViewById(R.id.confirmPasswordEt);

        medicalRecordNoEt = (EditText) view.findViewById(R.id.medicalRecordNoEt);
        mobilePhoneEt = (EditText) view.findViewById(R.id.mobilePhoneEt);
        emergencyContactEt = (EditText) view.findViewById(R.id.emergencyContactEt);
        emergencyCellEt = (EditText) view.findViewById(R.id.emergencyCellEt);


        emailBtn = (RadioButton) view.findViewById(R.id.email);
        emailBtn.setOnClickListener(emailClickListener);
        phoneBtn = (RadioButton) view.findViewById(R.id.phoneNumber);
        phoneBtn.setOnClickListener(phoneClickListener);

        timeZoneSpinner = (Spinner) view.findViewById(R.id.timeZoneSpinner);
        timeZoneSpinner.setOnTouchListener(touchListener);
        // Must run after timeZoneSpinner is bound, since it fills and selects that spinner.
        getTimeZone();

        profileImageLayout.setOnClickListener(profileImageChangeListener);

        // Runs after mAdapter is attached to countrySpinner, because the load callback adds the
        // countries to that adapter and selects a row.
        initCodes();


    }


    /**
     * Passed to CountryCodeAsyncTask when the country codes load.
     */
    private final SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();


    @Override
    protected void saveChanges() {

        String userName = "";

        // The login name depends on the chosen mode: email mode needs a valid address in
        // userNameEt, and phone mode joins the selected country code to the trimmed number. With
        // code 44 and " 12345 " the name becomes 4412345. If neither button is checked, the name
        // stays empty.
        if (emailBtn.isChecked()) {
            if (userNameEt.getText().toString().isEmpty()) {
                userNameEt.setError(context.getString(R.string.pm_invalid_username));
                userNameEt.setFocusable(true);
                userNameEt.requestFocus();
                return;
            } else if (!isValidEmail(userNameEt.getText().toString())) {
                userNameEt.setError(context.getString(R.string.pm_invalid_username));
                userNameEt.setFocusable(true);
                userNameEt.requestFocus();
                return;
            } else {
                userName = userNameEt.getText().toString();
            }
        } else if (phoneBtn.isChecked()) {
            if (etPhone.getText().toString().isEmpty()) {
                etPhone.setError(context.getString(R.string.pm_invalid_username));
                etPhone.setFocusable(true);
                etPhone.requestFocus();
                return;
            } else {
                userName = selectedCountryCode+etPhone.getText().toString().trim();
            }
        }

        String nickName = screen_name_et.getText().toString();

        // An empty screen name falls back to the login name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = userName;
        }

        // Checks run in order and each failure marks the field or shows a toast, then returns
        // before any request is built. So at most one error shows per attempt.
        if (!Utils.isPasswordValid(passwordEt.getText().toString().trim())) {
            showError(passwordEt, context.getString(R.string.password_length));
            return;
        } else if (passwordEt.getText().toString().trim().isEmpty()) {
            showError(passwordEt, context.getString(R.string.password_length));
            return;
        } else if (confirmPasswordEt.getText().toString().isEmpty()) {
            showError(confirmPasswordEt, context.getString(R.string.enter_confirm_password));
            return;
        } else if (!passwordEt.getText().toString().equals(confirmPasswordEt.getText().toString())) {
            showError(confirmPasswordEt, context.getString(R.string.pm_invalid_conf_pass));
            return;
        } else if (!validateValue(firstNameEt)) {
            showError(firstNameEt, context.getString(R.string.pm_invalid_first_name));
            return;
        } else if (!validateValue(lastNameEt)) {
            showError(lastNameEt, context.getString(R.string.pm_invalid_last_name));
            return;
        } else if (gender == null) {
            Toast.makeText(context, getString(R.string.pm_invalid_gender), Toast.LENGTH_SHORT).show();
            return;
        } else if (primaryDiseaseSpinner.getSelectedItem() == null) {
            Toast.makeText(context, getString(R.string.pm_choose_primary_disease), Toast.LENGTH_SHORT).show();
            return;
        } else if (accountId.isEmpty()) {
            Toast.makeText(context, getString(R.string.pm_choose_account), Toast.LENGTH_SHORT).show();
            return;
        } else if (providerSpinner.getSelectedItem() == null) {
            Toast.makeText(context, getString(R.string.pm_choose_provider), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each entry becomes a field of the posted patient record, and the keys are the names the
        // service receives.
        HashMap<String, Object> map = new HashMap<>();
        map.put("firstName", firstNameEt.getText().toString());


        // isImageReady turns true once the image area is tapped, which adds the media type to the
        // request.
        if(isImageReady){
            map.put("mediaType","patientImage");
        }

        map.put("lastName", lastNameEt.getText().toString());
        map.put("userName", userName);
        map.put("nickName", nickName);
        map.put("password", Utils.md5(passwordEt.getText().toString()));
        map.put("sex", gender);
        map.put("primaryDisease", chronicListKeyMap.get(primaryDiseaseSpinner.getSelectedItem().toString()));
        JSONObject oncologist = new JSONObject();
        try {
            // Spinner position minus one indexes chronicIdList, so row 3 reads entry 2. The same
            // id goes to both "oncologist" and "provider".
            oncologist.put("id", chronicIdList.get(providerSpinner.getSelectedItemPosition() - 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put("oncologist", oncologist);
        map.put("provider", chronicIdList.get(providerSpinner.getSelectedItemPosition() - 1));
        map.put("medicalRecordNumber", medicalRecordNoEt.getText().toString());
        map.put("cellPhone", mobilePhoneEt.getText().toString());
        map.put("emergencyCellPhone", emergencyCellEt.getText().toString());
        map.put("emergencyContact", emergencyContactEt.getText().toString());
        map.put("emailAddress", etMail.getText().toString());


        // An empty date of birth is sent as an empty string rather than passed to the date
        // converter.
        if (dateOfBirth.getText() != null && dateOfBirth.getText().length() > 0) {
            map.put("birthDate", DateUtils.convertYYYY_MM_DDToServerFormat(dateOfBirth.getText().toString()));
        } else {
            map.put("birthDate", "");
        }


        map.put("programs", programJSONArray);

        map.put("requirePasswordChange", checkBoxPassRequire.isChecked());
        map.put("pid", patientIdEt.getText().toString().trim());

        // If the device zone was not in the list, this is the spinner's leading entry.
        map.put("timezoneName",timeZoneSpinner.getSelectedItem().toString());

        JSONArray diseaseJSONArray = new JSONArray();
        // Copies the selected secondary-condition keys in their stored order.
        for (int i = 0; i < selectedAdditionalConditionKey.size(); i++) {
            diseaseJSONArray.put(selectedAdditionalConditionKey.get(i));
        }
        map.put("secondaryDisease",diseaseJSONArray);

        // The progress bar shown here is hidden only in saveCallback, and only when a non-null
        // response arrives while the fragment is still added.
        showProgressBar();
        PatientManagementWebService.destroy();
        PatientManagementWebService.getInstance(context).postPatientData(false, saveCallback, UserPreference.getSessionToken(context), context, map);
    }


    /**
     * Success needs both success key 1 and a message object; then the form closes,
     * Utils.userBitmap is cleared and a toast confirms. Any other response that has a message
     * shows it through the custom toast. A null response, or one arriving after the fragment is
     * detached, is ignored.
     */
    private final WebServiceV2.WebServiceCallback saveCallback = idResponse -> {
        if (idResponse != null && isAdded()) {
            hideProgressBar();

            if (idResponse.optInt(Constants.SUCCESS_KEY) == 1 && idResponse.optJSONObject(Constants.MESSAGE_KEY) != null) {
                backToList();
                Utils.userBitmap = null;

                Toast.makeText(context, getString(R.string.pm_patient_added), Toast.LENGTH_SHORT).show();

            } else if (idResponse.has(Constants.MESSAGE_KEY)) {
                try {
                    Utils.showCustomToast(getActivity(), Constants.SUCCESS_KEY, idResponse.getString(Constants.MESSAGE_KEY));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Email and phone modes show opposite sets of containers: email shows userNameEt and
     * ll_container_mobile, and phone shows the country/phone block and ll_container_email.
     */
    private final View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearAllFocus();
            ll_mobile_container.setVisibility(View.GONE);
            userNameEt.setVisibility(View.VISIBLE);
            ll_container_email.setVisibility(View.GONE);
            ll_container_mobile.setVisibility(View.VISIBLE);


        }
    };

    private final View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearAllFocus();
            ll_mobile_container.setVisibility(View.VISIBLE);
            userNameEt.setVisibility(View.GONE);
            ll_container_email.setVisibility(View.VISIBLE);
            ll_container_mobile.setVisibility(View.GONE);


        }
    };



    /**
     * Sets the inherited gender field; saveChanges rejects a null gender, so one of the two
     * buttons must be tapped.
     */
    private final View.OnClickListener maleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clearAllFocus();
            gender = "male";
        }
    };

    private final View.OnClickListener femaleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clearAllFocus();
            gender = "female";
        }
    };


    /**
     * The dialog opens only after a primary disease is chosen. With a selection but a null
     * chronicModelList the tap does nothing.
     */
    private final View.OnClickListener secondaryDiseaseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clearAllFocus();
            if(primaryDiseaseSpinner.getSelectedItem()!=null) {
                if(chronicModelList!=null) showPrimaryDiseasePopup(chronicModelList, primaryDiseaseSpinner.getSelectedItem().toString());

            }else Toast.makeText(context, getString(R.string.pm_select_primary_disease_first), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each tap makes a new helper, so onActivityResult forwards results only to the latest picker.
     */
    private final View.OnClickListener profileImageChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isImageReady = true;
            helper = new PatientProfileImageHelper();
            helper.setContext(AddPatientFragment.this);
            helper.setImgViewNav(profileImage, true);
            helper.selectImageFromLocal(profileImage);

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // helper stays null until the image area is first tapped, so earlier results are only
        // passed to super.
        if (helper != null)
            helper.updateProfileImage(requestCode, resultCode, data);

    }

    /**
     * Passes this fragment as the SecondaryDiseaseInterface, so the choice comes back through
     * getDiseaseString. The cast needs the host activity to be a FragmentActivity.
     */
    private void showPrimaryDiseasePopup(List<LookupModel> chronicModelList,String strDisease) {
        SecondaryDiseaseFragment secondaryDiseaseFragment = SecondaryDiseaseFragment.newInstance(chronicModelList,strDisease,this);
        CustomizeDialogFragment dialog = new CustomizeDialogFragment(secondaryDiseaseFragment);
        secondaryDiseaseFragment.setDialogFragmentListener(dialog.getDialogFragmentListener());
        dialog.setTitle(getResources().getString(R.string.select));
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "Dialog");
    }

    @Override
    public void getDiseaseString(String strDisease) {
        // Called back by the secondary-disease dialog with the text to show for the chosen
        // conditions.
        secondaryDiseaseTextView.setText(strDisease);
    }

    @Override
    public String getSecondaryDiseaseTextValue() {

       return secondaryDiseaseTextView.getText().toString().trim();
    }


    @Override
    public void getDiseaseJSONArray(JSONArray jsonArray) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the header title every time the fragment resumes.
        setHeaderName(context.getResources().getString(R.string.pm_add_patient),context);

    }

    /**
     * Lists every time-zone ID the runtime offers, then selects the device's current zone.
     */
    private void getTimeZone() {
        List<String> timeZoneList = new ArrayList<>();
        String[] myTimeZoneIDs = TimeZone.getAvailableIDs();

        for (String value : myTimeZoneIDs) {
            TimeZone timeZone = TimeZone.getTimeZone(value);
            timeZoneList.add(timeZone.getID());
        }
        setDataToSpinnerAdapter(timeZoneList, timeZoneSpinner);
        String defaultTimeZone= TimeZone.getDefault().getID();
        // Offset by one for the spinner's leading entry
        int pos=timeZoneList.indexOf(defaultTimeZone)+1;
        timeZoneSpinner.setSelection(pos);

    }

    /**
     * Stores the chosen country's code and name for building the phone login. Unless a saved
     * number already starts with the new code, it clears that number and sets the text in the
     * spinner's first child row to size 14.
     */
    private final AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Country country = (Country) countrySpinner.getItemAtPosition(position);
            selectedCountryCode = country.getCountryCodeStr();
            selectedCountryName = country.getName();
            if (mLastEnteredPhone != null) {
                if (mLastEnteredPhone.startsWith(country.getCountryCodeStr())) {
                    return;
                }
            }
            mLastEnteredPhone = null;
            LinearLayout linearLayout = (LinearLayout) parent.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);
            textView.setTextSize(14);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    };

    /**
     * The callback picks the first country whose name matches the default and fills the adapter.
     * It applies the loader's selectedIndex when positive, then posts a final selection of
     * selectedCountryIndex. That posted call runs later, so the default country wins over
     * selectedIndex.
     */
    private void initCodes() {
        CountryCodeAsyncTask countryTask = new CountryCodeAsyncTask(mCountriesMap, context);
        countryTask.getAllCountryCode((result, selectedIndex) -> {
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getName().equals(Constants.DEFUALT_COUNTRY)) {
                    selectedCountryIndex = i;
                    selectedCountryName = result.get(i).getName();
                    break;
                }
            }
            mAdapter.addAll(result);
            if (selectedIndex > 0) {
                countrySpinner.setSelection(selectedIndex);
            }
            // Default country selection
            countrySpinner.post(new Runnable() {
                @Override
                public void run() {
                    countrySpinner.setSelection(selectedCountryIndex);
                }
            });

        });
    }

}
