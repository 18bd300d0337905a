/*
 * Invites a patient: it loads affiliation codes and then application names into two spinners, lets
 * a chosen affiliation code switch off the manual disease, account and provider fields, and on
 * save validates the form and posts the invite. The affiliation callback starts the application
 * request, and the application callback hides the progress bar, so the two lists always load in
 * that order. saveChanges builds a field map from the form and the inherited selections and sends
 * it. saveCallback then returns to the list on success or shows the server's message.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.patientmanagement.model.AffiliationCodeModel;
import com.selbevan.doctor.patientmanagement.model.ApplicationModel;
import com.selbevan.doctor.patientmanagement.webservice.PatientManagementWebService;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitePatientFragment extends InviteCreateCommonFragment {
    private Spinner applicationSpinner,affiliationCodeSpinner;
    private FrameLayout primaryDiseaseLayout,providerLayout;
    /**
     * Parsed affiliation codes, offset by one from the spinner: saveChanges reads the entry at
     * position minus one, so spinner position 2 maps to list index 1.
     */
    private List<AffiliationCodeModel> affiliationCodeModelList;
    // Choosing an affiliation code disables and clears the manual disease/account/provider fields
    private final AdapterView.OnItemSelectedListener affiliationCodeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only positions above zero count as a real code; picking position 0 again leaves the
            // fields disabled, since nothing here re-enables them.
            if (position > 0) {
                disableView(primaryDiseaseSpinner);
                setDisableBackground(primaryDiseaseLayout);
                disableView(providerSpinner);
                disableView(accountSpinner);
                setDisableBackground(accountLayout);
                setDisableBackground(providerLayout);
                disableView(additionalConditionTextView);
                disableView(programTextView);
                // Clearing accountId makes saveChanges skip the account check and send
                // accountInvitee as JSON null.
                accountId="";
            }
        }

        // Left empty: losing the selection changes none of the fields.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pm_invite_patient_fragment_view, container, false);
        getUiControls(view);
        return view;
    }


    @Override
    public void getUiControls(View view) {
        // Runs the inherited binding before looking up the invite-only spinners and the two
        // layouts that setDisableBackground greys out.
        super.getUiControls(view);
        // context is assigned here, so setDisableBackground and every request in this class depend
        // on getUiControls having run first.
        context = getActivity();
        primaryDiseaseLayout=view.findViewById(R.id.primaryDiseaseLayout);
        providerLayout=view.findViewById(R.id.providerLayout);
        applicationSpinner=view.findViewById(R.id.applicationSpinner);
        affiliationCodeSpinner=view.findViewById(R.id.affilationCodeSpinner);
        affiliationCodeSpinner.setOnItemSelectedListener(affiliationCodeSelectedListener);
        applicationSpinner.setOnTouchListener(touchListener);
        affiliationCodeSpinner.setOnTouchListener(touchListener);
    }

    /**
     * Resets a spinner to position 0 or empties a text view, then turns off enabling and clicks; a
     * view that is neither is only disabled.
     */
    private void disableView(View view) {
        if (view instanceof  Spinner){
            ((Spinner)view).setSelection(0);
        }
        if (view instanceof TextView){
            ((TextView)view).setText("");
        }
        view.setEnabled(false);
        view.setClickable(false);
    }

    private void setDisableBackground(View view) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to the
        // deprecated setBackgroundDrawable with the same drawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.disable_background_view));
        } else {
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.disable_background_view));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFromInvite=true;
    }

    @Override
    protected void getAffiliationCode() {
        // The shared service instance is dropped and fetched again with this fragment's context
        // before every request in this class.
        PatientManagementWebService.destroy();
        PatientManagementWebService.getInstance(context).getAffiliationCode(false,affiliationCallback, UserPreference.getSessionToken(context));
    }

    private final WebServiceV2.WebServiceCallback affiliationCallback = response -> {
        // isAdded keeps the callback from touching views or resources after the fragment has left
        // its activity; a null response is ignored.
        if (response != null && isAdded()){
            try {
                JSONArray jsonArray=response.optJSONArray("message");
                if (jsonArray!=null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AffiliationCodeModel>>() {}.getType();
                    // Gson maps each element of the "message" array to a model; if "message" is
                    // missing or not an array, neither spinner is filled.
                    affiliationCodeModelList = gson.fromJson(jsonArray.toString(), listType);
                    List<String> dataList = new ArrayList<>();
                    for (AffiliationCodeModel model : affiliationCodeModelList) {
                        // Objects.toString with a null default keeps a null code as a null entry
                        // rather than the text "null".
                        dataList.add(Objects.toString(model.getCode(), null));
                    }
                    // The application list is requested only from here, so if the affiliation
                    // response lacks the array or fails to parse, no application request is made
                    // and the progress bar is not hidden by this flow.
                    getApplication();
                    setDataToSpinnerAdapter(dataList, affiliationCodeSpinner);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void getApplication() {
        PatientManagementWebService.destroy();
        PatientManagementWebService.getInstance(context).getApplication(false, applicationCallback, UserPreference.getSessionToken(context));
    }

    private final WebServiceV2.WebServiceCallback applicationCallback = response -> {
        if (response != null && isAdded()){
            // The progress bar is hidden here, at the end of the two-step load, not in the
            // affiliation callback.
            hideProgressBar();
            try {
                JSONArray jsonArray=response.optJSONArray("message");
                if (jsonArray!=null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ApplicationModel>>() {}.getType();
                    List<ApplicationModel> applicationModels = gson.fromJson(jsonArray.toString(), listType);
                    List<String> dataList = new ArrayList<>();
                    for (ApplicationModel model : applicationModels) {
                        dataList.add(Objects.toString(model.getName(), null));
                    }
                    setDataToSpinnerAdapter(dataList, applicationSpinner);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void saveChanges() {

        // Checks run in this order and stop at the first failure: username or phone must be
        // present, a present username must be a valid email, first and last names are required,
        // and an application must be chosen.
        if (!validateValue(userNameEt) && !validateValue(etPhone)) {
            showError(userNameEt, context.getString(R.string.pm_invalid_username));
        } else if (validateValue(userNameEt) && !isValidEmail(userNameEt.getText().toString())){
            showError(userNameEt, context.getString(R.string.pm_invalid_username));
        }  else if (!validateValue(firstNameEt)) {
            showError(firstNameEt, context.getString(R.string.pm_invalid_first_name));
        } else if (!validateValue(lastNameEt)) {
            showError(lastNameEt, context.getString(R.string.pm_invalid_last_name));
        } else if (applicationSpinner.getSelectedItem()==null){
            Toast.makeText(context,getString(R.string.pm_choose_application),Toast.LENGTH_SHORT).show();
        }else{
            // An empty string means no affiliation code; each of the three checks below is waived
            // once a non-empty code is found, so a blank disease, account and provider still pass.
            String affiliationCode="";
            if (affiliationCodeSpinner.getSelectedItem()!=null)
                affiliationCode=affiliationCodeModelList.get(affiliationCodeSpinner.getSelectedItemPosition()-1).getCode();
            if (primaryDiseaseSpinner.getSelectedItem()==null && affiliationCode.length()<1){
                Toast.makeText(context,getString(R.string.pm_choose_primary_disease),Toast.LENGTH_SHORT).show();
            }else if (accountId.isEmpty() && affiliationCode.length()<1){
                Toast.makeText(context,getString(R.string.pm_choose_account),Toast.LENGTH_SHORT).show();
            } else if (providerSpinner.getSelectedItem()==null && affiliationCode.length()<1){
                Toast.makeText(context,getString(R.string.pm_choose_provider),Toast.LENGTH_SHORT).show();
            } else{
                // Keys and values here make up the invite body passed to postInvitePatientData.
                HashMap<String, Object> map = new HashMap<>();
                map.put("email", userNameEt.getText().toString());
                map.put("cellPhone", etPhone.getText().toString());
                map.put("firstName", firstNameEt.getText().toString());
                map.put("lastName", lastNameEt.getText().toString());
                map.put("accountSender", UserPreference.getUserData(context).getAccountId());
                if (!accountId.isEmpty())
                    map.put("accountInvitee", accountId);
                else map.put("accountInvitee", JSONObject.NULL);
                if (dateOfBirth.getText()!=null && dateOfBirth.getText().length()>0)
                    map.put("birthDate", DateUtils.convertYYYY_MM_DDToServerFormat(dateOfBirth.getText().toString()));
                else map.put("birthDate", "");
                map.put("userType", "Patient");
                map.put("status", "Pending");
                map.put("patientId", patientIdEt.getText().toString().trim());
                map.put("appName", applicationSpinner.getSelectedItem().toString());
                map.put("affiliationCode", affiliationCode);
                // The spinner holds display text, which chronicListKeyMap turns into the stored
                // key; no selection sends "".
                map.put("primaryDisease", primaryDiseaseSpinner.getSelectedItem() == null ? "" : chronicListKeyMap.get(primaryDiseaseSpinner.getSelectedItem().toString()));
                JSONArray secondaryArray = new JSONArray();
                for (int i = 0; i < selectedAdditionalConditionKey.size(); i++) {
                    secondaryArray.put(selectedAdditionalConditionKey.get(i));
                }
                map.put("secondaryDisease", secondaryArray);
                map.put("programs", programJSONArray);
                // Provider ids in chronicIdList are offset by one from spinner positions, like the
                // affiliation list.
                map.put("primaryCareProvider", providerSpinner.getSelectedItem() == null ? "" : chronicIdList.get(providerSpinner.getSelectedItemPosition() - 1));
                // The overlay stays up until saveCallback hides it, which happens only when a
                // reply arrives while the fragment is attached.
                showProgressBar();
                PatientManagementWebService.destroy();
                PatientManagementWebService.getInstance(context).postInvitePatientData(false, saveCallback, UserPreference.getSessionToken(context), context, map);
            }
        }
    }
    private final WebServiceV2.WebServiceCallback saveCallback = response -> {
        if (response != null && isAdded()) {
            hideProgressBar();
            // Success needs both a SUCCESS_KEY of 1 and an object under MESSAGE_KEY; any other
            // reply carrying a message shows that message as a custom toast and keeps the form
            // open.
            if (response.optInt(Constants.SUCCESS_KEY) == 1 && response.optJSONObject(Constants.MESSAGE_KEY) != null) {
                backToList();
                Toast.makeText(context, getString(R.string.pm_patient_invited), Toast.LENGTH_SHORT).show();
            } else if (response.has(Constants.MESSAGE_KEY)) {
                try {
                    Utils.showCustomToast(getActivity(), Constants.SUCCESS_KEY, response.getString(Constants.MESSAGE_KEY));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
