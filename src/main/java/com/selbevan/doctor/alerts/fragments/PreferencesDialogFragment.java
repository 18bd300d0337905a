/*
 * Builds the alert-view preferences dialog: onCreateView wires the patients radio group, the
 * provider list with search and select-all, the time-window spinner and the buttons, then fills
 * them through bind, from the serialized argument or from a getAlertView server call. bind keeps
 * the AlertInfo that later edits change in place; account checkboxes write straight into its
 * Accounts objects. submit reads the widgets back into that same AlertInfo and sends it with
 * putAlertView. Only on a success reply does it save it to the preferences, call the listener and
 * dismiss. Submit does nothing until bind has run.
 */
package com.selbevan.doctor.alerts.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.dashboard.adapter.DoctorListAdapter;
import com.selbevan.doctor.dashboard.model.Accounts;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.doctor.dashboard.model.AlertViewGetResponse;
import com.selbevan.doctor.dashboard.model.Doctors;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

/**
 * The alert-view preferences: whose patients the dashboards and alerts show (all, the user's own
 * or chosen providers'), over which time window and in which accounts. Starts from the
 * "alertViewData" argument, or from the server when there is none; submit saves the choice on
 * the server and in the preferences, then tells the listener.
 */
public class PreferencesDialogFragment extends DialogFragment {

    private static final String TAG = "PreferencesDialogFragment";
    /** The day counts of the entries of R.array.time_array, in order. */
    private static final int[] TIME_WINDOW_DAYS = {1, 2, 3, 7, 14, 21, 30};

    /** Whose patients are shown. */
    public enum TabsType {
        /**
         * Chosen in submit from the checked radio id: providers gives SELECT_DOCTOR, mine gives
         * MY_PATIENTS, anything else gives ALL_PATIENTS.
         */
        ALL_PATIENTS, MY_PATIENTS, SELECT_DOCTOR
    }

    /** Told the saved choice: its tab type, its time window in days and the preferences. */
    public interface OnPreferencesSubmitListener {
        /**
         * timeWindow is the day count as text, e.g. "7" when the fourth spinner entry was picked.
         */
        void onPreferenceSubmit(TabsType type, String timeWindow, AlertInfo alertInfo);
    }

    /**
     * May stay null; submit then still saves and dismisses, just without telling anyone.
     */
    private OnPreferencesSubmitListener listener;
    /**
     * Null until bind runs; submit returns at once while it is null, so a failed load leaves the
     * dialog inert.
     */
    private AlertInfo alertInfo;
    private RadioGroup patientsGroup;
    private View doctorsContainer;
    /**
     * Null until bind creates it, which is why the search and select-all handlers check it first.
     */
    private DoctorListAdapter doctorListAdapter;
    private Spinner timeWindowSpinner;
    private LinearLayout accountsContainer;

    public void setOnPreferenceListener(OnPreferencesSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_preferences, container, false);
        patientsGroup = view.findViewById(R.id.rg_patients);
        doctorsContainer = view.findViewById(R.id.ll_doctors);
        timeWindowSpinner = view.findViewById(R.id.sp_time_window);
        accountsContainer = view.findViewById(R.id.ll_accounts);
        RecyclerView doctorsList = view.findViewById(R.id.rv_doctors);
        doctorsList.setLayoutManager(new LinearLayoutManager(getContext()));
        doctorsList.addItemDecoration(new DoctorListAdapter.DividerItemDecoration(getContext(),
                DoctorListAdapter.DividerItemDecoration.VERTICAL_LIST));
        timeWindowSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.time_array)));
        // bind's patientsGroup.check() also fires this, so the provider list's visibility follows
        // the loaded choice as well as the user's taps.
        patientsGroup.setOnCheckedChangeListener((group, checkedId) ->
                doctorsContainer.setVisibility(checkedId == R.id.rb_providers ? View.VISIBLE : View.GONE));
        EditText search = view.findViewById(R.id.et_search_provider);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Text typed before the list has loaded filters nothing.
                if (doctorListAdapter != null)
                    doctorListAdapter.applyFilter(false, text);
            }
        });
        CheckBox selectAll = view.findViewById(R.id.cb_select_all_providers);
        // By the time the click listener runs the box has already toggled, so isChecked() is the
        // new state that every row is set to.
        selectAll.setOnClickListener(v -> {
            if (doctorListAdapter != null)
                doctorListAdapter.selectAll(selectAll.isChecked());
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> submit());

        // The argument path needs no network; otherwise the service instance is destroyed and
        // fetched again before the call, as submit also does.
        if (getArguments() != null && getArguments().getSerializable("alertViewData") != null) {
            bind((AlertInfo) getArguments().getSerializable("alertViewData"), view);
        } else {
            DoctorPatientWebService.destroy();
            DoctorPatientWebService.getInstance(getActivity()).getAlertView(false, alertViewCallback, getActivity());
        }
        return view;
    }

    /** The dialog takes the screen's width. */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The reply can arrive after the dialog's view is gone; bind needs the views, so it stops
     * there.
     */
    private final WebServiceV2.WebServiceCallback alertViewCallback = response -> {
        if (getView() == null)
            return;
        // Only a success key of exactly 1 counts; anything else, or no reply, shows a toast and
        // leaves the dialog unbound.
        if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
            bind(new Gson().fromJson(response.toString(), AlertViewGetResponse.class).getMessage(), getView());
        } else {
            Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
        }
    };

    /** Shows the preferences: the patients choice, the providers, the time window and the accounts. */
    private void bind(AlertInfo info, View view) {
        alertInfo = info;
        // Any patients value other than the two constants, null included, selects All patients.
        if (DashBoardConstants.SELECT_DOCTORS.equals(info.getPatients())) {
            patientsGroup.check(R.id.rb_providers);
        } else if (DashBoardConstants.MINE.equals(info.getPatients())) {
            patientsGroup.check(R.id.rb_mine);
        } else {
            patientsGroup.check(R.id.rb_all_patients);
        }
        // A null doctor list becomes an empty one so the adapter always has a list to show.
        ArrayList<Doctors> doctors = info.getDoctors() == null ? new ArrayList<>() : info.getDoctors();
        doctorListAdapter = new DoctorListAdapter(doctors, getContext());
        ((RecyclerView) view.findViewById(R.id.rv_doctors)).setAdapter(doctorListAdapter);
        // Picks the entry whose day count as text equals the saved window, e.g. "14" selects
        // position 4; with no match the spinner keeps its current item, the first one on a fresh
        // dialog.
        for (int i = 0; i < TIME_WINDOW_DAYS.length; i++) {
            if (String.valueOf(TIME_WINDOW_DAYS[i]).equals(info.getTimeWindow()))
                timeWindowSpinner.setSelection(i);
        }
        // Cleared first so a second bind does not add a second set of account checkboxes.
        accountsContainer.removeAllViews();
        if (info.getAccounts() != null) {
            for (Accounts account : info.getAccounts()) {
                CheckBox box = new CheckBox(getContext());
                box.setText(account.getName());
                box.setChecked(account.isSelected());
                // Each box writes its state straight into the Accounts object inside alertInfo, so
                // submit sees it without reading the views; toggles made before Cancel stay in
                // those objects.
                box.setOnCheckedChangeListener((button, checked) -> account.setSelected(checked));
                accountsContainer.addView(box);
            }
        }
    }

    /** Saves the choice on the server; on success keeps it, tells the listener and closes. */
    private void submit() {
        if (alertInfo == null)
            return;
        // With nothing checked the id is -1, which falls through to ALL_PATIENTS.
        int checked = patientsGroup.getCheckedRadioButtonId();
        TabsType type = checked == R.id.rb_providers ? TabsType.SELECT_DOCTOR
                : checked == R.id.rb_mine ? TabsType.MY_PATIENTS : TabsType.ALL_PATIENTS;
        alertInfo.setmTabsType(type);
        alertInfo.setPatients(type == TabsType.SELECT_DOCTOR ? DashBoardConstants.SELECT_DOCTORS
                : type == TabsType.MY_PATIENTS ? DashBoardConstants.MINE : DashBoardConstants.ALL);
        // The one spinner position indexes both TIME_WINDOW_DAYS and time_array, so the two must
        // stay in the same order and the array can have at most seven entries; position 3 gives
        // "7" and the header "Last " plus entry 3.
        int window = timeWindowSpinner.getSelectedItemPosition();
        alertInfo.setTimeWindow(String.valueOf(TIME_WINDOW_DAYS[window]));
        alertInfo.setTimeWindowHeaderTitle(getString(R.string.last) + " "
                + getResources().getStringArray(R.array.time_array)[window]);
        // Joins the selected ids with commas and no leading comma: ids 5 and 9 give "5,9"; with
        // none selected the result is "".
        StringBuilder accountIds = new StringBuilder();
        if (alertInfo.getAccounts() != null) {
            for (Accounts account : alertInfo.getAccounts()) {
                if (account.isSelected())
                    accountIds.append(accountIds.length() > 0 ? "," : "").append(account.getId());
            }
        }
        alertInfo.setSelectedAccountsId(accountIds.toString());
        DoctorPatientWebService.destroy();
        // alertInfo is already changed before the reply, so after a failure the edited values
        // remain in it and the dialog stays open for another try.
        DoctorPatientWebService.getInstance(getActivity()).putAlertView(true, response -> {
            // A detached fragment has no activity for the preferences or a toast, so a late reply
            // is dropped.
            if (getActivity() == null)
                return;
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                LogUtils.LOGD(TAG, "alert view saved: " + alertInfo.getPatients() + ", " + alertInfo.getTimeWindow());
                // Saved locally only after the server accepted it, so the preferences never hold a
                // choice the server refused.
                DashBoardConstants.savePrefernceData(getActivity(), alertInfo);
                if (listener != null)
                    listener.onPreferenceSubmit(type, alertInfo.getTimeWindow(), alertInfo);
                dismiss();
            } else {
                Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            }
        }, getActivity(), alertInfo);
    }
}
