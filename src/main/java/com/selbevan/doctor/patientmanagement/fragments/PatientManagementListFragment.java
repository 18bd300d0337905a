/*
 * Shows the doctor's patient list in a RecyclerView, with pull-to-refresh, loading of further
 * pages on scroll, a sort dialog and filter dialogs for preferences and programs. A fresh load
 * resets to page 1 and goes through PatientManagementWebService into patientListCallback, which
 * parses the "message" object into a PatientModel and binds a new adapter. Scrolling to the bottom
 * requests the next page into patientPaginationListCallback, which appends to the same
 * patientList. The request and paging state shared by these paths lives in fields: currentPage,
 * totalNoOfPages, isLoadingPage, patientList and the programs filter. Tapping a patient stores it
 * in shared preferences and then either opens the medical summary (a fragment on tablets, an
 * activity on phones) or an action popup. The host must call setAddPatientFagmentManager before
 * either floating button is used, because both click handlers call that listener directly.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.dashboard.PatientActionFragment;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prineVio.ichframework.livehelp.utils.LiveHelpUtil;
import com.prineVio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prineVio.ichframework.model.CommunityUser;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.newcareplan.floatingmenu.FloatingActionButton;
import com.prineVio.ichframework.newcareplan.floatingmenu.FloatingActionMenu;
import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.doctor.alerts.fragments.FragmentCommonSearchViewHeader;
import com.selbevan.doctor.alerts.fragments.PreferencesDialogFragment;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.adapter.PatientsListAdapter;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.doctor.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.doctor.patientmanagement.adapter.PatientListAdapter;
import com.selbevan.doctor.patientmanagement.interfaceclasses.AddPatientListener;
import com.selbevan.doctor.patientmanagement.interfaceclasses.LiveHelpCallBack;
import com.selbevan.doctor.patientmanagement.model.PatientModel;
import com.selbevan.doctor.patientmanagement.model.Patients;
import com.selbevan.doctor.patientmanagement.program.ProgramFilterDialogFragment;
import com.selbevan.doctor.patientmanagement.webservice.PatientManagementWebService;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance serves as the live-help callback handed to the adapter, the swipe-refresh listener,
 * the checked-change listener for both sort radio groups, and the floating menu toggle listener.
 */
public class PatientManagementListFragment extends PatientManagementBaseFragment implements LiveHelpCallBack,
        SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener, FloatingActionMenu.OnMenuToggleListener {


    /**
     * A new adapter is built on every first-page load in bindAdapter, while pagination and sorting
     * keep it and only call notifyDataSetChanged, so it is null until a non-empty first page
     * arrives.
     */
    PatientListAdapter mAdapter;
    /**
     * Sent as the fifth argument of every list request; getFilterPatientList is the one method
     * here that can set it to something other than true.
     */
    public boolean selectedPatientFilter = true;
    private Context ctx;
    /**
     * Holds the parsed message of the latest first-page response; bindAdapter reads the total page
     * count from this field, even while a later page is being appended.
     */
    private PatientModel parentList;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mRecylerLayout;
    private RecyclerView mRecyclerView;
    private TextView mNoRecordLabelTv;
    private FragmentCommonSearchViewHeader searchHeader;
    private AddPatientListener addPatientListener;
    private FloatingActionButton mFabFilterPatients;
    private FloatingActionButton mFabAddPatient;
    private ProgramFilterDialogFragment programFilterDialogFragment;
    private FloatingActionMenu mFabMenuActionMenu;
    private RelativeLayout rlSort;
    private LinearLayout llSortContainer;
    private RadioGroup rgSort;
    private RadioGroup rgSortType;
    private AppCompatRadioButton mAscending;
    private Dialog sortDialog;
    /**
     * Given to the medical summary fragment on tablets so that its back action restores the drawer
     * and menu icon through resetNavigationAction.
     */
    ModuleContainer.HeaderBackActionCallback backAction = () -> resetNavigationAction();
    /**
     * Receives the actions chosen in the popup that showPatientProfilePopup opens for a patient.
     */
    PatientActionFragment.OnFragmentInteractionListener PatientPopupCallback = new PatientActionFragment.OnFragmentInteractionListener() {
        @Override
        public void onFragmentInteractionMail(PatientClickSummary patient) {

            String patientName = patient.getName();
            // The compose screen gets the recipient name, the doc_compose action and the patient
            // id as recipient, all bundled in one map under the msg_data extra.
            HashMap<String, Object> messageData = new HashMap<String, Object>();
            messageData.put("toName", patientName);
            messageData.put("action", "doc_compose");
            messageData.put("to", patient.getPatientId());
            Intent composeIntent = new Intent(getActivity(), InboxComposeActivity.class);
            composeIntent.putExtra("msg_data", messageData);
            startActivity(composeIntent);
        }

        @Override
        public void onFragmentInteractionProfile(PatientClickSummary patientClickSummary) {
            // Uses the same tablet/phone split as callToPatientSummary: tablets push the summary
            // fragment into the main container, and phones start a separate activity.
            if (Utils.isTablet(ctx)) {
                pushMedicalSummaryModule();
            } else {
                Intent i = new Intent(ctx, MedicalSummaryActivity.class);
                startActivity(i);
            }
        }

        @Override
        public void onFragmentInteractionCall(PatientClickSummary patientClickSummary) {
        }

        @Override
        public void onFragmentInteractionVideoCall(PatientClickSummary patientClickSummary) {
        }

        @Override
        public void onFragmentInteractionConference(PatientClickSummary patientClickSummary) {
        }
    };
    private boolean isRefresh = false;
    private boolean isDestroy = false;
    /**
     * Stays zero until a response carries a total page count; while it is zero the scroll listener
     * never asks for more pages.
     */
    private int totalNoOfPages = 0;
    /**
     * Page index is 1-based and goes out with each request; fresh loads reset it to 1 and each
     * next-page request increments it first.
     */
    private int currentPage = 1;
    /**
     * Blocks duplicate page requests: it is set just before getPaginationPatientList and cleared
     * as soon as either list callback returns.
     */
    private boolean isLoadingPage = false;
    /**
     * Footer made visible while a next page is loading and hidden again in the pagination branch
     * of bindAdapter.
     */
    private RelativeLayout loadMoreLayout;
    /**
     * Handles next-page responses. It needs only a non-null message object, not a success flag,
     * and hands any parsed model to bindAdapter in append mode.
     */
    WebServiceV2.WebServiceCallback patientPaginationListCallback = object -> {
        hideProgressBar();
        isLoadingPage = false;

        if (object != null && object.optJSONObject("message") != null) {
            LogUtils.LOGD("value", object.toString());
            Gson gson = new Gson();
            Type listType = new TypeToken<PatientModel>() {
            }.getType();

            // This local model shadows the field, so the field keeps the first page's model and
            // its page count.
            PatientModel parentList = gson.fromJson(object.optJSONObject("message").toString(), listType);
            if (parentList != null) {
                bindAdapter(parentList, true);
            }
        }
    };
    /**
     * Handles the first-page response for the initial load, swipe refresh, a preference submit and
     * the program filter, and always stops the swipe-refresh spinner.
     */
    WebServiceV2.WebServiceCallback patientListCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            hideProgressBar();
            isLoadingPage = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                // Carries on only when success is 1 and the message has a patients entry; in any
                // other case the list on screen stays as it is.
                if (object != null && Integer.valueOf(object.optInt("success")) == 1 && object.optJSONObject("message").has("patients")) {
                    LogUtils.LOGD("value", object.toString());
                    Gson gson = new Gson();
                    Type listType = new TypeToken<PatientModel>() {
                    }.getType();

                    // Replaces both the field model and patientList, so any pages appended earlier
                    // are dropped.
                    parentList = gson.fromJson(object.optJSONObject("message").toString(), listType);

                    patientList = parentList.getPatients();
                    // An empty first page swaps the list for the no-record label and binds no
                    // adapter.
                    if (patientList.size() > 0) {
                        bindAdapter(parentList, false);
                        mNoRecordLabelTv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                    } else {
                        mNoRecordLabelTv.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }


        }
    };
    /**
     * Data behind the adapter: callSort reorders it in place and pagination appends each new page
     * to it.
     */
    private ArrayList<Patients> patientList;
    /**
     * Program filter sent with every request; it starts empty and is later set to the toString()
     * text of the ProgramFilterDialogFragment selection.
     */
    private String programs = "";
    /**
     * The sort dialog is dismissed before the preferences dialog opens, so the two are never shown
     * together.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sortDialog.dismiss();
            showPreferencesDialog();
        }
    };
    /**
     * Dismisses the sort dialog first, then opens the program filter, which exists only on
     * tablets.
     */
    private View.OnClickListener programsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sortDialog.dismiss();
            showProgramsDialog();
        }
    };
    /**
     * Scroll Listner used to load data if scrolled to last items
     */
    private RecyclerView.OnScrollListener pullListner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Asks for the next page only when no request is in flight, the list cannot scroll
            // further down, and more pages remain. For example, with totalNoOfPages 3, pages 2 and
            // 3 load as the bottom is reached, after which currentPage < totalNoOfPages is false.
            if (!isLoadingPage && !recyclerView.canScrollVertically(1) && (totalNoOfPages != 0 && currentPage < totalNoOfPages)) {
                // Set before the call so that scroll events arriving during the request do not
                // start it again.
                isLoadingPage = true;
                getPaginationPatientList();
            }
        }
    };
    private PatientsListAdapter.DividerItemDecoration divider;

    public PatientManagementListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View patientListView = inflater.inflate(R.layout.pm_container_screen_view, container, false);
        getUiControls(patientListView);
        // Restricted users do not see the contact container; getUiControls also hides the
        // add-patient button for them.
        if (UserPreference.getUserData(ctx).isRestrictedUser()) {
            patientListView.findViewById(R.id.contactContainer).setVisibility(View.GONE);
        }
        return patientListView;
    }

    @Override
    public void getUiControls(View view) {
        // Base controls are set up first, then the search header; ctx is taken from the host
        // activity here and read by most later methods.
        super.getUiControls(view);
        initSearchHeader(view);
        ctx = getActivity();
        //get color look and feel
        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(DashBoardConstants.getColor(ctx, R.color.app_color),
                DashBoardConstants.getColor(ctx, R.color.dark_gray));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mNoRecordLabelTv = view.findViewById(R.id.no_record);
        mRecylerLayout = view.findViewById(R.id.recycler_view);
        mRecyclerView = view.findViewById(R.id.rv_patient_list);
        divider = new PatientsListAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(divider);
        //Linear layout manager for the recycler view
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(ctx);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        //Sets the items animation
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //Sets the scroll listner
        mRecyclerView.addOnScrollListener(pullListner);

        // Load-more footer toggled by getPaginationPatientList and bindAdapter.
        loadMoreLayout = view.findViewById(R.id.loadMoreLayout);
        mFabMenuActionMenu = view.findViewById(R.id.fab_patient_management_menu);
        mFabMenuActionMenu.setOnMenuToggleListener(this);
        mFabFilterPatients = view.findViewById(R.id.action_patient_filter);
        // Passes the filter action on to addPatientListener and then closes the floating menu with
        // animation.
        mFabFilterPatients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPatientListener.filterPatients();
                if (mFabMenuActionMenu != null)
                    mFabMenuActionMenu.close(true);
            }
        });

        mFabAddPatient = view.findViewById(R.id.action_add_patient);
        // The add button is hidden for restricted users, but its click handler is still attached.
        if (UserPreference.getUserData(ctx).isRestrictedUser()) {
            mFabAddPatient.setVisibility(View.GONE);
        }
        mFabAddPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPatientListener.addPatient();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initSearchHeader(View view) {
        // The header instance is kept across view recreations; only its type and listeners are set
        // again.
        if (searchHeader == null) {
            searchHeader = new FragmentCommonSearchViewHeader();
        }
        searchHeader.setHeaderType(FragmentCommonSearchViewHeader.HeaderType.PATIENT_MANAGMENT);
        searchHeader.setOnSearchCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchHeader.setSearchHeaderListener(new SearchHeaderCallback() {
            @Override
            public void onSearchStartListener() {

            }

            @Override
            public void onSearchClickListener(String query) {

            }

            @Override
            public void onSearchMenuClick(View view) {
                // The header's menu button opens the sort dialog.
                sortPatientList();
            }

            @Override
            public void onSearchTitleClickListener() {

            }

            @Override
            public void onDashboardNavigatiorClickListener() {

            }

            @Override
            public void onSearchCloseListener() {

            }
        });
        this.addSearchHeader(searchHeader);
    }

    public void sortPatientList() {
        // The dialog is built once and reused, but its views are bound again and its sort section
        // collapsed on every show.
        if (sortDialog == null) {
            sortDialog = new Dialog(getActivity());
            sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sortDialog.setContentView(R.layout.sort_patient_mgmt_popup_window);

        }
        initSortDialogView(sortDialog);
        // Places the window at the top right with wrap-content size, then sets the slide-in
        // animation and shows it.
        dialogFullWindow(sortDialog);
        sortDialog.getWindow().getAttributes().windowAnimations = R.anim.live_help_slide_in_bottom_to_top;
        sortDialog.show();
    }

    private void initSortDialogView(Dialog sortDialog) {
        rgSort = sortDialog.findViewById(R.id.rgSort);
        // rgSort (sort field) and rgSortType (direction) both report to this fragment's
        // onCheckedChanged.
        rgSort.setOnCheckedChangeListener(this);
        rlSort = sortDialog.findViewById(R.id.rlSort);
        llSortContainer = sortDialog.findViewById(R.id.llSortContainer);
        // The sort options start collapsed on each show; tapping rlSort toggles them between
        // VISIBLE and GONE.
        llSortContainer.setVisibility(View.GONE);
        rlSort.setOnClickListener(view -> {
            int visibleOrGone = llSortContainer.getVisibility();
            llSortContainer.setVisibility(visibleOrGone == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        rgSortType = sortDialog.findViewById(R.id.rgSortType);
        rgSortType.setOnCheckedChangeListener(this);
        mAscending = sortDialog.findViewById(R.id.rb_ascending);
        RelativeLayout tvPreferenceFilter = sortDialog.findViewById(R.id.tv_filter);
        tvPreferenceFilter.setOnClickListener(filterClickListener);
        //tablet view
        LinearLayout rlProgram = sortDialog.findViewById(R.id.rlProgram);
        // The program filter row appears only on tablets.
        if (!Utils.isTablet(requireContext())) {
            rlProgram.setVisibility(View.GONE);
        } else {
            rlProgram.setVisibility(View.VISIBLE);
        }
        rlProgram.setOnClickListener(programsClickListener);
    }


    private void showPreferencesDialog() {
        FragmentManager fm = getChildFragmentManager();

        PreferencesDialogFragment dialogFragment = new PreferencesDialogFragment();

        // Any submitted preference triggers a fresh page-1 load with the progress bar; the
        // submitted type, keyword and data are not read here.
        dialogFragment.setOnPreferenceListener(new PreferencesDialogFragment.OnPreferencesSubmitListener() {
            @Override
            public void onPreferenceSubmit(PreferencesDialogFragment.TabsType type, String keyword, AlertInfo data) {
                getPatientList(false);
            }
        });

        dialogFragment.setCancelable(true);
        Bundle bundle = new Bundle();
        // Current preference data is passed to the dialog under alertViewData.
        bundle.putSerializable("alertViewData", DashBoardConstants.getPrefernceData(getActivity()));
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fm, "Dialog Fragment");
    }

    private void showProgramsDialog() {
        FragmentManager fm = getChildFragmentManager();
        // The program dialog, its listener and its arguments are created only on first use and
        // then reused.
        if (programFilterDialogFragment == null) {
            programFilterDialogFragment = new ProgramFilterDialogFragment();
            programFilterDialogFragment.setListener(array -> {
                // Stores the selection as text and reloads from page 1 with selectedPatientFilter
                // set to true.
                programs = array.toString();
                getFilterPatientList(true);
            });
            programFilterDialogFragment.setCancelable(true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alertViewData", DashBoardConstants.getPrefernceData(getActivity()));
            programFilterDialogFragment.setArguments(bundle);
        }
        programFilterDialogFragment.show(fm, "Dialog Fragment");
    }

    private void dialogFullWindow(Dialog dialog) {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // Current window attributes are copied so that only gravity, width and height change.
        windowParams.copyFrom(dialog.getWindow().getAttributes());
        windowParams.gravity = Gravity.TOP | Gravity.RIGHT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
    }


    protected void addSearchHeader(Fragment fragment) {
        // Uses the activity's fragment manager and replaces whatever is in
        // search_header_container.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.search_header_container, fragment).commit();
    }

    public void setAddPatientFagmentManager(AddPatientListener listener) {
        this.addPatientListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, once the host activity exists.
        getPatientList(false);
    }

    private void getPatientList(boolean isRefresh) {
        // Swipe refresh passes true because the swipe layout already shows its own spinner, which
        // patientListCallback stops.
        if (!isRefresh)
            showProgressBar();
        // a fresh list always starts from the first page
        currentPage = 1;
        // destroy is called on the service before getInstance is asked for the request; pagination
        // skips this step.
        PatientManagementWebService.destroy();
        selectedPatientFilter = true;
        PatientManagementWebService.getInstance(ctx).getPatientsWebServiceInfo(false, patientListCallback,
                UserPreference.getSessionToken(ctx), currentPage, true, programs);
    }


    /**
     * Reloads from page 1 with a chosen value for the fifth request argument and always shows the
     * progress bar.
     */
    public void getFilterPatientList(boolean selectPatient) {
        showProgressBar();
        currentPage = 1;
        selectedPatientFilter = selectPatient;
        PatientManagementWebService.destroy();
        PatientManagementWebService.getInstance(ctx).getPatientsWebServiceInfo(false, patientListCallback, UserPreference.getSessionToken(ctx), currentPage, selectPatient, programs);
    }

    private void getPaginationPatientList() {
        // Advanced before the request is sent; nothing in the response confirms which page came
        // back.
        currentPage++;
        loadMoreLayout.setVisibility(View.VISIBLE);
        selectedPatientFilter = true;
        PatientManagementWebService.getInstance(ctx).getPatientsWebServiceInfo(false, patientPaginationListCallback, UserPreference.getSessionToken(ctx), currentPage, true, programs);
    }

    /**
     * The page count is parsed from the field model, not from the parameter. For example, a first
     * page reporting "4" sets totalNoOfPages to 4, and that value stays until the next first-page
     * load. A first page builds a new adapter over patientList, while a later page is appended.
     */
    private void bindAdapter(PatientModel parentList, boolean isPagination) {
        if (this.parentList.getTotalPageCount() != null)
            totalNoOfPages = Integer.parseInt(this.parentList.getTotalPageCount());
        if (!isPagination) {
            mAdapter = new PatientListAdapter(ctx, patientList, this);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            // Appends the new page's patients to patientList, redraws, and hides the load-more
            // footer.
            patientList.addAll(parentList.getPatients());
            mAdapter.notifyDataSetChanged();
            loadMoreLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void callToPatient(Patients patient) {
        // Builds a live-help contact from the patient, with the user name derived from the AOR
        // through LiveHelpUtil, and opens the dial dialog with it.
        CommunityUser contact = new CommunityUser();
        contact.setFullName(patient.getFullName());
        contact.setId(patient.getId());
        String aor = patient.getAor();
        contact.setAor(aor);
        contact.setUserName(LiveHelpUtil.getUserNameFromAOR(aor));
        contact.setImageURL_small(patient.getImageUrl());
        Bundle args = new Bundle();
        args.putSerializable("livehelp_contact", contact);
        args.putBoolean("showBorder", true);
        LivehelpDialCallDialogFragment dialCallDialogFragment = new LivehelpDialCallDialogFragment();
        dialCallDialogFragment.setArguments(args);
        dialCallDialogFragment.show(getChildFragmentManager(), "dialcall");
    }

    //This method will handle click for the patinets
    @Override
    public void callToPatientSummary(boolean openSummary, Patients patient) {
        // Stores the selected patient's id, name, AOR and small image in shared preferences before
        // any navigation; sex is written only when it is not null.
        String patientId = patient.getId();
        AppSharedPref.setDoctorPatient(getActivity(), patientId);
        AppSharedPref.setPatientName(getActivity(), patient.getFullName());
        AppSharedPref.setPatientAOR(getActivity(), patient.getAor());
        AppSharedPref.setPatientImage_small(getActivity(), patient.getImageUrl());
        if (patient.getSex() != null)
            AppSharedPref.setPatientGender(ctx, patient.getSex());

        LogUtils.LOGD("Medical Summary", "Patient id " + patientId);

        // openSummary decides between going straight to the medical summary and showing the
        // patient action popup.
        if (openSummary) {
            if (Utils.isTablet(ctx)) {
                pushMedicalSummaryModule();
            } else {
                Intent i = new Intent(getActivity(), MedicalSummaryActivity.class);
                startActivity(i);
            }
        } else {
            showPatientProfilePopup(patient);
        }
    }

    private void showPatientProfilePopup(Patients patient) {
        if (patient == null)
            return;

        // Restricted users get no popup, so for them the tap has no visible effect.
        if (!UserPreference.getUserData(ctx).isRestrictedUser()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            PatientActionFragment addPhotoBottomDialogFragment =
                    PatientActionFragment.newInstance(patient.getId());
            addPhotoBottomDialogFragment.setCallback(PatientPopupCallback);
            addPhotoBottomDialogFragment.show(fm, "popup");
        }
    }

    private void pushMedicalSummaryModule() {
        // Any failure, such as a host that is not a DoctorAppContainer, is logged, and the summary
        // is then not shown.
        try {
            FragmentActivity activity = getActivity();
            DoctorAppContainer activityRef = (DoctorAppContainer) activity;
            Toolbar actionBar = activity.findViewById(R.id.toolbar);

            MedicalSummaryContainerFragment medicalSummaryFragment = new MedicalSummaryContainerFragment();

            // Gives the summary fragment the toolbar, a back icon and backAction so it can hand
            // navigation back here.
            medicalSummaryFragment.enableBackAction(actionBar, activity, backAction, R.drawable.icon_back_till);

            Utils.pushOnMainContainer(activityRef.getSupportFragmentManager(), R.id.container, medicalSummaryFragment);
        } catch (Exception e) {
            LogUtils.LOGE("PatientManagementListFragment", "pushMadicalSummaryModule() ::  " + e.getMessage());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 without the progress bar.
        selectedPatientFilter = true;
        getPatientList(true);
    }

    private void resetNavigationAction() {
        FragmentActivity activity = getActivity();
        // Acts only under DoctorAppContainer; on tablets it also pops the top entry of the
        // activity's back stack.
        if (activity instanceof DoctorAppContainer) {
            DoctorAppContainer activityRef = (DoctorAppContainer) activity;
            activityRef.setupNavigationDrawer();
            activityRef.setMenuIcon();

            if (Utils.isTablet(ctx))
                activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
        // Both radio groups share this handler. Picking a field sorts with the current direction
        // and closes the dialog. Picking a direction clears the field group, so the user must pick
        // a field again for the new direction to take effect.
        switch (checkedID) {

            case R.id.rb_name:
                // Sorting runs only when the button with this id is now checked.
                if (((RadioButton) radioGroup.findViewById(checkedID)).isChecked()) {
                    callSort(SortType.PATIENT_NAME);
                    sortDialog.dismiss();
                }
                break;

            case R.id.rb_doctor_name:
                if (((RadioButton) radioGroup.findViewById(checkedID)).isChecked()) {
                    callSort(SortType.DOCTOR_NAME);
                    sortDialog.dismiss();
                }
                break;

            case R.id.rb_ascending:
            case R.id.rb_descending:
                // clearCheck reports a checked id of -1, which matches no case and so sorts
                // nothing.
                rgSort.clearCheck();
                break;
        }
    }

    /**
     * Sorts patientList in place by the given field, using the ascending button for the direction,
     * then redraws the adapter if one exists.
     */
    private void callSort(SortType sortType) {
        switch (sortType) {

            case PATIENT_NAME:
                if (mAscending.isChecked()) {
                    // Sorting alphanumerically
                    if (patientList.size() > 1) {
                        Collections.sort(patientList, new Comparator<Patients>() {
                            @Override
                            public int compare(Patients lhs, Patients rhs) {
                                // Case is ignored, so "adams" sorts before "Baker" in ascending
                                // order and after it in descending order.
                                return lhs.getFullName().compareToIgnoreCase(rhs.getFullName());
                            }
                        });
                    }
                } else {
                    // Sorting in reverse alphanumerically
                    if (patientList.size() > 1) {
                        Collections.sort(patientList, new Comparator<Patients>() {
                            @Override
                            public int compare(Patients lhs, Patients rhs) {
                                return rhs.getFullName().compareToIgnoreCase(lhs.getFullName());
                            }
                        });
                    }
                }
                break;
            case DOCTOR_NAME:
                if (mAscending.isChecked()) {
                    // Sorting alphanumerically
                    if (patientList.size() > 1) {
                        Collections.sort(patientList, new Comparator<Patients>() {
                            @Override
                            public int compare(Patients lhs, Patients rhs) {
                                // Same ordering as the patient-name sort, applied to the doctor
                                // name.
                                return lhs.getDoctorName().compareToIgnoreCase(rhs.getDoctorName());
                            }
                        });
                    }
                } else {
                    // Sorting in reverse alphanumerically
                    if (patientList.size() > 1) {
                        Collections.sort(patientList, new Comparator<Patients>() {
                            @Override
                            public int compare(Patients lhs, Patients rhs) {
                                return rhs.getDoctorName().compareToIgnoreCase(lhs.getDoctorName());
                            }
                        });
                    }
                }
                break;
            case RISK_LEVEL:
                if (mAscending.isChecked()) {
                    // Sorting risk levels in ascending order
                    Collections.sort(patientList, new Comparator<Patients>() {
                        @Override
                        public int compare(Patients  lhs, Patients  rhs) {
                            // Turns each readmit risk into a rank: High 4, med 3, low 2, null or
                            // empty 1, and any other text 0, with case ignored.
                            int lstr,rstr;

                            if(lhs.getReadmitRisk()==null || lhs.getReadmitRisk().isEmpty())
                                lstr=1;
                             else {
                                if(lhs.getReadmitRisk().equalsIgnoreCase("High"))
                                    lstr=4;
                                else if (lhs.getReadmitRisk().equalsIgnoreCase("med"))
                                    lstr=3;
                                else if (lhs.getReadmitRisk().equalsIgnoreCase("low"))
                                    lstr=2;
                                else
                                    lstr=0;
                            }

                            if(rhs.getReadmitRisk()==null || rhs.getReadmitRisk().isEmpty())
                                rstr=1;
                            else {
                                if(rhs.getReadmitRisk().equalsIgnoreCase("High"))
                                    rstr=4;
                                else if (rhs.getReadmitRisk().equalsIgnoreCase("med"))
                                    rstr=3;
                                else if (rhs.getReadmitRisk().equalsIgnoreCase("low"))
                                    rstr=2;
                                else
                                    rstr=0;
                            }
                            // Ascending by rank: for example, an unknown value (0) comes before an
                            // empty one (1), which comes before "low" (2), then "MED" (3) and
                            // "high" (4).
                            return Integer.compare(lstr,rstr);
                        }
                    });
                } else {
                    // Sorting risk levels in descending order
                        Collections.sort(patientList, new Comparator<Patients>() {
                            @Override
                            public int compare(Patients  lhs, Patients  rhs) {
                                int lstr,rstr;

                                if(lhs.getReadmitRisk()==null || lhs.getReadmitRisk().isEmpty())
                                    lstr=1;
                                else {
                                    if(lhs.getReadmitRisk().equalsIgnoreCase("High"))
                                        lstr=4;
                                    else if (lhs.getReadmitRisk().equalsIgnoreCase("med"))
                                        lstr=3;
                                    else if (lhs.getReadmitRisk().equalsIgnoreCase("low"))
                                        lstr=2;
                                    else
                                        lstr=0;
                                }

                                if(rhs.getReadmitRisk()==null || rhs.getReadmitRisk().isEmpty())
                                    rstr=1;
                                else {
                                    if(rhs.getReadmitRisk().equalsIgnoreCase("High"))
                                        rstr=4;
                                    else if (rhs.getReadmitRisk().equalsIgnoreCase("med"))
                                        rstr=3;
                                    else if (rhs.getReadmitRisk().equalsIgnoreCase("low"))
                                        rstr=2;
                                    else
                                        rstr=0;
                                }
                                // Arguments are swapped, so the order is reversed: High first and
                                // unknown text last.
                                return Integer.compare(rstr,lstr);
                            }
                        });
                    }

                break;
        }

        // The adapter is null until a non-empty first page has been bound, and then no redraw
        // happens.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuToggle(boolean opened) {

    }

    /**
     * Fields that callSort can order patientList by.
     */
    private enum SortType {
        PATIENT_NAME,
        DOCTOR_NAME,
        RISK_LEVEL
    }
}
