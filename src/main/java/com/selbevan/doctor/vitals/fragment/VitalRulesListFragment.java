/*
 * Shows and edits the alert rules for one vital of the current doctor-patient. Choosing a vital in
 * the child tabs fragment fetches two rule sets through VitalAlertWebservice: the patient's own
 * rules for thresholdRv and account-level rules for accountRv. A blood-pressure vital first shows
 * a systolic/diastolic spinner, and that spinner's selection does the fetching. The alert switch
 * sends the patient's sendAlerts flag. Adapter edits are either put back to the service or open
 * VitalAddRuleActivity, and an OK result from that screen reloads the selected vital. The
 * `threshold` field holds the patient rules last loaded or saved and is shared by the switch, add
 * and load paths.
 */
package com.selbevan.doctor.vitals.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.vitalalert.fragment.VitalsTabsViewFragment;
import com.prineVio.ichframework.vitalalert.model.VitalThreshold;
import com.prineVio.ichframework.vitalalert.webservice.VitalAlertWebservice;
import com.prineVio.vitals.model.VitalsDataModel;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.doctor.vitals.activity.VitalAddRuleActivity;
import com.selbevan.doctor.vitals.adapter.VitalThresholdAdapter;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VitalRulesListFragment extends BaseFragment{

    private RecyclerView thresholdRv, accountRv;
    private TextView  mResultNotFountCustom,mResultNotFountAccount;
    private LinearLayout mAccountLayoutContainer,mParentLayoutContainer;
    private SwitchCompat mAlertSwitch;
    private VitalsDataModel mSelectedVital;
    /**
     * Starts empty. It is replaced after each successful load or confirmed save, reset to a new
     * object when a load fails, sent with sendAlerts changes, and handed to the add-rule screen.
     */
    private VitalThreshold threshold = new VitalThreshold();
    private VitalThresholdAdapter mVitalThresholdAdapter,mVitaAccountAdapter;
    private ImageView mAddAlertIv,mAlertIcon;
    /**
     * Used for both the add-rule and the edit-rule launches; onActivityResult reloads the vital
     * only for this code with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;

    Context mContext;
    RelativeLayout mAlertContainer;
    LinearLayout bpSpinnerLayout;
    Spinner bpSpinner;
    /**
     * Stays false until the first successful patient-rule load. populateThresholdsData also lowers
     * it while it sets the switch from data, so only a user toggle reaches setAlert.
     */
    boolean isAlertFirstTimeChecked = false;
    View frameLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.vital_rules_fragment, container, false);
        intView(view);
        return view;
    }

    private void intView(View view) {
        mContext = getActivity();
        setProgressBarLayout(view);
        bpSpinner = view.findViewById(R.id.bpSpinner);
        bpSpinnerLayout = view.findViewById(R.id.bpSpinnerLayout);
        frameLayout = view.findViewById(R.id.frameLayout);
        mAlertContainer = view.findViewById(R.id.alertLayout);
        mAlertSwitch = view.findViewById(R.id.alertSwitch);
        mAddAlertIv = view.findViewById(R.id.iv_add_alerts);
        mAlertIcon = view.findViewById(R.id.alertIcon);
        mAccountLayoutContainer = view.findViewById(R.id.ll_account_alert_container);
        mParentLayoutContainer = view.findViewById(R.id.parentLayout);
        mResultNotFountCustom = view.findViewById(R.id.tv_no_data_found_custom);
        mResultNotFountAccount = view.findViewById(R.id.tv_no_data_found_account);
        thresholdRv = view.findViewById(R.id.rv_vital_thresholds);
        accountRv = view.findViewById(R.id.rv_vital_account_alert);
        accountRv.setNestedScrollingEnabled(false);
        thresholdRv.setNestedScrollingEnabled(false);

        // The cast relies on the layout holding a VitalsTabsViewFragment under
        // fragment_vital_tabs. The tapped model is stored and reused by every later fetch, save
        // and launch; the BP spinner also rewrites its vital name.
        VitalsTabsViewFragment vitalsOverViewFragment = (VitalsTabsViewFragment) getChildFragmentManager().
                findFragmentById(R.id.fragment_vital_tabs);
        vitalsOverViewFragment.setOnItemClickListener(new VitalsTabsViewFragment.OnItemClick(){
            @Override
            public void onClick(VitalsDataModel selectedVital) {
                mSelectedVital = selectedVital;
                callClickedVital(mSelectedVital.getVital());
            }
        });

        mAddAlertIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPatientThresholdAlert();
            }
        });

        mAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Before the first load, a toggle only changes the switch. After it, the view is
                // dimmed or restored and the new flag is sent for the selected vital.
                if(isAlertFirstTimeChecked) {
                    enableDisableView(b);
                    setAlert(b, mSelectedVital.getVital());
                }
            }
        });
        // A tap anywhere on the alert row flips the switch, so it goes through the same listener
        // as a direct toggle.
        mAlertContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertSwitch.isChecked())
                    mAlertSwitch.setChecked(false);
                else
                    mAlertSwitch.setChecked(true);
            }
        });
    }
    private void callClickedVital(String vitalName)
    {
        // The three blood-pressure names match in any letter case. This branch does not fetch;
        // fetching is left to the spinner listener. Diastolic passes position 2 and the other two
        // names pass position 1, matching the listener's mapping.
        if(vitalName.equalsIgnoreCase("bloodPressure") || vitalName.equalsIgnoreCase("BloodPressure_Systolic")
                || vitalName.equalsIgnoreCase("BloodPressure_Diastolic"))
        {
            bpSpinnerLayout.setVisibility(View.VISIBLE);
            setBPSpinner(vitalName.equalsIgnoreCase("BloodPressure_Diastolic") ? 2 : 1);
        }
        else {
            bpSpinnerLayout.setVisibility(View.GONE);
            fetchVitalHistory(vitalName);
            fetchAccountAlerts(vitalName);
        }
    }
    /**
     * Position 1 maps to systolic and any other position to diastolic. The name is written into
     * mSelectedVital, so later reloads and rule screens use the specific name. Example: picking
     * "bloodPressure" leads to position 1 and "BloodPressure_Systolic", and a later reload through
     * callClickedVital takes the BP branch again with position 1.
     */
    AdapterView.OnItemSelectedListener bpSelectedListener =  new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(position == 1)
                mSelectedVital.setVital("BloodPressure_Systolic");
            else
                mSelectedVital.setVital("BloodPressure_Diastolic");
            String vital = mSelectedVital.getVital();
            fetchVitalHistory(vital);
            fetchAccountAlerts(vital);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Builds a two-entry list from string resources and wraps it in CustomSpinnerAdapter. The
     * selection is set before the listener is attached.
     */
    private void setBPSpinner(int selectedPos)
    {
        List<String> bpList = new ArrayList<>();
        bpList.add(mContext.getString(R.string.vital_bp_systolic));
        bpList.add(mContext.getString(R.string.vital_bp_diastolic));

        ArrayAdapter<String> timeSpinnerArray = new ArrayAdapter<String>(mContext, R.layout.spinner_select_one_item, bpList);
        timeSpinnerArray.setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(timeSpinnerArray,
                R.layout.spinner_select_one_item, getActivity());
        bpSpinner.setAdapter(customSpinnerAdapter);
        bpSpinner.setSelection(selectedPos);
        bpSpinner.setOnItemSelectedListener(bpSelectedListener);

    }

    /**
     * Makes all views disables if @param isEnabled is false
     */
    private void enableDisableView(boolean isEnabled){
        // Enabled gives full opacity, hides the overlay, enables the add icon and the patient
        // list, and shows the on icon. Disabled halves the opacity, shows the overlay and makes it
        // clickable, disables the add icon and the list, and shows the off icon. The account list
        // is not touched here.
        if (isEnabled) {
            //patient
            mParentLayoutContainer.animate().alpha(1.0f);
            mParentLayoutContainer.setEnabled(true);
            mParentLayoutContainer.setClickable(false);
            frameLayout.setClickable(false);
            frameLayout.setVisibility(View.GONE);
            mAddAlertIv.setEnabled(true);
            thresholdRv.setEnabled(true);
            thresholdRv.setClickable(true);

           mAlertIcon.setImageResource(R.drawable.ic_vital_on);
        }
        else{
            //patient
            mParentLayoutContainer.animate().alpha(0.5f);
            mParentLayoutContainer.setEnabled(false);
            mParentLayoutContainer.setClickable(true);
            frameLayout.setClickable(true);
            frameLayout.setVisibility(View.VISIBLE);
            mAddAlertIv.setEnabled(false);
            thresholdRv.setEnabled(false);
            thresholdRv.setClickable(false);

            mAlertIcon.setImageResource(R.drawable.ic_vital_off);

        }

    }

    //Method to enable alerts for Patients
    private void setAlert(final boolean alert, String vital) {
       // The flag is set on the shared threshold, and the whole object is put for the vital and
       // the doctor-patient. The callback does not change the local flag back.
       threshold.setSendAlerts(alert);

        // Every request in this class calls destroy before getInstance.
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(mContext).putVitalThresholds(true, alertCallback, vital, AppSharedPref.getDoctorPatient(getContext()), threshold);
    }

    //Callback for patient alerts on/off
    WebServiceV2.WebServiceCallback alertCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            // optInt gives 0 when "success" is absent, so only an explicit 1 shows the toast; any
            // other value is silent.
            int status = response.optInt("success");

            if (status == 1) {
                Toast.makeText(mContext, mContext.getString(R.string.alert_rule_updated), Toast.LENGTH_SHORT).show();

            }
        }

    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot
        // serve two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        thresholdRv.setLayoutManager(linearLayoutManager);
        thresholdRv.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager_account = new LinearLayoutManager(getContext());
        linearLayoutManager_account.setAutoMeasureEnabled(true);
        linearLayoutManager_account.setOrientation(RecyclerView.VERTICAL);
        accountRv.setLayoutManager(linearLayoutManager_account);
        accountRv.setItemAnimator(new DefaultItemAnimator());

        // Both callbacks do nothing until a vital is selected. A change is put to the service, and
        // an edit opens the add-rule screen with item position 0, the vital, the threshold and its
        // severity.
        mVitalThresholdAdapter = new VitalThresholdAdapter(getActivity(), new VitalThresholdAdapter.VitalAlertDataChangeListener() {
            @Override
            public void onChangeAction(VitalThreshold vitalThreshold) {
                if (mSelectedVital != null) {
                    callAlertUpdateApi(vitalThreshold);
                }
            }

            @Override
            public void onRuleEditAction(VitalThreshold vitalThreshold,String severity) {
                if (mSelectedVital != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VitalAddRuleActivity.class);
                    intent.putExtra("extra_key_item_pos",0);
                    intent.putExtra("extra_key_vital_lookup", mSelectedVital);
                    intent.putExtra("extra_key_threshold_list",vitalThreshold);
                    intent.putExtra("extra_key_severity", severity);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        thresholdRv.setAdapter(mVitalThresholdAdapter);

        // The account adapter is built with the false flag and gets no change listener.
        mVitaAccountAdapter = new VitalThresholdAdapter(getActivity(),false);
        accountRv.setAdapter(mVitaAccountAdapter);
    }

    //method to update the alert changes i.e. ADD/EDIT & DELETE to webservice
    private void callAlertUpdateApi(final VitalThreshold vitalThreshold) {
        VitalAlertWebservice.destroy();

        VitalAlertWebservice.getInstance(getContext()).putVitalThresholds(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {

                if(response != null){

                    if (response.optInt("success") == 1) {

                        Toast.makeText(getContext(), mContext.getString(R.string.vital_data_update_message), Toast.LENGTH_LONG).show();

                        List<VitalThreshold.Expressions> expressionSecond = createExpressionList(vitalThreshold);
                        List<VitalThreshold.Thresholds> thresholdsFirst = createThresholdList(vitalThreshold);
                        mVitalThresholdAdapter.setData(vitalThreshold, thresholdsFirst,expressionSecond);
                        if (vitalThreshold.getAlerts().size() > 0)
                            mResultNotFountCustom.setVisibility(View.GONE);
                        else
                            mResultNotFountCustom.setVisibility(View.VISIBLE);
                        threshold = vitalThreshold;
                    }
                    else if (response.optInt("success") == 0) {

                        Toast.makeText(getContext(), response.optString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, mSelectedVital.getVital(), AppSharedPref.getDoctorPatient(getContext()), vitalThreshold);
    }

    // get Vitalthresholds details
    private void fetchVitalHistory(String vital) {
        // The progress bar shown here is hidden only by the account callback in
        // fetchAccountAlerts, which callClickedVital and the spinner always start next.
        showProgressBar();
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(getActivity()).getVitalThresholds(false, callback, vital, AppSharedPref.getDoctorPatient(getActivity()));
    }
    private void fetchAccountAlerts(String vital )
    {
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(getContext()).getAccountThresholds(false,new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // Hiding is skipped once isDestroy is set, so no view is touched after the
                // fragment is gone.
                if(!isDestroy)
                    hideProgressBar();
                // A list is shown only when success is 1 and a "message" key exists; otherwise the
                // account list is hidden and the empty text is shown.
                if (response != null && response.optInt("success") == 1 && response.has("message")) {
                    accountRv.setVisibility(View.VISIBLE);
                    populateAccountData(response);
                }else {
                    accountRv.setVisibility(View.GONE);
                    mResultNotFountAccount.setVisibility(View.VISIBLE);
                }
            }
        }, vital, AppSharedPref.getDoctorPatient(getContext()));
    }
    private void addPatientThresholdAlert() {

        // The current threshold is passed as it is, which after a failed load is a fresh empty
        // VitalThreshold.
        if (mSelectedVital != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_key_threshold_list", threshold);
            intent.putExtra("extra_key_vital_lookup", mSelectedVital);
            intent.setClass(getContext(), VitalAddRuleActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt("success") == 1 && response.has("message")) {
                thresholdRv.setVisibility(View.VISIBLE);
                populateThresholdsData(response);
            }else{
                // The shared threshold is reset on failure, so the add screen and the switch do
                // not carry the previous vital's rules. isAlertFirstTimeChecked keeps its last
                // value.
                threshold = new VitalThreshold();
                thresholdRv.setVisibility(View.GONE);
                mResultNotFountCustom.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Parses the "message" object into the shared threshold, then syncs the switch, the enabled
     * state and the patient adapter in that order. Any exception, such as a missing alerts list,
     * is printed and stops the remaining updates.
     */
    private void populateThresholdsData(JSONObject response)
    {
        try {
            JSONObject jo_inside = response.getJSONObject("message");
            threshold = new Gson().fromJson(jo_inside.toString(), VitalThreshold.class);

            // The flag is lowered while the switch is set, so this setChecked does not send
            // an alert update.
            isAlertFirstTimeChecked = false;
            mAlertSwitch.setChecked(threshold.isSendAlerts());
            isAlertFirstTimeChecked = true;

            enableDisableView(threshold.isSendAlerts());

            mVitalThresholdAdapter.setVitalLookUp(mSelectedVital);
            List<VitalThreshold.Expressions> expressionSecond = createExpressionList(threshold);
            List<VitalThreshold.Thresholds> thresholdsFirst = createThresholdList(threshold);
            mVitalThresholdAdapter.setData(threshold, thresholdsFirst,expressionSecond);

            // When the patient has rules of its own, the account section is dimmed and its list
            // disabled.
            if (threshold.getAlerts().size() > 0) {
                mResultNotFountCustom.setVisibility(View.GONE);
                mAccountLayoutContainer.animate().alpha(0.5f);
                accountRv.setEnabled(false);
            }
            else
                mResultNotFountCustom.setVisibility(View.VISIBLE);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void populateAccountData(JSONObject response)
    {
        try {
            JSONObject jo_inside = response.getJSONObject("message");
            // This local variable shadows the field, so account rules never replace the patient
            // threshold that the switch and the add screen use.
            VitalThreshold threshold = new Gson().fromJson(jo_inside.toString(), VitalThreshold.class);
            mVitaAccountAdapter.setVitalLookUp(mSelectedVital);
            List<VitalThreshold.Expressions> expressionSecond = createExpressionList(threshold);
            List<VitalThreshold.Thresholds> thresholdsFirst = createThresholdList(threshold);
            mVitaAccountAdapter.setData(threshold, thresholdsFirst,expressionSecond);
            // The empty text is hidden only when alerts exist; an empty or null list leaves it as
            // it was.
            if(threshold.getAlerts() != null && threshold.getAlerts().size()>0) {
                if (threshold.getAlerts().size() > 0 )
                    mResultNotFountAccount.setVisibility(View.GONE);
                else
                    mResultNotFountAccount.setVisibility(View.VISIBLE);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Reloads through callClickedVital with the stored name, which after a spinner
                // pick is the specific systolic or diastolic name.
                callClickedVital(mSelectedVital.getVital());
            }
        }
    }
    /**
     * Flattens every alert's thresholds into one list and stamps each with its alert's severity,
     * changing those objects in place; null alerts are skipped. Example: alerts [A: t1, t2] and
     * [B: t3] give [t1, t2, t3] with severities A, A, B.
     */
    private List<VitalThreshold.Thresholds> createThresholdList(VitalThreshold vitalThreshold) {
        List<VitalThreshold.Thresholds> thresholdsFirst = new ArrayList<>();
        List<VitalThreshold.Alerts> alerts = vitalThreshold.getAlerts();

        for(int index = 0; index < alerts.size(); index ++){
            if(alerts.get(index) != null){
                String severityFirst = alerts.get(index).getSeverity();
                List<VitalThreshold.Thresholds> thresholdsFirstList = alerts.get(index).getThresholds();
                for(int inner =0; inner < thresholdsFirstList.size(); inner++) {
                    thresholdsFirstList.get(inner).setSeverity(severityFirst);
                }
                thresholdsFirst.addAll(thresholdsFirstList);
            }
        }
        return thresholdsFirst;
    }

    /**
     * Does the same for expressions, stamping each with its alert's severity. This loop has no
     * null check on the alerts, so a null entry throws.
     */
    private List<VitalThreshold.Expressions> createExpressionList(VitalThreshold vitalThreshold ) {
        List<VitalThreshold.Expressions> expressionsSecond = new ArrayList<>();
        List<VitalThreshold.Alerts> alerts = vitalThreshold.getAlerts();

        for(int index = 0; index < alerts.size(); index ++){
            String severitySecond= alerts.get(index).getSeverity();
            List<VitalThreshold.Expressions> expressionsSecondList = alerts.get(index).getExpressions();
            for(int inner =0; inner < expressionsSecondList.size(); inner++) {
                expressionsSecondList.get(inner).setSeverity(severitySecond);
            }
            expressionsSecond.addAll(expressionsSecondList);
        }

        return expressionsSecond;
    }

}
