/*
 * Lists the current patient's plan-of-care entries and lets the doctor filter them and open a
 * patient action popup. onCreate gets the view model and the patient id, starts a fetch, and
 * registers two broadcast receivers; both are removed in onDestroy. One receiver refetches when
 * told the plan changed, and the other opens the popup for a given patient id. Each fetch goes
 * through PlanOfCareHelper with the view model's filter, turns the response into Diagnosis items
 * through the view model, and fills a single adapter that is reused across views. Choices
 * submitted from the filter popup are stored in the view model, update the badge and trigger a new
 * fetch.
 */
package com.selbevan.doctor.planofcare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.dashboard.PatientActionFragment;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.views.EmptyRecyclerView;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prineVio.ichframework.planofcare.PlanOfCareHelper;
import com.prineVio.ichframework.planofcare.PlanOfCareUtility;
import com.prineVio.ichframework.planofcare.adapters.PlanOfCareRecyclerViewAdapter;
import com.prineVio.ichframework.planofcare.adapters.VerticalSpaceItemDecoration;
import com.prineVio.ichframework.planofcare.model.Diagnosis;
import com.prineVio.ichframework.planofcare.model.PocFilterModel;
import com.prineVio.ichframework.planofcare.view.AddOptionPopup;
import com.prineVio.ichframework.planofcare.view.PocFilterPopup;
import com.prineVio.ichframework.planofcare.viewmodel.TemplateViewModel;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the adapter's popup listener so a row can open the patient popup through
 * openPatientPopup.
 */
public class TemplateFragment extends Fragment implements PlanOfCareRecyclerViewAdapter.IPatientPopupListener {


    /**
     * Holds the active filter and turns raw responses into Diagnosis lists. It is scoped to this
     * fragment, so it survives configuration changes.
     */
    private TemplateViewModel mViewModel;
    private EmptyRecyclerView mRecyclerView;
    /**
     * Null until the first non-null response arrives and is then reused. This is why initViews and
     * setAdapter both test it.
     */
    private PlanOfCareRecyclerViewAdapter adapter;

    /**
     * The context received in onAttach. It is used by the add menu, the patient popup, the intents
     * and the popup receiver.
     */
    private Context context;
    private LinearLayout filterLayout;
    private TextView filterBadge;
    /**
     * Read from shared preferences in onCreate and sent with every fetch. It is not reread when
     * showPatientProfilePopup stores another id.
     */
    private String patientId;
    private View emptyView;
    private View imgAdd;

    /**
     * Refetches only when the extra BROADCAST_PLAN_OF_CARE_STATUS_KEY is true; any other broadcast
     * is ignored.
     */
    BroadcastReceiver planOfCareUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh = intent.getBooleanExtra("BROADCAST_PLAN_OF_CARE_STATUS_KEY", false);
            if(isRefresh) {
                getPlanOfcare();
            }
        }
    };


    public static TemplateFragment newInstance() {
        return new TemplateFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getPlanOfcare, which reads mViewModel.getFilter().
        mViewModel = ViewModelProviders.of(this).get(TemplateViewModel.class);
        patientId = AppSharedPref.getDoctorPatient(getContext());
        // Starts loading before any view exists, so the request runs while the view is being
        // built.
        getPlanOfcare();
        // Both receivers stay registered for the fragment's whole life, not just while it is
        // visible.
        Utility.registerBroadcastPlanOfCare(getContext(), planOfCareUpdateReceiver);
        registerBroadcastListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_fragment, container, false);
        initViews(view);
        // Every new view starts marked with one active filter: the selected background and a badge
        // showing 1.
        setDefaultFilter();
        return view;
    }

    private void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(24));
        emptyView = view.findViewById(R.id.empty_view);
        mRecyclerView.setEmptyView(emptyView);
        imgAdd = view.findViewById(R.id.addTask);
        filterLayout = view.findViewById(R.id.filterLayout);
        filterBadge = view.findViewById(R.id.filterBadge);
        // A view made again for the same fragment shows the list the fragment already has.
        if (adapter != null) {
            mRecyclerView.setAdapter(adapter);
        }

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared add menu anchored on the tapped view.
                AddOptionPopup.showOptionsDialog(context, v);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup(v);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * When offline, a toast is shown and nothing is requested, so the list keeps whatever it last
     * showed.
     */
    private void getPlanOfcare() {
        if (!Utils.isOnline(getContext())) {
            PlanOfCareUtility.showToastMessage(getContext(),getResources().getString(R.string.error_network_unreachable));
            return;
        }
        // Uses the filter stored in the view model at call time, so the filter popup stores its
        // choice first and then calls this.
        PlanOfCareHelper.getPocHelperInstance(getContext()).getPlanOfCare(true, patientId, mViewModel.getFilter(),new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object stepsObj) {
                // A null response is logged and dropped, leaving the list unchanged.
                if (stepsObj == null) {
                    LogUtils.LOGE("PlanOfCareHelper", " parseJson() response null");
                    return;
                }
                // An answer that comes after the user left the screen has nothing to show.
                if (!isAdded()) {
                    return;
                }

                // The localized "other" label and the default title are handed to the view model
                // for its conversion of the response.
                String olabel = getString(R.string.other);
                String defaultTitle = getString(R.string.patient_added_careplan);

                // The response is cast to a map, so a response of any other type throws
                // ClassCastException here.
                ArrayList<Diagnosis> mPlanOfCareModelList = mViewModel.getPlanOfCareData((Map<String, Object>) stepsObj,olabel,defaultTitle);

                setAdapter(mPlanOfCareModelList);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * The first call builds the adapter, attaches this fragment as its popup listener and binds it
     * together with the empty view. Later calls only replace the adapter's data.
     */
    private void setAdapter(ArrayList<Diagnosis> list) {
        if (adapter != null) {
            adapter.setData(list);
        } else {
            adapter = new PlanOfCareRecyclerViewAdapter(getContext(), list);
            adapter.setPatientPopupListener(TemplateFragment.this);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setEmptyView(emptyView);
        }
    }


    private void showFilterPopup(View view) {
        // Opens on the filter object saved in the view model, so the popup shows the last
        // submitted choices.
        PocFilterPopup pocFilterPopup = new PocFilterPopup(getContext(), mViewModel.getFilterObj(getActivity()), true);
        pocFilterPopup.setFilterButtonSubmitListener((pocFilterModel, filterSelectedValuesMap) -> {
            // A null model means the filter was cleared. The background goes back to normal, the
            // filter is dropped, a fresh empty filter object is stored, the badge is hidden, and
            // the list reloads.
            if(pocFilterModel == null) {
                makeNormal();
                mViewModel.setFilter(null);
                mViewModel.setFilterObj(new PocFilterModel());
                setFilterCount(0);
                getPlanOfcare();
            } else {
                // Example: a model reporting 3 filters gets the selected background and a badge of
                // 3, while one reporting 0 gets the normal background and no badge. In both cases
                // its filter and model are stored and the list reloads.
                int noOfFilter = pocFilterModel.getNoOfFilter();
                if(noOfFilter>0) {
                    makeSelection();
                    setFilterCount(noOfFilter);
                } else {
                    makeNormal();
                    setFilterCount(0);
                }
                mViewModel.setFilter(pocFilterModel.getFilter());
                mViewModel.setFilterObj(pocFilterModel);
                getPlanOfcare();
            }

        });
        pocFilterPopup.showFilter(view);
        // Hides the related-patient option after the popup is shown.
        pocFilterPopup.setRelatedPatientVisibility(View.GONE);
    }

    private void makeSelection() {
        filterLayout.setBackgroundResource(R.drawable.background_rectangle_gray_border_selected_bg);
    }

    private void makeNormal() {
        filterLayout.setBackgroundResource(R.drawable.background_rectangle_gray_border_white_bg);
    }

    /**
     * A count of zero or less hides the badge and clears its text; a positive count shows the
     * number.
     */
    private void setFilterCount(int filterCount) {
        if (filterCount > 0) {
            filterBadge.setText(String.valueOf(filterCount));
            filterBadge.setVisibility(View.VISIBLE);
        } else {
            filterBadge.setVisibility(View.GONE);
            filterBadge.setText("");
        }
    }

    private void setDefaultFilter() {
        makeSelection();
        setFilterCount(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastListener();
    }

    /**
     * Null ids are ignored. Otherwise the id is saved as the current doctor patient in shared
     * preferences, and the action dialog is shown with the tag "popup" and PatientPopupCallback.
     */
    public void showPatientProfilePopup(String patientId) {
        if(patientId == null) {
            return;
        }
        AppSharedPref.setDoctorPatient(context, patientId);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        PatientActionFragment patientActionFragment = PatientActionFragment.newInstance(patientId);
        patientActionFragment.setCallback(PatientPopupCallback);
        patientActionFragment.show(manager, "popup");
    }

    @Override
    public void openPatientPopup(String patientId) {
        showPatientProfilePopup(patientId);
    }

    /**
     * Mail opens a compose screen addressed to the patient, and profile opens the medical summary.
     */
    private PatientActionFragment.OnFragmentInteractionListener PatientPopupCallback =
            new PatientActionFragment.OnFragmentInteractionListener() {
                @Override
                public void onFragmentInteractionMail(PatientClickSummary summary) {
                    // The compose screen receives to, toName and action "doc_compose" in the
                    // HashMap extra msg_data. The cast holds because the map is created as a
                    // HashMap.
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("toName", summary.getName());
                    hashMap.put("action", "doc_compose");
                    hashMap.put("to", summary.getPatientId());
                    Intent composeIntent = new Intent(context, InboxComposeActivity.class);
                    composeIntent.putExtra("msg_data", (HashMap<String, String>)hashMap);
                    startActivity(composeIntent);
                }

                @Override
                public void onFragmentInteractionCall(PatientClickSummary summary) {

                }

                @Override
                public void onFragmentInteractionVideoCall(PatientClickSummary summary) {

                }

                @Override
                public void onFragmentInteractionProfile(PatientClickSummary summary) {

                    // On tablets a broadcast asks the host to select the medical summary tab; on
                    // phones the summary opens as its own activity. Neither path passes the
                    // patient, whose id was saved to shared preferences when the popup opened.
                    if (Utils.isTablet(context)) {
                        Utility.sendMsSelectTabBroadcast(context, true);
                    } else {
                        Intent intent = new Intent(context, MedicalSummaryActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFragmentInteractionConference(PatientClickSummary summary) {

                }
            };

    /**
     * Shows the popup only when BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY is true and a patientId
     * extra is present.
     */
    BroadcastReceiver PatientPopUpLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isBroadcastReceive = intent.getBooleanExtra(
                    "BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY", false);

            if (isBroadcastReceive) {
                String patientId = intent.getStringExtra("patientId");
                if (patientId != null) {
                    showPatientProfilePopup(patientId);
                }
            }
        }
    };

    private void registerBroadcastListener() {
        Utility.registerBroadcastPlanOfCarePatientPopup(context, PatientPopUpLocalBroadcastReceiver);
    }

    /**
     * Removes both receivers registered in onCreate; called from onDestroy.
     */
    private void unRegisterBroadcastListener() {
        Utility.unregisterBroadcastPlanOfCare(getContext(), planOfCareUpdateReceiver);
        Utility.unregisterBroadcastPlanOfCarePatientPopup(context, PatientPopUpLocalBroadcastReceiver);
    }



}
