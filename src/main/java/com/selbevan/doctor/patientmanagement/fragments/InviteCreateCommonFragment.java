/*
 * Base form for entering a patient's details, meant to be extended: saveChanges and
 * getAffiliationCode are empty hooks here. Once the activity is created it loads the
 * chronic-condition lookup into the primary disease spinner, then requests the user's accounts.
 * Choosing an account stores accountId and loads that account's providers into the provider
 * spinner. The program picker needs an account and the additional-condition picker needs a primary
 * disease; each is pushed as a fragment and reports back through a callback that fills its text
 * view. Touching most inputs clears focus and hides the keyboard.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.Utills.DatePickerPopup;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.fragments.ProgramFragment;
import com.prineVio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prineVio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.patientmanagement.model.AccountModel;
import com.selbevan.doctor.patientmanagement.webservice.PatientManagementWebService;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteCreateCommonFragment extends PatientManagementBaseFragment implements DiagnosisEditListener {

    protected EditText userNameEt, etPhone, firstNameEt, lastNameEt, dateOfBirth, patientIdEt;
    protected Spinner primaryDiseaseSpinner, providerSpinner;
    protected Context context;
    protected String gender = null;
    protected TextView additionalConditionTextView, programTextView;
    private RelativeLayout container;
    /**
     * Holds the names of the chosen additional conditions; selectedAdditionalConditionKey holds
     * their JSON keys, and both are always added to and removed from at the same index so they
     * stay aligned.
     */
    private final List<String> selectedAdditionalConditionName = new ArrayList<>();
    protected final List<String> selectedAdditionalConditionKey = new ArrayList<>();
    /**
     * Starts empty and is replaced by the lookup callback; the additional-condition picker
     * receives this same list with selection flags set on it.
     */
    protected ArrayList<LookupModel> chronicModelList = new ArrayList<>();
    /**
     * Filled by providerCallback with each provider entry's "id", in the same order as the names
     * shown in providerSpinner.
     */
    protected List<String> chronicIdList;
    /**
     * Maps each chronic condition name to its JSON key, rebuilt on every lookup response.
     */
    protected Map<String, String> chronicListKeyMap;
    private CustomizeDialogFragment customizeDialogFragment;
    /**
     * When true, the account response calls getAffiliationCode instead of hiding the progress bar.
     */
    protected boolean isFromInvite = false;
    /**
     * Empty until an account is chosen; while empty the program picker refuses to open.
     */
    protected String accountId = "";
    protected Spinner accountSpinner;
    /**
     * Parsed from the account response; spinner position n shows the entry at index n - 1.
     */
    private List<AccountModel> accountModelList;
    /**
     * Replaced by the program picker's result; its entries' "name" values make up programTextView.
     */
    protected JSONArray programJSONArray;
    protected EditText medicalRecordNoEt;
    protected FrameLayout accountLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup reads the context field, so getUiControls must have run before this point.
        chronicConditionLookup();
    }

    @Override
    public void getUiControls(View v) {
        // Kept for toasts, adapters and web service calls made later from callbacks.
        context = getActivity();
        setProgressBarLayout(v);
        userNameEt = v.findViewById(R.id.username_et);
        etPhone = v.findViewById(R.id.regPhone);
        firstNameEt = v.findViewById(R.id.first_name_et);
        lastNameEt = v.findViewById(R.id.last_name_et);
        dateOfBirth = v.findViewById(R.id.date_of_birth);
        dateOfBirth.setOnClickListener(dobClickListener);
        patientIdEt = v.findViewById(R.id.patientIdEt);
        primaryDiseaseSpinner = v.findViewById(R.id.primaryDiseaseSpinner);
        additionalConditionTextView = v.findViewById(R.id.additionalConditionTextView);
        // touchListener returns false, so after clearing focus the touch still reaches the view's
        // own click or spinner handling.
        additionalConditionTextView.setOnTouchListener(touchListener);
        additionalConditionTextView.setOnClickListener(additionalConditionClickListener);
        programTextView = v.findViewById(R.id.programTextView);
        // Each time the views are bound, the program selection starts empty.
        programJSONArray = new JSONArray();
        programTextView.setOnClickListener(programClickListener);
        providerSpinner = v.findViewById(R.id.providerSpinner);
        providerSpinner.setOnTouchListener(touchListener);
        container = v.findViewById(R.id.rv_container);
        primaryDiseaseSpinner.setOnItemSelectedListener(primaryDiseaseSelectedListener);
        primaryDiseaseSpinner.setOnTouchListener(touchListener);
        accountSpinner = v.findViewById(R.id.accountSpinner);
        accountSpinner.setOnItemSelectedListener(accountSelectedListener);
        accountSpinner.setOnTouchListener(touchListener);
        accountLayout = v.findViewById(R.id.accountLayout);
        // The save button only forwards to saveChanges, which subclasses supply.
        Button b = v.findViewById(R.id.saveChanges);
        b.setOnClickListener(saveClickListener);
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void saveChanges() {

    }

    private final View.OnClickListener saveClickListener = v -> saveChanges();

    private final View.OnClickListener programClickListener = v -> openProgramsFragment();

    private void openChronicConditionFragment() {
        // Passes the selected primary disease name, the chronic list with current selections
        // flagged, this fragment as the listener for onAdditionalConditionsSaved, and the string
        // "true".
        PatientManagementChronicFragment fragment = PatientManagementChronicFragment.newInstance(primaryDiseaseSpinner.getSelectedItem().toString(), getAdditionalConditionsChronicModel(selectedAdditionalConditionName), this, "true");
        FragmentUtils.addFragment(Objects.requireNonNull(getActivity()), fragment, R.id.fl_my_profile_container);
    }

    private void openProgramsFragment() {
        // Programs are loaded per account, so an account must be chosen first.
        if (accountId.isEmpty()) {
            Toast.makeText(context, getString(R.string.pm_choose_account), Toast.LENGTH_SHORT).show();
            return;
        }
        // On return, dismisses customizeDialogFragment if one is set, stores the array, and joins
        // the names; for [{"name":"A"},{"name":"B"}] the builder holds "A,B," before
        // removeCommaFromLastIndex is applied.
        ProgramFragment fragment = ProgramFragment.newInstance(programJSONArrayListener -> {
            if (customizeDialogFragment != null)
                customizeDialogFragment.dismiss();
            programJSONArray = programJSONArrayListener;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < programJSONArrayListener.length(); i++) {
                builder.append(programJSONArrayListener.optJSONObject(i).optString("name"));
                builder.append(",");
            }
            programTextView.setText(removeCommaFromLastIndex(builder.toString()));
        }, accountId);
        FragmentUtils.addFragment(Objects.requireNonNull(getActivity()), fragment, R.id.fl_my_profile_container);
    }

    /**
     * Public so other code can attach it too; returning false leaves the event unconsumed.
     */
    public final View.OnTouchListener touchListener = (v, event) -> {
        clearAllFocus();
        return false;
    };

    private final View.OnClickListener additionalConditionClickListener = v -> {
        // The picker opens only when a primary disease is selected; without one a toast explains
        // why.
        if (primaryDiseaseSpinner.getSelectedItem() != null) {
            if (chronicModelList != null) {
                openChronicConditionFragment();
            }
        } else
            Toast.makeText(context, getString(R.string.pm_select_primary_disease_first), Toast.LENGTH_SHORT).show();
    };

    /**
     * lookupModels refers to the same list as chronicModelList, not a copy, so setIsSelected marks
     * the shared models; names match exactly and case-sensitively, and flags are only ever set to
     * true here.
     */
    private ArrayList<LookupModel> getAdditionalConditionsChronicModel(List<String> additionalConditions) {
        ArrayList<LookupModel> lookupModels = chronicModelList;
        for (int i = 0; i < lookupModels.size(); i++) {
            for (int i1 = 0; i1 < additionalConditions.size(); i1++) {
                if (lookupModels.get(i).getName().equals(additionalConditions.get(i1))) {
                    chronicModelList.get(i).setIsSelected(true);
                }
            }
        }
        return lookupModels;
    }

    private final AdapterView.OnItemSelectedListener primaryDiseaseSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A condition chosen as primary cannot also be additional: a name equal to the new
            // primary disease, ignoring case, is removed from both lists at the same index, then
            // the text view is refreshed.
            if (selectedAdditionalConditionName != null && selectedAdditionalConditionKey != null && primaryDiseaseSpinner.getSelectedItem() != null) {
                String primaryDiseaseSpinnerSelectedItem = primaryDiseaseSpinner.getSelectedItem().toString();
                for (int i = 0; i < selectedAdditionalConditionName.size(); i++) {
                    if (primaryDiseaseSpinnerSelectedItem.equalsIgnoreCase(selectedAdditionalConditionName.get(i))) {
                        selectedAdditionalConditionName.remove(i);
                        selectedAdditionalConditionKey.remove(i);
                    }
                }
                String mAdditionalCondition = showListAsSperatedCommaString(selectedAdditionalConditionName);
                if (additionalConditionTextView != null) {
                    additionalConditionTextView.setText(mAdditionalCondition);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Opens a date picker on the date-of-birth field, seeded from the field's current value when
     * it holds one.
     */
    private final View.OnClickListener dobClickListener = view -> {
        clearAllFocus();
        Utils.hideKeypad(context);
        int mYear, mDay, mMonth;
        // Text other than "null" is parsed in the server date format; Calendar months run from 0,
        // so 1 is added, e.g. March gives 2 and the picker receives 3.
        if (dateOfBirth.getText().length() > 0 && !dateOfBirth.getText().toString().equalsIgnoreCase("null")) {
            Calendar newCal = DateUtils.getCalendarFromServerFormat(dateOfBirth.getText().toString());
            mYear = newCal.get(Calendar.YEAR);
            mDay = newCal.get(Calendar.DAY_OF_MONTH);
            mMonth = newCal.get(Calendar.MONTH) + 1;
            new DatePickerPopup(getActivity(), "", dateOfBirth, mDay, mMonth, mYear, true)
                    .show(dateOfBirth);
        } else if (!TextUtils.isEmpty("1900")) {
            // With no usable date in the field, the picker opens at today's date.
            Calendar cal = Calendar.getInstance();
            new DatePickerPopup(getActivity(), "", dateOfBirth, cal.get(Calendar.DATE),
                    cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), true)
                    .show(dateOfBirth);
        } else {
            mYear = Calendar.getInstance().get(Calendar.YEAR);
            mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            new DatePickerPopup(getActivity(), "", dateOfBirth, mDay, mMonth, mYear, true)
                    .show(dateOfBirth);
        }
    };

    /**
     * Trimming makes a field holding only spaces count as empty.
     */
    protected boolean validateValue(EditText editText) {
        String value = editText.getText().toString().trim();
        return (value.length() > 0);
    }

    /**
     * Shows the message on the field and moves focus to it so the user sees the error.
     */
    protected void showError(EditText edittext, String message) {
        edittext.setError(message);
        edittext.setFocusable(true);
        edittext.requestFocus();
    }

    @Override
    public void onCancerTypeSaved(CancerInfo cancerInfo) {

    }

    @Override
    public void onPrimaryDiseaseSaved(String primaryDisease, String primaryDiseaseKey) {

    }

    /**
     * Replaces both selection lists with the saved models in their given order, refreshes the
     * displayed text and restores the add-patient header.
     */
    @Override
    public void onAdditionalConditionsSaved(ArrayList<LookupModel> mChronicModelList) {
        selectedAdditionalConditionName.clear();
        selectedAdditionalConditionKey.clear();
        for (LookupModel lookupModel : mChronicModelList) {
            selectedAdditionalConditionName.add(lookupModel.getName());
            selectedAdditionalConditionKey.add(lookupModel.getJsonKey());
        }
        String mAdditionalCondition = showListAsSperatedCommaString(selectedAdditionalConditionName);
        additionalConditionTextView.setText(mAdditionalCondition);
        setHeaderName(context.getResources().getString(R.string.pm_add_patient), context);
    }

    private void chronicConditionLookup() {
        // The progress bar shown here is hidden by accountCallback, or left for getAffiliationCode
        // when isFromInvite is set.
        showProgressBar();
        new ChronicConditionContainer().getChronicConditionLookup(context, chronicConditionsCallback);
    }

    private final ChronicConditionContainer.ChronicConditionsCallback chronicConditionsCallback = new ChronicConditionContainer.ChronicConditionsCallback() {
        @Override
        public void chronicConditions(LinkedHashMap<String, LookupModel> chronicConditionsModelList) {
            // Ignores results that arrive after the fragment is detached, since the views and
            // resources are no longer usable.
            if (isAdded()) {
                // The account request starts before the primary disease spinner is filled.
                getAccount();
                // LinkedHashMap values keep their insertion order, so the spinner shows conditions
                // in lookup order.
                chronicModelList = new ArrayList<>(chronicConditionsModelList.values());
                List<String> chronicNameList = new ArrayList<>();
                chronicListKeyMap = new HashMap<>();
                for (int i = 0; i < chronicModelList.size(); i++) {
                    chronicNameList.add(chronicModelList.get(i).getName());
                    chronicListKeyMap.put(chronicModelList.get(i).getName(), chronicModelList.get(i).getJsonKey());
                }
                setDataToSpinnerAdapter(chronicNameList, primaryDiseaseSpinner);
            }
        }
    };

    private void getAccount() {
        PatientManagementWebService.destroy();
        PatientManagementWebService.getInstance(context)
                .getAccount(false, accountCallback, UserPreference.getSessionToken(context));
    }

    private final WebServiceV2.WebServiceCallback accountCallback = response -> {
        // A null response, or one arriving after the fragment is detached, is ignored.
        if (response != null && isAdded()) {
            if (isFromInvite)
                getAffiliationCode();
            else
                hideProgressBar();
            try {
                JSONArray providerDataJSONArray = response.optJSONArray("message");
                if (providerDataJSONArray != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<AccountModel>>() {
                    }.getType();
                    // Gson turns the "message" array into AccountModel objects using the generic
                    // list type from TypeToken.
                    accountModelList = gson.fromJson(providerDataJSONArray.toString(), type);
                    List<String> accountNameList = new ArrayList<>();
                    for (AccountModel accountModel : accountModelList) {
                        // Objects.toString with a null default keeps a missing account name as
                        // null instead of the text "null".
                        accountNameList.add(Objects.toString(accountModel.getName(), null));
                    }
                    setDataToSpinnerAdapter(accountNameList, accountSpinner);
                    // A single account is preselected so the user need not pick it, and accountId
                    // is set straight away.
                    if (accountModelList.size() == 1) {
                        // Spinner position 0 is the prompt row, so the only account sits at 1
                        accountSpinner.setSelection(1);
                        accountId = accountModelList.get(0).getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hook for subclasses, called from accountCallback when isFromInvite is set; it does nothing
     * here.
     */
    protected void getAffiliationCode() {

    }

    private final AdapterView.OnItemSelectedListener accountSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the prompt row and is ignored; position 2, for example, selects
            // accountModelList index 1.
            if (position > 0) {
                accountId = accountModelList.get(position - 1).getId();
                // Clears the old account's providers before the new request so they are not shown
                // meanwhile.
                providerSpinner.setAdapter(null);
                getProviderDataFromService();
                LogUtils.LOGD("mira", accountId);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Shows the progress bar, which providerCallback hides; the request is scoped to the current
     * accountId.
     */
    private void getProviderDataFromService() {
        showProgressBar();
        PatientManagementWebService.destroy();
        PatientManagementWebService.getInstance(context)
                .getProvidersWebServiceInfo(false, providerCallback, UserPreference.getSessionToken(context), accountId);
    }

    private final WebServiceV2.WebServiceCallback providerCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && isAdded()) {
                hideProgressBar();
                try {
                    JSONArray providerDataJSONArray = response.optJSONArray("message");
                    if (providerDataJSONArray != null) {
                        List<String> fullNameList = new ArrayList<>();
                        // Recreated on each response so ids always match the names just loaded,
                        // index for index.
                        chronicIdList = new ArrayList<>();
                        for (int i = 0; i < providerDataJSONArray.length(); i++) {
                            JSONObject providerJasonObject = providerDataJSONArray.optJSONObject(i);
                            LogUtils.LOGD("full Name", providerJasonObject.optString("fullName"));
                            fullNameList.add(providerJasonObject.optString("fullName"));
                            chronicIdList.add(providerJasonObject.optString("id"));
                        }
                        LogUtils.LOGD("String", fullNameList.size() + "");
                        setDataToSpinnerAdapter(fullNameList, providerSpinner);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Wraps a plain ArrayAdapter in CustomSpinnerAdapter; the closed spinner uses
     * spinner_select_one_item, the dropdown rows use spinner_item_layout, and the prompt is
     * "Select One".
     */
    protected void setDataToSpinnerAdapter(List<String> list, Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_select_one_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item_layout);
        spinner.setAdapter(new CustomSpinnerAdapter(adapter, R.layout.spinner_select_one_item, context));
        spinner.setPrompt("Select One");
    }

    /**
     * Moving focus to the root container takes it away from any EditText; the keyboard is hidden
     * even when the container is null.
     */
    public void clearAllFocus() {
        if (null != container) {
            container.requestFocus();
        }
        hideKeyboard(container, getActivity());
    }

    /**
     * Both device types finish the host activity.
     */
    protected void backToList() {
        if (Utils.isTablet(context)) {
            Objects.requireNonNull(getActivity()).finish();
        } else {
            Objects.requireNonNull(getActivity()).finish();
        }
    }


}
