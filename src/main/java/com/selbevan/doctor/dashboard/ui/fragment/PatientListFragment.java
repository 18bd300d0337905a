/*
 * Shows the doctor's patients in a RecyclerView with pull-to-refresh, loading more pages on
 * scroll, name search, a sort dialog and a filter dialog. Every full load runs in two steps: a
 * dashboard columns request sets mCustomFilterModel, and its callback then asks for the first page
 * of patients, whose answer replaces mPatientInfo and builds or redraws the adapter. Scrolling to
 * the bottom asks for the next page and appends it to the same list. Sorting reorders mPatientInfo
 * in place, and filtering builds option groups from the patients' own values for the dialog
 * adapter. Broadcast receivers registered in onCreate and onActivityCreated push badge, task,
 * status and socket message changes into the adapter, or reload everything when the adapter cannot
 * apply a change.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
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
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.prineVio.ichframework.socket.SocketMsg;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.adapter.ExpandableListAdapter;
import com.selbevan.doctor.dashboard.adapter.PatientsListAdapter;
import com.selbevan.doctor.dashboard.callback.FilterListener;
import com.selbevan.doctor.dashboard.callback.OnCheckedFilterOptionChangedListener;
import com.selbevan.doctor.dashboard.callback.PatientListCallback;
import com.selbevan.doctor.dashboard.model.CustomDashboardResponse;
import com.selbevan.doctor.dashboard.model.CustomFilterModel;
import com.selbevan.doctor.dashboard.model.DashBoardTaskModel;
import com.selbevan.doctor.dashboard.model.Filter;
import com.selbevan.doctor.dashboard.model.FilterOptions;
import com.selbevan.doctor.dashboard.model.FilterValue;
import com.selbevan.doctor.dashboard.model.PatientInfo;
import com.selbevan.doctor.dashboard.model.PatientInfoList;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.doctor.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to display patients in recyclerview.
 *
 */
public class PatientListFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, FilterListener, PatientListCallback, OnCheckedFilterOptionChangedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Number of patients asked for per page, sent with both the first-page and the load-more
     * requests. With 45 patients on the server, pages 1, 2 and 3 bring 20, 20 and 5 rows.
     */
    public static final int PAGE_ITEMS = 20;
    private static final String TAG = "PatientListFragment";
    /**
     * Every loaded patient. The first-page answer empties and refills it, each load-more page is
     * appended to it, callSort reorders it in place, and it is the list given to the adapter's
     * constructor in bindRecyclerView.
     */
    public ArrayList<PatientInfo> mPatientInfo = new ArrayList<>();
    /**
     * The hosting activity, set in onCreate and again in onCreateView. It is cast to
     * FragmentActivity and DoctorAppContainer for navigation, and registerBroadcastReceiver needs
     * it before any view exists.
     */
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PatientsListAdapter mAdapter = null;
    private RadioGroup rgSort, rgSortType;
    /**
     * Direction button of the sort dialog. callSort reads it on each sort to pick between the
     * ascending and descending comparator.
     */
    private AppCompatRadioButton mAscending;
    /**
     * Sort dialog, built on first use and reused after that. loadMorePatients and onRefresh set it
     * to null so the next sortPatientList builds it again.
     */
    private Dialog sortDialog;
    /**
     * Patients that match the last filter option change handled by selectedFilter. prepareListData
     * builds every group except the selected one from these rows only. It is null after a refresh,
     * a reset or a cancel that was not preceded by a reset.
     */
    private ArrayList<PatientInfo> filteredPatientInfoList = null;
    private Dialog filterDialog = null;
    /**
     * Groups shown in the filter dialog, each a title with a select-all option followed by value
     * options. A null value means filterPatientList builds the groups again the next time the
     * dialog opens.
     */
    private List<Filter> filterList;
    private ExpandableListView expListView;
    private ExpandableListAdapter listAdapter;
    private TextView mFilterReset;
    private TextView mFilterSubmit;
    private TextView mDialogCancel;
    /**
     * Copy of filterList taken when the dialog opens or when Reset is pressed, made with new
     * Filter and FilterOptions objects. Cancel copies it back into filterList, so the dialog
     * reopens with the checks that were saved.
     */
    private List<Filter> mTempFilterList = new ArrayList<>();
    /**
     * Read from a resource flag. It gates the tablet dashboard refresh hook and keeps the
     * resolve-all broadcast from reloading the list on tablets.
     */
    private boolean isTab;
    /**
     * Tablet dashboard callback set through setTabletColoumFilterListener. The first-page answer
     * sends it the column model, and both list callbacks call onRefreshPatient on it when isTab is
     * true.
     */
    private TabletDashboardFragment.TabletFilterColoum filterColumnsRefreshListener;
    private TextView mNoDataFound;
    /* Filter Criteria changes */
    private CustomFilterModel mCustomFilterModel = null;
    /**
     * The group whose option was changed last. prepareListData adds this object as it is, so its
     * checks survive a rebuild, while every other group is rebuilt from the filtered rows.
     */
    private Filter mSelectedFilter = null;

    /* Load More Patients */
    private boolean isLoading = true, isResetFilter;
    /**
     * Footer shown while a load-more request runs. onScrolled tests its visibility, so a second
     * page request cannot start until loadMoreCallback hides the footer again.
     */
    private RelativeLayout loadMoreLayout;
    /**
     * Set in onActivityCreated. The null check in onDestroy covers a fragment destroyed before
     * that callback ran.
     */
    private LocalBroadcastManager localBroadcastManager = null;

    /**
     * Receiver for task updates, created and registered in onActivityCreated and removed in
     * onDestroy.
     */
    private LocalBroadcastReceiverOne receiverOne = null;

    /* This callback is Used to get the patient info*/
    private WebServiceV2.WebServiceCallback patientInfoCallback = new WebServiceV2.WebServiceCallback() {
        // Handles the first-page answer. It stops the spinner and, on status 1 with a patient
        // array, replaces mPatientInfo, stores the server total, broadcasts that total, seeds the
        // badges, sends the column model to the tablet listener and binds the list. Any other
        // status or a parse failure leaves the rows as they were. The tablet refresh hook still
        // runs for any answer that is not null.
        @Override
        public void onResponseRecieved(JSONObject response) {
            // isLoading is set back to true on every answer, so later first-page requests pass
            // true unless getDashboardData or onRefresh sets it to false first.
            isLoading = true;
            mSwipeRefreshLayout.setRefreshing(false);
            if (response != null) {
                try {
                    int status = response.getInt(Constants.SUCCESS_KEY);
                    switch (status) {
                        case 1:
                            PatientInfoList patientInfo = new Gson().fromJson(response.toString(), PatientInfoList.class);
                            if (patientInfo != null && patientInfo.getPatientInfo() != null) {
                                // The list object is kept, only emptied and refilled, so every
                                // holder of mPatientInfo sees the new first page.
                                mPatientInfo.clear();
                                mPatientInfo.addAll(patientInfo.getPatientInfo());
                                // The field receives the total number of patients, not a page
                                // count. onScrolled compares it with the number of rows loaded to
                                // decide whether another page exists.
                                totalNoOfPages = patientInfo.getTotalCount();
                                // Broadcasts the server total, not the number of rows loaded, so a
                                // badge showing it can read 45 while only 20 rows are on screen.
                                checkAndUpdatePatientcount(totalNoOfPages);
                                // Only the rows of this page are sent to the badge helper.
                                // Load-more pages are sent the same way when they arrive.
                                initAlertBadge(patientInfo.getPatientInfo());
                                if (filterColumnsRefreshListener != null) {
                                    filterColumnsRefreshListener.onColumnsVisibility(mCustomFilterModel);
                                }
                                // Runs after mPatientInfo and mCustomFilterModel are both current,
                                // because the adapter is built with or given the column model
                                // inside bindRecyclerView.
                                bindRecyclerView();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isTab && filterColumnsRefreshListener != null) {
                    filterColumnsRefreshListener.onRefreshPatient();
                }
            }
        }
    };

    /**
     * Handles the dashboard columns answer. On status 1, a parsed message becomes
     * mCustomFilterModel, and a missing message turns every column on through makeDefaultColumns.
     * optInt returns 0 when the key is absent, so that answer keeps the current model. Parse
     * errors are printed and do not stop the patient request that follows.
     */
    WebServiceV2.WebServiceCallback columnsCallback = response -> {
        try {
            if (response != null) {
                int status = response.optInt(Constants.SUCCESS_KEY);
                // Any other status leaves the columns unchanged; the patient list is requested
                // after any answer.
                if (status == 1) {
                    CustomDashboardResponse dashboardResponse = new Gson()
                            .fromJson(response.toString(), CustomDashboardResponse.class);
                    if (dashboardResponse != null && dashboardResponse.getMessage() != null) {
                        mCustomFilterModel = dashboardResponse.getMessage();
                    } else {
                        makeDefaultColumns();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getPatientListFromApi();
    };

    /* Used to back navigation press on back of Patient List Module */
    private ModuleContainer.HeaderBackActionCallback backAction = new ModuleContainer.HeaderBackActionCallback() {
        // Wired into the medical summary module by pushMedicalSummaryModule. Its header back
        // button comes here, and resetNavigationAction restores the dashboard header and, on
        // tablets, pops the module and reloads.
        @Override
        public void onBackAction() {
            LogUtils.LOGD("dashboard_log", "PatientListFragment :: Back pressed.");
            resetNavigationAction();
        }
    };

    /* This callback is Used to make action like message, alert,calender,call etc. for particular patient*/
    private PatientActionFragment.OnFragmentInteractionListener PatientPopupCallback = new PatientActionFragment.OnFragmentInteractionListener() {
        @Override
        public void onFragmentInteractionProfile(PatientClickSummary patientClickSummary) {
            if (Utils.isTablet(mContext)) {
                pushMedicalSummaryModule();
            } else {
                Intent intent = new Intent(mContext, MedicalSummaryActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onFragmentInteractionCall(PatientClickSummary call) {
        }

        @Override
        public void onFragmentInteractionVideoCall(PatientClickSummary videoCall) {
        }

        @Override
        public void onFragmentInteractionConference(PatientClickSummary conference) {
        }

        @Override
        public void onFragmentInteractionMail(PatientClickSummary patientClickSummary) {
            HashMap<String, String> msgMetaData = new HashMap<>();
            msgMetaData.put("toName", patientClickSummary.getName());
            msgMetaData.put("action", "doc_compose");
            msgMetaData.put("to", patientClickSummary.getPatientId());
            Intent in = new Intent(mContext, InboxComposeActivity.class);
            in.putExtra("msg_data", msgMetaData);
            startActivity(in);
        }
    };
    /**
     * Registered through BadgeHelper in onCreate. It reads the alert fields from the intent and
     * hands them to refreshAlertBadgeFromBroadcast. A missing "increase" extra reads as false.
     */
    private BroadcastReceiver updateAlertDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String patientId = intent.getStringExtra("patientId");
            String action = intent.getStringExtra("action");
            String severity = intent.getStringExtra("severity");
            String alertType = intent.getStringExtra("alertType");
            boolean isIncrease = intent.getBooleanExtra("increase", false);
            LogUtils.LOGD("MD_SOCKET", "Broadcast received at PatientListFragment. PatientId :: " + patientId);
            refreshAlertBadgeFromBroadcast(patientId, action, severity, isIncrease, alertType);

        }
    };
    /**
     * Only the BROADCAST_PATIENT_STATUS action, compared without case, changes anything. A missing
     * "KEY_ALL" extra reads as inactive, and updatePatient applies the status to the patient id
     * saved in shared preferences.
     */
    private BroadcastReceiver updatePatientStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String Action = intent.getAction();
            boolean isActive = intent.getBooleanExtra("KEY_ALL", false);

            LogUtils.LOGD("BROADCAST_PATIENT_STATUS", "Broadcast received at PatientListFragment. isActive :: " + isActive + "  Action  :: " + Action);
            if (Action != null && Action.equalsIgnoreCase("BROADCAST_PATIENT_STATUS")) {
                updatePatient(isActive);
            }
        }
    };

    /**
     * Redraws badge counts through the adapter on the dashboard refresh action. Other actions sent
     * to this receiver are only logged.
     */
    private BroadcastReceiver refreshDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String Action = intent.getAction();
            // Before the first list response, or after a pull-to-refresh, there is no adapter yet;
            // the list response then binds fresh rows.
            if (Action.equalsIgnoreCase("MD_DASHBOARD_REFRESH_ACTION") && mAdapter != null) {
                mAdapter.refresh();
                LogUtils.LOGD("refreshDashboard", "Going to refresh doctor dashboard for badge count");
            }

            LogUtils.LOGD("refreshDashboard", "Broadcast received at PatientListFragment. msg read :: +   Action  :: " + Action);
        }
    };

    /**
     * Parses the socket payload with Gson and offers it to the adapter. When the adapter does not
     * take it, the whole list is fetched again through refreshPatientList. Bad JSON, or a message
     * that arrives before any adapter exists, throws inside the try, so the message is only
     * logged.
     */
    private BroadcastReceiver addSocketMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("SOCKET_MSG_MD_DASHBOARD")) {
                try {

                    String msgJson = intent.getStringExtra("PAYLOAD");
                    Gson gson = new Gson();
                    SocketMsg socketMsg = gson.fromJson(msgJson, SocketMsg.class);
                    LogUtils.LOGD("SOCKET_PAYLOAD", "Socket msg received " + msgJson);
                    // The adapter returns false when it cannot place the message among the rows it
                    // shows, which is the case that needs a server reload.
                    boolean added = mAdapter.addSocketMsg(socketMsg);
                    if (!added) {
                        LogUtils.LOGD("AddSocketMsg", "Socket msg not added going to refresh from api");
                        refreshPatientList();
                    }

                } catch (Exception e) {
                    LogUtils.LOGE("PatientListFragment", "addSocketMsg " + e);
                }
            }
        }


    };
    /**
     * Removes the listed conversation ids from one patient's messages in the adapter. If none are
     * left, the patient list is fetched again so the row reflects the server; otherwise only a
     * redraw is needed.
     */
    private BroadcastReceiver removeSocketMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "Broadcst received");
            if (intent.getAction().equalsIgnoreCase("REMOVE_SOCKET_MSG_FROM_PATIENTACTION")) {
                try {

                    ArrayList<String> conversationId = intent.getStringArrayListExtra("PAYLOAD");
                    String patientId = intent.getStringExtra("patientId");
                    LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "Socket msg received for remove" + conversationId);
                    LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "Patientid " + patientId);
                    // The returned count is the number of messages the patient still has after the
                    // removal, and 0 is the case that triggers the reload below.
                    int count = mAdapter.removePatientMsg(patientId, conversationId);
                    LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "removed msg  now patient msg count " + count);
                    if (count == 0) {
                        refreshPatientList();
                        LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "Patient msg 0 going to refresh from api");
                    } else {
                        mAdapter.notifyDataSetChanged();

                    }

                } catch (Exception e) {
                    LogUtils.LOGE("MD_DASHBOARD_REPLY_FLOW", "addSocketMsg " + e);
                }
            }
        }


    };
    /* This callback is Used to get the next data ones user scroll down the patient list view*/
    private WebServiceV2.WebServiceCallback loadMoreCallback = new WebServiceV2.WebServiceCallback() {
        // Handles a load-more page. It hides the footer first, which lets onScrolled request
        // again. On status 1 it appends a non-empty page. An empty page, another status or a parse
        // failure leaves the list as it is. Unlike the first-page callback, it changes neither
        // isLoading nor the stored total.
        @Override
        public void onResponseRecieved(JSONObject response) {
            loadMoreLayout.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (response != null) {
                try {
                    int status = response.getInt(Constants.SUCCESS_KEY);
                    switch (status) {
                        case 1:
                            PatientInfoList patientInfo = new Gson().fromJson(response.toString(), PatientInfoList.class);
                            if (patientInfo != null && patientInfo.getPatientInfo() != null) {
                                ArrayList<PatientInfo> patientInfoList = patientInfo.getPatientInfo();
                                if (patientInfoList.size() != 0) {
                                    initAlertBadge(patientInfoList);
                                    setLoadMoreData(patientInfoList);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isTab && filterColumnsRefreshListener != null) {
                    filterColumnsRefreshListener.onRefreshPatient();
                }
            }
        }
    };
    /* To store the paging data in below variable */
    private int totalNoOfPages = 0, page = 1;
    /* Enum To filter options for Sorting*/
    private enum SortType {
        /**
         * One constant for each sort button that onCheckedChanged maps, and callSort has a branch
         * for each of them.
         */
        AGE, DAYS_FRM_DISCHARGE, UPCOMING_VISIT, PATIENT_NAME, DOCTOR_NAME, SEX, MAIL, ALERTS, STAR, RISK_LEVEL, TASKS
    }

    /* OnScroll Listener to get the data*/
    private RecyclerView.OnScrollListener pullListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView view, int dx, int dy) {

            // The check fires only when the list cannot scroll further down and no page is loading
            // (the footer shows while one is).
            if (!view.canScrollVertically(1) && loadMoreLayout.getVisibility() != View.VISIBLE) {
                // Paging stops once the loaded rows equal the server total. With a total of 45,
                // reaching the bottom at 20 and 40 rows loads pages 2 and 3, and at 45 no request
                // is sent. Search and filters change only what the adapter shows, not this count.
                if (mPatientInfo.size() != totalNoOfPages) {
                    loadMorePatients();
                }
            }
        }
    };

    /* This metod is used to set data on current patient list ones user scroll down the list*/
    private void setLoadMoreData(ArrayList<PatientInfo> patientInfoList) {
        // The page is added both to mPatientInfo and, through addingNewPatients, to the adapter
        // before the redraw.
        mPatientInfo.addAll(patientInfoList);
        mAdapter.addingNewPatients(patientInfoList);
        mAdapter.notifyDataSetChanged();
    }

    /* This method make an api call to get the page wise data*/
    private void loadMorePatients() {

        // page is incremented before the request, so the first scroll-triggered load asks for page
        // 2. Each full list request resets it to 1.
        page++;
        // Shown before the request so a further scroll event during the request fails the
        // visibility test in onScrolled.
        loadMoreLayout.setVisibility(View.VISIBLE);

        try {
            // Dropping the sort dialog makes the next sortPatientList build it again over the
            // longer list.
            sortDialog = null;
            DoctorPatientWebService.destroy();
            // destroy is called before getInstance, in the same order used by getColumnFromApi and
            // getPatientListFromApi. This request passes false as its first flag, whereas the
            // first-page request passes isLoading.
            DoctorPatientWebService.getInstance(mContext).getPatientInfo(false, loadMoreCallback, UserPreference.getUserData(mContext).getSessionToken(), page, PAGE_ITEMS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void patientMailIconOnClick(PatientInfo patientInfo) {
        String patientId = patientInfo.getId();
        AppSharedPref.setDoctorPatient(mContext, patientId);
        String patient_id = patientInfo.getId();
        if (!UserPreference.getUserData(mContext).isModuleEnabled("inbox")) {
            return;
        }
        Utils.navigationDrawerActionWithDataBroadcast(mContext, 114, patient_id);

    }

    @Override
    public void patientAlertIconOnClick(PatientInfo patientInfo) {
        String patientId = patientInfo.getId();
        AppSharedPref.setDoctorPatient(mContext, patientId);
        String patient_id = patientInfo.getId();
        Utils.navigationDrawerActionWithDataBroadcast(mContext, 100, patient_id);
    }

    @Override
    public void patientCallIconOnClick(PatientInfo patientInfo, View item) {

        if (Utils.isTablet(mContext)) {
            if (!UserPreference.getUserData(mContext).isModuleEnabled("video")
                    && !UserPreference.getUserData(mContext).isModuleEnabled("inbox"))
                return;

            CommunityUser user = new CommunityUser();
            user.setFullName(patientInfo.getName());
            user.setId(patientInfo.getId());
            String aor = patientInfo.getAor();
            user.setAor(aor);
            user.setUserName(LiveHelpUtil.getUserNameFromAOR(aor));
            user.setImageURL_small(patientInfo.getImageURL());

            Bundle args = new Bundle();
            args.putSerializable("livehelp_contact", user);
            args.putBoolean("showBorder", true);
            LivehelpDialCallDialogFragment liveHelpCustomDialog1 = new LivehelpDialCallDialogFragment();
            liveHelpCustomDialog1.setArguments(args);
            liveHelpCustomDialog1.show(getChildFragmentManager(),
                    "dialcall");
        }
    }

    @Override
    public void patientItemOnClick(View view, PatientInfo patientInfo) {
        String pateintId = patientInfo.getId();
        AppSharedPref.setDoctorPatient(mContext, pateintId);
        String patient_id = patientInfo.getId();
        AppSharedPref.setPatientName(mContext, patientInfo.getName());
        AppSharedPref.setPatientAOR(mContext, patientInfo.getAor());

        LogUtils.LOGD("Medical Summary", "Patient id " + patient_id);
        boolean extraItemClicked = false;
        Object object = view.getTag();
        // A null tag fails instanceof, and a tag of another type is ignored, so both count as a
        // plain row tap.
        if (object != null && object instanceof Boolean) {
            extraItemClicked = (boolean) object;
        }


        if (extraItemClicked) {
            if (Utils.isTablet(mContext)) {
                showPatientProfilePopup(patientInfo);
            } else {
                showPatientProfilePopup(patientInfo);
            }
        } else {
            if (Utils.isTablet(mContext)) {
                pushMedicalSummaryModule();
            } else {
                Intent intent = new Intent(mContext, MedicalSummaryActivity.class);
                startActivity(intent);
            }
        }
    }

    /* This methode is used to display patient action popup if click on action button in patient list*/
    private void showPatientProfilePopup(PatientInfo patientInfo) {
        // Restricted users get no action popup, and a null patient is ignored. The popup is shown
        // on the activity's fragment manager, with PatientPopupCallback receiving its actions.
        if (!UserPreference.getUserData(mContext).isRestrictedUser()) {
            if (patientInfo == null) {
                return;
            }
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            PatientActionFragment mPatientActionFragment = PatientActionFragment.newInstance(patientInfo.getId());
            mPatientActionFragment.setCallback(PatientPopupCallback);
            mPatientActionFragment.show(mFragmentManager, "popup");
        }
    }

    private void pushMedicalSummaryModule() {
        // On tablets the summary opens inside this activity instead of as a new screen. The
        // context must be a DoctorAppContainer with a toolbar; a failed cast or any other
        // exception is only logged, and nothing opens.
        try {
            FragmentActivity activity = (FragmentActivity) mContext;
            DoctorAppContainer doctorAppContainer = (DoctorAppContainer) activity;
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

            // Launch Medical Summary Module
            MedicalSummaryContainerFragment medicalSummaryContainerFragment = new MedicalSummaryContainerFragment();
            // The back arrow of the pushed module is wired to backAction, which is how the
            // dashboard header is restored afterwards.
            medicalSummaryContainerFragment.enableBackAction(toolbar, activity, backAction, R.drawable.icon_back_till);
            Utils.pushOnMainContainer2(doctorAppContainer.getSupportFragmentManager(), R.id.container, medicalSummaryContainerFragment);

        } catch (Exception e) {
            LogUtils.LOGE("PatientManagementListFragment", "pushMadicalSummaryModule() ::  " + e.getMessage());
        }
    }


    @Override
    public void selectedFilter(Filter filter) {

        mSelectedFilter = filter;
        filteredPatientInfoList = new ArrayList<>();
        filteredPatientInfoList.clear();
        if (filter != null) {
            // DashBoardConstants maps the group title to one of the case constants, so each group
            // title picks the patient field that is compared.
            switch (DashBoardConstants.getFilterName(filter.getFilterName(), mContext)) {

                case PATIENT:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        // The select-all option never decides a match by itself; only the named
                        // options are compared with the patients.
                        if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                            for (PatientInfo patientInfo : mPatientInfo) {
                                if (options.isSelected()) {
                                    if (patientInfo.getName().equalsIgnoreCase(options.getOption())) {
                                        filteredPatientInfoList.add(patientInfo);
                                    }
                                }
                            }
                        }
                    }

                    break;

                case DOCTOR:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                            for (PatientInfo patientInfo : mPatientInfo) {
                                if (options.isSelected()) {
                                    if (patientInfo.getDoctorName().equalsIgnoreCase(options.getOption())) {
                                        filteredPatientInfoList.add(patientInfo);
                                    }
                                }
                            }
                        }
                    }

                    break;

                case ALERTS:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                            for (PatientInfo patientInfo : mPatientInfo) {
                                try {
                                    if (options.isSelected()) {
                                        // The option text is parsed with Integer.valueOf and
                                        // compared with the alert count. Text that is not a number
                                        // throws NumberFormatException, which is printed, and that
                                        // patient is skipped for that option.
                                        if (patientInfo.getAlert().getCount() == Integer.valueOf(options.getOption())) {
                                            filteredPatientInfoList.add(patientInfo);
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }


                    break;

                case MAIL:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        for (PatientInfo patientInfo : mPatientInfo) {
                            if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                                try {
                                    if (options.isSelected()) {
                                        // Same numeric match as the alerts group, applied to the
                                        // mail count. Here the select-all test sits inside the
                                        // patient loop, which changes the order of work but not
                                        // the rows kept.
                                        if (patientInfo.getMail() == Integer.valueOf(options.getOption())) {
                                            filteredPatientInfoList.add(patientInfo);
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;


                case AGE:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        for (PatientInfo patientInfo : mPatientInfo) {
                            if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                                try {
                                    if (options.isSelected()) {
                                        // Ages are matched as text, ignoring case, and a patient
                                        // with no age never matches.
                                        String patientAge = patientInfo.getAge();
                                        if (patientAge != null && patientAge.equalsIgnoreCase(options.getOption())) {
                                            filteredPatientInfoList.add(patientInfo);
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;

                case RISK:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                            for (PatientInfo patientInfo : mPatientInfo) {
                                if (options.isSelected()) {
                                    // Risk text is matched ignoring case, so "HIGH" and "high"
                                    // select the same patients.
                                    if (patientInfo.getReadmitRisk().equalsIgnoreCase(options.getOption())) {
                                        filteredPatientInfoList.add(patientInfo);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case DISCHARGE:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        for (PatientInfo patientInfo : mPatientInfo) {
                            if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                                try {
                                    if (options.isSelected()) {
                                        // Objects.equals accepts null on either side and needs an
                                        // exact text match, so a value like "12+" matches only the
                                        // option "12+".
                                        if (Objects.equals(patientInfo.getDaysFromDischarge(), options.getOption())) {
                                            filteredPatientInfoList.add(patientInfo);
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    break;
                case U_VISIT:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        for (PatientInfo patientInfo : mPatientInfo) {
                            if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                                if (options.isSelected()) {
                                    // Options for this group come from String.valueOf of the
                                    // appointment count in createFilterCalendar, so they parse
                                    // back to the same number; a patient with 2 appointments
                                    // matches the option "2".
                                    if (patientInfo.getAppointments() == Integer.valueOf(options.getOption())) {
                                        filteredPatientInfoList.add(patientInfo);
                                    }
                                }

                            }
                        }
                    }
                    break;

                case SEX:
                    for (FilterOptions options : filter.getFilterOptions()) {
                        for (PatientInfo patientInfo : mPatientInfo) {
                            if (!options.getOption().equalsIgnoreCase(getString(R.string.select_all))) {
                                if (options.isSelected()) {
                                    // Gender is matched as text, ignoring case.
                                    if (patientInfo.getGender().equalsIgnoreCase(options.getOption())) {
                                        filteredPatientInfoList.add(patientInfo);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
        // The column model picks which set of groups prepareListData builds: only the customized
        // columns when a model exists, otherwise the fixed full set.
        if (filteredPatientInfoList.size() > 0) {
            if (mCustomFilterModel != null) {
                prepareListData(true);
            } else {
                prepareListData(false);
            }
            // Pushes the rebuilt groups into the open dialog, so options that no longer apply to
            // the filtered rows disappear from the other groups.
            listAdapter.updateFilterList(filterList);
        }
    }

    /*
     * This method called on pull to refresh happen in list. This will refresh data.
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh goes back to page 1 with no known total and sets isLoading to false for
        // the next first-page request, then starts the columns and list load. The dialogs, filter
        // state and both adapters are then dropped, so they are built again. Until the list answer
        // binds a new adapter, every receiver and public method that checks mAdapter for null does
        // nothing.
        page = 1;
        totalNoOfPages = 0;
        isLoading = false;
        callPatientInfoWebService();
        sortDialog = null;
        filterDialog = null;
        filterList = null;
        filteredPatientInfoList = null;
        mSelectedFilter = null;
        listAdapter = null;
        mAdapter = null;
    }

    public void shortPatientListByStar(boolean isChecked) {
        // Does nothing before the first list answer has built the adapter.
        if (mAdapter != null)
            mAdapter.shortByStarFlag(isChecked);
    }

    /* Sort App by CCM Flag */
    public void shortPatientListByCCM(boolean isChecked) {
        // Does nothing before the first list answer has built the adapter.
        if (mAdapter != null)
            mAdapter.shortByCCMFlag(isChecked);
    }

    public void setTabletColoumFilterListener(TabletDashboardFragment.TabletFilterColoum callback) {
        // Set by the tablet dashboard. While it is null, both list callbacks skip the column and
        // refresh notifications.
        filterColumnsRefreshListener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablet detection here comes from a resource flag, while the row click handlers call
        // Utils.isTablet on the context at the time of the click.
        isTab = getResources().getBoolean(R.bool.IS_TABLET);
        // registerBroadcastReceiver registers with mContext, so it is set before the view exists.
        mContext = getActivity();
        // The alert receiver is registered on the application context through BadgeHelper, and
        // unregistered in onDestroy.
        BadgeHelper.newInstance().registerSocketUpdateBroadcastListener(getActivity().getApplicationContext(), updateAlertDashboard);
        registerBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts a fresh columns and list load, after initViews has put any column
        // model from the arguments in place.
        View view = inflater.inflate(R.layout.fragment_patient_list, container, false);
        mContext = getActivity();
        initViews(view);
        callPatientInfoWebService();
        return view;
    }

    /**
     * This method initializes the views and sets up the patient recyclerview.
     */
    private void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_patient_list);
        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The two colours cycle in the pull-to-refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(DashBoardConstants.getColor(mContext, R.color.app_color)
                , DashBoardConstants.getColor(mContext, R.color.dark_gray));

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mNoDataFound = (TextView) view.findViewById(R.id.tv_no_data_found);
        // Found here because onScrolled reads its visibility on every scroll event.
        loadMoreLayout = (RelativeLayout) view.findViewById(R.id.loadMoreLayout);
        mRecyclerView.addItemDecoration(new PatientsListAdapter.DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A view made again gets the adapter the fragment already has.
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(pullListener);
        // Runs before the arguments are read; the column model from the arguments is applied after
        // the list setup.
        setProgressBarLayout(view);

        if (getArguments() != null) {
            // A column model passed as an argument under "filterList" is in place before the
            // columns answer arrives, which replaces it when it carries its own message.
            mCustomFilterModel = (CustomFilterModel) getArguments().getSerializable("filterList");
        }
    }

    /* This method loads the dashboard columns, which then loads the patient list*/
    private void callPatientInfoWebService() {
        // The columns come first, and columnsCallback then requests the patients, so the column
        // model is settled before any row is bound.
        getColumnFromApi();
    }


    /**
     * This method use for binding recyclerview when api response received from network call.
     */
    private void bindRecyclerView() {

        // An empty answer hides the list, pull-to-refresh included, and shows the no-data text
        // instead.
        if (mPatientInfo.size() > 0) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mNoDataFound.setVisibility(View.GONE);
        } else {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mNoDataFound.setVisibility(View.VISIBLE);
        }
        // The first bind builds the adapter on mPatientInfo, with the column model when one
        // exists. Later binds only redraw the adapter that already exists.
        if (mCustomFilterModel == null && mAdapter == null) {
            mAdapter = new PatientsListAdapter(mPatientInfo, mContext);
            mRecyclerView.setAdapter(mAdapter);
        } else if (mCustomFilterModel != null && mAdapter == null) {
            mAdapter = new PatientsListAdapter(mPatientInfo, mContext, mCustomFilterModel);
            mRecyclerView.setAdapter(mAdapter);
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setAdapter(mAdapter);
        }
        // The column model is pushed and this fragment is set as the row callback on every bind,
        // so an adapter built before the columns arrived still receives them.
        mAdapter.updateCustomizedDashBoardList(mCustomFilterModel);
        mAdapter.setOnPatientListCallBackListener(this);
    }

    /* This method is used to set Badger Count and message badge count in MD App*/
    private void initAlertBadge(ArrayList<PatientInfo> patientInfo) {
        // Builds two maps from patient id to alert count and to mail count, and hands them to
        // BadgeHelper with the application context. A patient id listed twice keeps the counts of
        // its last row, because HashMap.put replaces the earlier value.
        if (patientInfo == null)
            return;

        HashMap<String, Integer> data = new HashMap<>();
        HashMap<String, Integer> msgData = new HashMap<>();
        for (PatientInfo item : patientInfo) {
            String patientId = item.getId();
            int badge = item.getAlert().getCount();
            LogUtils.LOGD("MD_SOCKET", "patientId " + patientId + " Badge " + badge);
            data.put(patientId, badge);
            int msgBadge = item.getMail();
            msgData.put(patientId, msgBadge);
        }

        BadgeHelper.newInstance().initAlertBadge(data, mContext.getApplicationContext());
        BadgeHelper.newInstance().initMsgBadge(msgData, mContext.getApplicationContext());
    }

    /**
     * This method used to apply search instantly on list using adapter filter method.
     * This will get search word from search box.
     */
    public void search(String newText) {

        // A blank query restores every loaded row, but only when there are any. A query with text
        // shows the patients whose names contain it and scrolls to the top so the first match is
        // visible.
        if (newText.trim().isEmpty()) {
            if (mPatientInfo != null && mPatientInfo.size() > 0) {
                if (mAdapter != null)
                    mAdapter.refreshList(mPatientInfo);
            }
        } else {

            if (mPatientInfo != null && mAdapter != null) {
                List<PatientInfo> filteredModelList = filter(mPatientInfo, newText);
                mAdapter.animateTo(filteredModelList);
                mRecyclerView.scrollToPosition(0);
            }
        }
    }


    /*
     *This method will update recyclerview.
     */
    public void updateList() {
        // Gives the adapter the full loaded list again; nothing happens when no rows are loaded or
        // no adapter exists yet.
        if (mPatientInfo != null && mPatientInfo.size() > 0) {
            if (mAdapter != null)
                mAdapter.refreshList(mPatientInfo);
        }
    }

    /*
     * This method will get updated list from server.
     */
    public void refreshPatientList() {
        // Runs the full two-step load, columns first and then the first page, which also replaces
        // any extra pages loaded before.
        callPatientInfoWebService();
    }

    /**
     * this method is called every time when user enter some text in search box.
     */
    private List<PatientInfo> filter(List<PatientInfo> models, String query) {
        // Matching is a lower-case substring test on the name, so the query "  An " becomes "an"
        // and matches both "Ann" and "Joanna". An empty query returns a copy of mPatientInfo
        // rather than of the models argument.
        query = query.trim().toLowerCase();
        final List<PatientInfo> filteredModelList = new ArrayList<>();
        if (query.length() == 0) {
            filteredModelList.clear();
            filteredModelList.addAll(mPatientInfo);
        } else {
            for (PatientInfo model : models) {
                final String text = model.getName().toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /*This method will shor patient list.
     * Sort Patient List module */
    public void sortPatientList() {
        // With no rows loaded, no dialog opens. The views are bound again on every show, because
        // onRefresh and loadMorePatients can drop the dialog and a new one has new views.
        if ((mPatientInfo != null && mPatientInfo.size() > 0)) {
            if (sortDialog == null) {
                sortDialog = new Dialog(getActivity());
                sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sortDialog.setContentView(R.layout.sort_popup_window);
            }
            initSortDialogView(sortDialog);
            dialogFullWindow(sortDialog);
            // The slide animation is set after dialogFullWindow has written its own copy of the
            // window attributes, so the animation is not overwritten.
            sortDialog.getWindow().getAttributes().windowAnimations = R.anim.live_help_slide_in_bottom_to_top;
            sortDialog.show();
        }
    }

    /**
     * This method used to display Customize Dashboard and apply filter on list according to filter criteria.
     */
    public void customizedDashboard(CustomFilterModel customFilterModel) {

        // The model is stored even with no rows, so the next bindRecyclerView applies it. The
        // adapter is updated right away only when rows are loaded and it exists.
        mCustomFilterModel = customFilterModel;

        if (mPatientInfo != null && mPatientInfo.size() > 0) {
            if (mAdapter != null)
                mAdapter.updateCustomizedDashBoardList(customFilterModel);
        }
    }

    /**
     * This method called on the selection of filter icon on tool bar. This will display filter dialog.
     */
    public void filterPatientList(boolean isFilterData) {
        // Opens only when rows are loaded. Groups are built only when filterList is null, which is
        // the case on the first open, after a refresh, or after updateDashboardColumns.
        // isFilterData chooses the column-driven group set over the full set.
        if ((mPatientInfo != null && mPatientInfo.size() > 0)) {


            if (filterList == null) {
                prepareListData(isFilterData);
            }
            if (filterDialog == null) {
                filterDialog = new Dialog(getActivity());
                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                filterDialog.setContentView(R.layout.filter_popup_window);
            }

            initFilterDialogView(filterDialog);
            // Each opening starts without a reset, so Submit and Cancel take their normal paths
            // unless Reset is pressed in this session.
            isResetFilter = false;
            // Touching outside is disabled, so the dialog closes only through Submit or Cancel,
            // which both handle the saved copy of the groups.
            filterDialog.setCanceledOnTouchOutside(false);
            dialogFullWindow(filterDialog);
            filterDialog.show();
        }
    }

    /**
     * This method used to initialize and set listener for sort dialog views.
     */
    private void initSortDialogView(Dialog dialog) {


        // The sort popup layout also holds a filter title and two dividers, which the sort dialog
        // hides.
        dialog.findViewById(R.id.tv_filter).setVisibility(View.GONE);
        dialog.findViewById(R.id.line_view2).setVisibility(View.GONE);
        dialog.findViewById(R.id.line_view).setVisibility(View.GONE);
        rgSort = (RadioGroup) dialog.findViewById(R.id.rgSort);
        rgSort.setOnCheckedChangeListener(this);
        rgSortType = (RadioGroup) dialog.findViewById(R.id.rgSortType);
        rgSortType.setOnCheckedChangeListener(this);

        // Phones hide five field buttons. Tablets show age only to users who are not restricted
        // and always hide the gender button.
        if (!Utils.isTablet(mContext)) {
            dialog.findViewById(R.id.rb_age).setVisibility(View.GONE);
            dialog.findViewById(R.id.rb_gender).setVisibility(View.GONE);
            dialog.findViewById(R.id.rb_days_frm_discharge).setVisibility(View.GONE);
            dialog.findViewById(R.id.rb_upcoming_events).setVisibility(View.GONE);
            dialog.findViewById(R.id.rb_risk_level).setVisibility(View.GONE);
        } else {
            if (!UserPreference.getUserData(mContext).isRestrictedUser())
                dialog.findViewById(R.id.rb_age).setVisibility(View.VISIBLE);

            dialog.findViewById(R.id.rb_gender).setVisibility(View.GONE);
        }

        mAscending = (AppCompatRadioButton) dialog.findViewById(R.id.rb_ascending);

    }

    /**
     * This method used to initialize and set listener for filter dialog views and sub views.
     */
    private void initFilterDialogView(Dialog dialog) {
        // Binds the dialog views, then copies every group and option into mTempFilterList with new
        // objects. This lets Cancel restore the checks as they were when the dialog opened,
        // whatever the dialog changes in filterList.
        expListView = (ExpandableListView) dialog.findViewById(R.id.lvExp);
        mFilterSubmit = (TextView) dialog.findViewById(R.id.btnSubmit);
        mFilterSubmit.setOnClickListener(this);
        mFilterReset = (TextView) dialog.findViewById(R.id.btnReset);
        mDialogCancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);

        mDialogCancel.setOnClickListener(this);

        mFilterReset.setOnClickListener(this);
        if (filterList != null) {
            mTempFilterList.clear();

            for (Filter item : filterList) {
                Filter filter = new Filter();
                ArrayList<FilterOptions> options = new ArrayList<>();
                filter.setFilterName(item.getFilterName());
                for (FilterOptions option : item.getFilterOptions()) {
                    FilterOptions options1 = new FilterOptions();
                    options1.setIsSelected(option.isSelected());
                    options1.setOption(option.getOption());
                    options.add(options1);
                }
                filter.setFilterOptions(options);
                mTempFilterList.add(filter);
            }
        }


        // The dialog adapter is built once with the current groups; later openings push filterList
        // into it through updateFilterList.
        if (listAdapter == null) {
            listAdapter = new ExpandableListAdapter(mContext, filterList);
            expListView.setAdapter(listAdapter);
        } else {
            listAdapter.updateFilterList(filterList);
        }
        listAdapter.setFilterListener(this);
        listAdapter.setOnCheckedFilterOptionChangedListener(this);

        // Keeps at most one group expanded: opening a group collapses the one opened before.
        // previousGroup starts at -1, before any group has been opened.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false leaves the expand and collapse on a group tap to the list view
                // itself.
                return false;
            }
        });
    }

    /**
     * This callback method called when a sort radio button checked / unchecked.
     *
     * @param group     RadioGroup
     * @param checkedId checked id of radion button.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Serves both radio groups of the sort dialog. Checking a field sorts the list and closes
        // the dialog.
        switch (checkedId) {
            case R.id.rb_age:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.AGE);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_alerts:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.ALERTS);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_ascending:
                // RadioGroup reports only changes, so clearing the field choice when the direction
                // changes lets a tap on the same field fire again and sort in the new direction.
                rgSort.clearCheck();
                break;
            case R.id.rb_days_frm_discharge:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.DAYS_FRM_DISCHARGE);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_descending:
                rgSort.clearCheck();
                break;
            case R.id.rb_doctor_name:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.DOCTOR_NAME);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_gender:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.SEX);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_mail:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.MAIL);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_name:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.PATIENT_NAME);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_risk_level:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.RISK_LEVEL);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_star:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.STAR);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_tasks:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.TASKS);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_upcoming_events:
                if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    callSort(SortType.UPCOMING_VISIT);
                    sortDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This method sorts the patient list according to the option selected.
     *
     * @param type sort type
     */
    private void callSort(SortType type) {
        // Sorts mPatientInfo in place by the chosen field, in the direction given by mAscending,
        // then redraws and scrolls to the top. Each sort catches its own errors, so the redraw
        // below runs even when a value cannot be compared.
        switch (type) {
            case AGE:
                if (mAscending.isChecked()) {
                    try {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                // Ages are parsed as integers, so a null or non-numeric age throws
                                // NumberFormatException, which is caught and printed.
                                int lAge = Integer.parseInt(lhs.getAge());
                                int rAge = Integer.parseInt(rhs.getAge());
                                return Integer.compare(lAge, rAge);
                            }
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                int lAge = Integer.parseInt(lhs.getAge());
                                int rAge = Integer.parseInt(rhs.getAge());
                                return Integer.compare(rAge, lAge);
                            }
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TASKS:
                if (mAscending.isChecked()) {
                    try {

                        Collections.sort(mPatientInfo, (lhs, rhs) -> {
                            // Compares the number of tasks, with a patient whose task list is null
                            // counted as having 0 tasks.
                            ArrayList<DashBoardTaskModel> lAge = lhs.getTasks();
                            ArrayList<DashBoardTaskModel> rAge = rhs.getTasks();
                            int lhsCount = 0;
                            int rhsCount = 0;
                            if (lAge != null)
                                lhsCount = lAge.size();

                            if (rAge != null)
                                rhsCount = rAge.size();

                            return Integer.compare(lhsCount, rhsCount);
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Collections.sort(mPatientInfo, (lhs, rhs) -> {
                            ArrayList<DashBoardTaskModel> lAge = lhs.getTasks();
                            ArrayList<DashBoardTaskModel> rAge = rhs.getTasks();
                            int lhsCount = 0;
                            int rhsCount = 0;
                            if (lAge != null)
                                lhsCount = lAge.size();

                            if (rAge != null)
                                rhsCount = rAge.size();

                            return Integer.compare(rhsCount, lhsCount);
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DAYS_FRM_DISCHARGE:
                try {
                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                // A null value or "-" counts as 0 days, and a "+" is removed
                                // before parsing. So "12+" sorts as 12, and "-" sorts together
                                // with 0.
                                int daysFromDischargeLhs = lhs.getDaysFromDischarge() == null || lhs.getDaysFromDischarge().equals("-") ? 0 : Integer.valueOf(lhs.getDaysFromDischarge().replace("+", ""));
                                int daysFromDischargeRhs = rhs.getDaysFromDischarge() == null || rhs.getDaysFromDischarge().equals("-") ? 0 : Integer.valueOf(rhs.getDaysFromDischarge().replace("+", ""));
                                return Integer.compare(daysFromDischargeLhs, daysFromDischargeRhs);
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                int daysFromDischargeLhs = lhs.getDaysFromDischarge() == null || lhs.getDaysFromDischarge().equals("-") ? 0 : Integer.valueOf(lhs.getDaysFromDischarge().replace("+", ""));
                                int daysFromDischargeRhs = rhs.getDaysFromDischarge() == null || rhs.getDaysFromDischarge().equals("-") ? 0 : Integer.valueOf(rhs.getDaysFromDischarge().replace("+", ""));
                                return Integer.compare(daysFromDischargeRhs, daysFromDischargeLhs);
                            }
                        });
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case PATIENT_NAME:
                try {
                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                // Names are compared ignoring case, so "ann" and "Bob" sort as A
                                // before B.
                                return lhs.getName().compareToIgnoreCase(rhs.getName());
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                return rhs.getName().compareToIgnoreCase(lhs.getName());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DOCTOR_NAME:
                try {
                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                return lhs.getDoctorName().compareToIgnoreCase(rhs.getDoctorName());
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                return rhs.getDoctorName().compareToIgnoreCase(lhs.getDoctorName());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MAIL:
                try {
                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                // Sorts by the count of mail messages.
                                return Integer.compare(lhs.getMail(), rhs.getMail());
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                return Integer.compare(rhs.getMail(), lhs.getMail());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ALERTS:
                try {
                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                // Sorts by the alert count of each patient.
                                return Integer.compare(lhs.getAlert().getCount(), rhs.getAlert().getCount());
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                return Integer.compare(rhs.getAlert().getCount(), lhs.getAlert().getCount());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SEX:
                try {
                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                return lhs.getGender().compareToIgnoreCase(rhs.getGender());
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                return rhs.getGender().compareToIgnoreCase(lhs.getGender());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case UPCOMING_VISIT:
                try {
                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                // Sorts by the appointment count of each patient.
                                return Integer.compare(lhs.getAppointments(), rhs.getAppointments());
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                return Integer.compare(rhs.getAppointments(), lhs.getAppointments());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STAR:
                try {
                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {

                                // A flagged patient counts as 1 and an unflagged patient as 0, so
                                // the ascending order puts unflagged patients first.
                                int lhsCount = lhs.isPatientFlagged() ? 1 : 0;
                                int rhsCount = rhs.isPatientFlagged() ? 1 : 0;
                                return Integer.compare(lhsCount, rhsCount);
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {

                                int lhsCount = lhs.isPatientFlagged() ? 1 : 0;
                                int rhsCount = rhs.isPatientFlagged() ? 1 : 0;
                                return Integer.compare(rhsCount, lhsCount);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RISK_LEVEL:
                try {

                    if (mAscending.isChecked()) {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {

                                // Weights are 4 for High, 3 for med and 2 for low, ignoring case,
                                // 1 for a missing or empty value, and 0 for any other text.
                                // Ascending order therefore runs other text, missing, low, med,
                                // high.
                                int lhsWeight = 1;
                                int rhsWeight = 1;

                                if (lhs.getReadmitRisk() != null && !lhs.getReadmitRisk().isEmpty()) {
                                    String risk = lhs.getReadmitRisk();
                                    if (risk.equalsIgnoreCase("High"))
                                        lhsWeight = 4;
                                    else if (risk.equalsIgnoreCase("med"))
                                        lhsWeight = 3;
                                    else if (risk.equalsIgnoreCase("low"))
                                        lhsWeight = 2;
                                    else
                                        lhsWeight = 0;
                                }

                                if (rhs.getReadmitRisk() != null && !rhs.getReadmitRisk().isEmpty()) {
                                    String risk = rhs.getReadmitRisk();
                                    if (risk.equalsIgnoreCase("High"))
                                        rhsWeight = 4;
                                    else if (risk.equalsIgnoreCase("med"))
                                        rhsWeight = 3;
                                    else if (risk.equalsIgnoreCase("low"))
                                        rhsWeight = 2;
                                    else
                                        rhsWeight = 0;
                                }

                                return Integer.compare(lhsWeight, rhsWeight);
                            }
                        });
                    } else {
                        Collections.sort(mPatientInfo, new Comparator<PatientInfo>() {
                            @Override
                            public int compare(PatientInfo lhs, PatientInfo rhs) {
                                int lhsWeight = 1;
                                int rhsWeight = 1;

                                if (lhs.getReadmitRisk() != null && !lhs.getReadmitRisk().isEmpty()) {
                                    String risk = lhs.getReadmitRisk();
                                    if (risk.equalsIgnoreCase("High"))
                                        lhsWeight = 4;
                                    else if (risk.equalsIgnoreCase("med"))
                                        lhsWeight = 3;
                                    else if (risk.equalsIgnoreCase("low"))
                                        lhsWeight = 2;
                                    else
                                        lhsWeight = 0;
                                }

                                if (rhs.getReadmitRisk() != null && !rhs.getReadmitRisk().isEmpty()) {
                                    String risk = rhs.getReadmitRisk();
                                    if (risk.equalsIgnoreCase("High"))
                                        rhsWeight = 4;
                                    else if (risk.equalsIgnoreCase("med"))
                                        rhsWeight = 3;
                                    else if (risk.equalsIgnoreCase("low"))
                                        rhsWeight = 2;
                                    else
                                        rhsWeight = 0;
                                }

                                return Integer.compare(rhsWeight, lhsWeight);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including a sort that failed and was caught, so the screen
        // always shows the current order of mPatientInfo.
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * This method used to handle click events of reset and submit button from filter dialog.
     *
     * @param v View id.
     */
    @Override
    public void onClick(View v) {
        // Handles the three filter dialog buttons: Reset, Submit and Cancel.
        switch (v.getId()) {
            case R.id.btnReset:
                // Reset saves the current groups into mTempFilterList, clears the filter state and
                // rebuilds every group from all patients. It also marks the reset, so Submit
                // brings back every row and Cancel restores the saved groups.
                isResetFilter = true;
                mTempFilterList.clear();
                for (Filter item : filterList) {
                    Filter filter = new Filter();
                    ArrayList<FilterOptions> options = new ArrayList<>();
                    filter.setFilterName(item.getFilterName());
                    for (FilterOptions option : item.getFilterOptions()) {
                        FilterOptions options1 = new FilterOptions();
                        options1.setIsSelected(option.isSelected());
                        options1.setOption(option.getOption());
                        options.add(options1);
                    }
                    filter.setFilterOptions(options);
                    mTempFilterList.add(filter);
                }
                mSelectedFilter = null;
                filteredPatientInfoList = null;
                // Reset turns Submit back on through its enabled colour, since a freshly built
                // group set has its options checked.
                mFilterSubmit.setBackgroundColor(DashBoardConstants.getColor(mContext, R.color.color_custom_dialog_button_background));
                if (mCustomFilterModel == null) {
                    prepareListData(false);
                } else {
                    prepareListData(true);
                }
                listAdapter.updateFilterList(filterList);
                break;
            case R.id.btnSubmit:
                if (isResetFilter) {
                    // After a reset, Submit first gives the adapter the full list back, since no
                    // filtered rows remain to apply.
                    mAdapter.applyFilter(mPatientInfo);
                }
                // The button colour is the only enabled flag. updateButton, Reset and Cancel set
                // it, and Submit closes the dialog and calls onSubmit only when it matches the
                // enabled colour. The cast expects the background to be a plain colour drawable.
                int currentColor = ((ColorDrawable) mFilterSubmit.getBackground()).getColor();
                int enabledColor = DashBoardConstants.getColor(mContext, R.color.color_custom_dialog_button_background);
                if (currentColor == enabledColor) {
                    filterDialog.dismiss();
                    listAdapter.onSubmit();
                }
                break;
            case R.id.tv_dialog_cancel:

                if (isResetFilter) {
                    // After a reset, Cancel restores the groups saved when Reset was pressed and
                    // re-enables Submit. The filter state stays cleared, as Reset left it.
                    filterList.clear();
                    filterList.addAll(mTempFilterList);
                    mFilterSubmit.setBackgroundColor(DashBoardConstants.getColor(mContext, R.color.color_custom_dialog_button_background));
                    filterDialog.dismiss();

                } else {
                    // Without a reset, Cancel restores the groups saved when the dialog opened,
                    // when there are any, and drops the filtered rows and the selected group.
                    if (mTempFilterList != null && mTempFilterList.size() > 0) {
                        filterList.clear();
                        filterList.addAll(mTempFilterList);
                    }
                    mFilterSubmit.setBackgroundColor(DashBoardConstants.getColor(mContext, R.color.color_custom_dialog_button_background));
                    mSelectedFilter = null;
                    filteredPatientInfoList = null;
                    filterDialog.dismiss();
                }

                break;
            default:
                break;
        }
    }

    /**
     * This callback method called when apply filter on display list so that filter status data update on to global list
     *
     * @param filters filter list.
     */
    @Override
    public void getSelectedFilters(List<Filter> filters) {
        // Receives the groups as the dialog adapter holds them and keeps them, so the next opening
        // shows those checks. When a filter pass has run, its rows are shown; after a reset or
        // cancel the field is null and nothing changes here.
        filterList = filters;
        if (filteredPatientInfoList != null) {
            mAdapter.applyFilter(filteredPatientInfoList);
        }
    }

    @Override
    public void updateButton(boolean isChecked) {
        // The colour set here is the state that Submit checks before it closes the dialog.
        if (isChecked) {
            mFilterSubmit.setBackgroundColor(DashBoardConstants.getColor(mContext, R.color.color_custom_dialog_button_background));
        } else {
            mFilterSubmit.setBackgroundColor(DashBoardConstants.getColor(mContext, R.color.light_grey));
        }
    }

    /**
     * This method used to make initial set of data for expandable list and its child data.
     */
    private void prepareListData(boolean isFilter) {

        // Always builds a new group list. With isFilter true, only the columns marked as selected
        // in the column model get a group; without a model, the list stays empty. With isFilter
        // false, groups come in this fixed order: Patient, Doctor, Age, Alerts, Risk, Mail,
        // Discharge, Calendar. Each group is built from all patients when nothing is selected,
        // kept as it is when it is the selected group, and otherwise built from the filtered rows.
        filterList = new ArrayList<>();
        filterList.clear();
        if (isFilter) {
            if (mCustomFilterModel != null) {
                for (FilterValue f : DashBoardConstants.getCustomizeColumnsData(mCustomFilterModel, mContext)) {
                    switch (DashBoardConstants.getFilterName(f.getFilterName(), mContext)) {
                        case PATIENT:
                            if (f.isSelected()) {
                                // When the selected group is the doctor group and the filtered
                                // rows hold three patients of one doctor, this group lists only
                                // those three names, while the doctor group keeps its own checks.
                                if (mSelectedFilter == null) {
                                    createFilterForPatient(mPatientInfo);
                                } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(mContext.getString(R.string.patient_name_str))) {
                                    filterList.add(mSelectedFilter);
                                } else {
                                    createFilterForPatient(filteredPatientInfoList);
                                }
                            }
                            break;
                        case DOCTOR:
                            if (f.isSelected()) {
                                if (mSelectedFilter == null) {
                                    createFilterForDoctor(mPatientInfo);
                                } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.provider_name_str))) {
                                    filterList.add(mSelectedFilter);
                                } else {
                                    createFilterForDoctor(filteredPatientInfoList);
                                }
                            }
                            break;
                        case AGE:
                            // Restricted users never get an age group, and the mail group below is
                            // withheld from them the same way.
                            if (!UserPreference.getUserData(mContext).isRestrictedUser()) {
                                if (f.isSelected()) {
                                    if (mSelectedFilter == null) {
                                        createFilterForAge(mPatientInfo);
                                    } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.age))) {
                                        filterList.add(mSelectedFilter);
                                    } else {
                                        createFilterForAge(filteredPatientInfoList);
                                    }
                                }
                            }
                            break;
                        case DISCHARGE:
                            if (f.isSelected()) {
                                if (mSelectedFilter == null) {
                                    createFilterForDischarge(mPatientInfo);
                                } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.discharged))) {
                                    filterList.add(mSelectedFilter);
                                } else {
                                    createFilterForDischarge(filteredPatientInfoList);
                                }
                            }
                            break;

                        case RISK:
                            if (f.isSelected()) {
                                if (mSelectedFilter == null) {
                                    createFilterForRisk(mPatientInfo);
                                } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.risk_level))) {
                                    filterList.add(mSelectedFilter);
                                } else {
                                    createFilterForRisk(filteredPatientInfoList);
                                }
                            }
                            break;

                        case U_VISIT:
                            if (f.isSelected()) {
                                if (mSelectedFilter == null) {
                                    createFilterCalendar(mPatientInfo);
                                } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.calendar))) {
                                    filterList.add(mSelectedFilter);
                                } else {
                                    createFilterCalendar(filteredPatientInfoList);
                                }
                            }
                            break;

                        case ALERTS:
                            // The alerts group exists only while the patientAlerts module is
                            // enabled for the user.
                            if (UserPreference.getUserData(mContext).isModuleEnabled("patientAlerts")) {
                                if (f.isSelected()) {
                                    if (mSelectedFilter == null) {
                                        createFilterForAlerts(mPatientInfo);
                                    } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.alert_severity))) {
                                        filterList.add(mSelectedFilter);
                                    } else {
                                        createFilterForAlerts(filteredPatientInfoList);
                                    }
                                }

                            }
                            break;

                        case MAIL:
                            if (!UserPreference.getUserData(mContext).isRestrictedUser()) {
                                if (f.isSelected()) {
                                    if (mSelectedFilter == null) {
                                        createFilterForMail(mPatientInfo);
                                    } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.messages))) {
                                        filterList.add(mSelectedFilter);
                                    } else {
                                        createFilterForMail(filteredPatientInfoList);
                                    }
                                }
                            }
                            break;


                    }

                }
            }

        } else {

            // Without a column model, every group is tried in this fixed order, and the same
            // restricted-user and module checks apply.
            if (mSelectedFilter == null) {
                createFilterForPatient(mPatientInfo);
            } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(mContext.getString(R.string.patient_name_str))) {
                filterList.add(mSelectedFilter);
            } else {
                createFilterForPatient(filteredPatientInfoList);
            }

            if (mSelectedFilter == null) {
                createFilterForDoctor(mPatientInfo);
            } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.provider_name_str))) {
                filterList.add(mSelectedFilter);
            } else {
                createFilterForDoctor(filteredPatientInfoList);
            }

            if (!UserPreference.getUserData(mContext).isRestrictedUser()) {
                if (mSelectedFilter == null) {
                    createFilterForAge(mPatientInfo);
                } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.age))) {
                    filterList.add(mSelectedFilter);
                } else {
                    createFilterForAge(filteredPatientInfoList);
                }
            }

            if (UserPreference.getUserData(mContext).isModuleEnabled("patientAlerts")) {

                if (mSelectedFilter == null) {
                    createFilterForAlerts(mPatientInfo);
                } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.alert_severity))) {
                    filterList.add(mSelectedFilter);
                } else {
                    createFilterForAlerts(filteredPatientInfoList);
                }
            }

            if (mSelectedFilter == null) {
                createFilterForRisk(mPatientInfo);
            } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.risk_level))) {
                filterList.add(mSelectedFilter);
            } else {
                createFilterForRisk(filteredPatientInfoList);
            }

            if (!UserPreference.getUserData(mContext).isRestrictedUser()) {
                if (mSelectedFilter == null) {
                    createFilterForMail(mPatientInfo);
                } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.messages))) {
                    filterList.add(mSelectedFilter);
                } else {
                    createFilterForMail(filteredPatientInfoList);
                }
            }

            if (mSelectedFilter == null) {
                createFilterForDischarge(mPatientInfo);
            } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.discharged))) {
                filterList.add(mSelectedFilter);
            } else {
                createFilterForDischarge(filteredPatientInfoList);
            }
            if (mSelectedFilter == null) {
                createFilterCalendar(mPatientInfo);
            } else if (mSelectedFilter.getFilterName().equalsIgnoreCase(getString(R.string.calendar))) {
                filterList.add(mSelectedFilter);
            } else {
                createFilterCalendar(filteredPatientInfoList);
            }
        }
    }

    /**
     * This method used to create filter list for patient option
     */
    private void createFilterForPatient(ArrayList<PatientInfo> mPatientInfo) {
        // Builds the patient group: a select-all option, checked only when no group is selected,
        // then one checked option for each patient with a non-empty name. A null list adds no
        // group at all.
        Filter item = new Filter();
        item.setFilterName(getString(R.string.patient_name_str));

        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        if (mSelectedFilter == null) {
            forCld.setIsSelected(true);
        }
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);

        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {
                if (info != null) {
                    if (!info.getName().isEmpty()) {
                        if (!info.getName().isEmpty()) {
                            forCld = new FilterOptions();
                            forCld.setOption(info.getName());
                            forCld.setIsSelected(true);
                            children.add(forCld);
                        }
                    }
                }
            }
            // A LinkedHashSet keeps the first-seen order and drops options that FilterOptions'
            // equals treats as the same. The other groups below pass their options through one the
            // same way.
            LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
            children.clear();

            children.addAll(hashSet);

            // The group is added only if it has an option besides select-all.
            if (isOptionsAvailable(children)) {
                item.setFilterOptions(children);
                filterList.add(item);
            }
        }
    }

    /**
     * This method used to create filter list for doctor option
     */
    private void createFilterForDoctor(ArrayList<PatientInfo> mPatientInfo) {
        // Builds the doctor group the same way, from non-empty doctor names. Its select-all option
        // is checked only when no group is selected.
        Filter item = new Filter();
        item.setFilterName(getString(R.string.provider_name_str));

        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        if (mSelectedFilter == null) {
            forCld.setIsSelected(true);
        }
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);
        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {
                if (info != null) {
                    if (!info.getDoctorName().isEmpty() && !info.getDoctorName().isEmpty()) {

                        forCld = new FilterOptions();
                        forCld.setOption(info.getDoctorName());
                        forCld.setIsSelected(true);
                        children.add(forCld);
                    }
                }
            }

            LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
            children.clear();

            children.addAll(hashSet);
            if (isOptionsAvailable(children)) {
                item.setFilterOptions(children);
                filterList.add(item);
            }
        }

    }

    /**
     * This method used to create filter list for age option
     */
    private void createFilterForAge(ArrayList<PatientInfo> mPatientInfo) {
        // Builds the age group. Its select-all option is always checked, and String.valueOf turns
        // a null age into the text "null".
        Filter item = new Filter();
        item.setFilterName(getString(R.string.age));

        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        forCld.setIsSelected(true);
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);
        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {
                if (info != null) {
                    forCld = new FilterOptions();
                    forCld.setOption(String.valueOf(info.getAge()));
                    forCld.setIsSelected(true);
                    children.add(forCld);
                }
            }
            LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
            children.clear();
            children.addAll(hashSet);
            if (isOptionsAvailable(children)) {
                item.setFilterOptions(children);
                filterList.add(item);
            }
        }
    }

    /**
     * This method used to create filter list for sex option
     */
    private void createFilterForSex(ArrayList<PatientInfo> mPatientInfo) {
        // Builds a gender group in the same way, one checked option for each patient's gender
        // text.
        Filter item = new Filter();
        item.setFilterName(getString(R.string.sex));

        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        forCld.setIsSelected(true);
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);
        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {
                if (info != null) {
                    forCld = new FilterOptions();
                    forCld.setOption(String.valueOf(info.getGender()));
                    forCld.setIsSelected(true);
                    children.add(forCld);
                }
            }
        }
        LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
        children.clear();
        children.addAll(hashSet);
        if (isOptionsAvailable(children)) {
            item.setFilterOptions(children);
            filterList.add(item);
        }
    }

    /**
     * This method used to create filter list for discharge option
     */
    private void createFilterForDischarge(ArrayList<PatientInfo> mPatientInfo) {
        // Builds the discharge group from the days-from-discharge text. Unlike the age group, it
        // has no null check on the patient entries.
        Filter item = new Filter();
        item.setFilterName(getString(R.string.discharged));

        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        forCld.setIsSelected(true);
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);

        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {

                forCld = new FilterOptions();
                forCld.setOption(String.valueOf(info.getDaysFromDischarge()));
                forCld.setIsSelected(true);
                children.add(forCld);

            }
        }
        LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
        children.clear();
        children.addAll(hashSet);
        if (isOptionsAvailable(children)) {
            item.setFilterOptions(children);
            filterList.add(item);
        }
    }

    /**
     * This method used to create filter list for risk option
     */
    private void createFilterForRisk(ArrayList<PatientInfo> mPatientInfo) {
        // Builds the risk group, skipping patients with empty risk text.
        Filter item = new Filter();
        item.setFilterName(getString(R.string.risk_level));

        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        forCld.setIsSelected(true);
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);
        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {
                if (!info.getReadmitRisk().isEmpty()) {
                    forCld = new FilterOptions();
                    forCld.setOption(info.getReadmitRisk());
                    forCld.setIsSelected(true);
                    children.add(forCld);
                }
            }
            LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
            children.clear();
            children.addAll(hashSet);

            if (isOptionsAvailable(children)) {
                item.setFilterOptions(children);
                filterList.add(item);
            }
        }
    }

    /**
     * This method used to create filter list for calendar option
     */
    private void createFilterCalendar(ArrayList<PatientInfo> mPatientInfo) {
        // Builds the appointments group from the count of appointments as text, which
        // selectedFilter parses back for matching.
        Filter item = new Filter();
        item.setFilterName(getString(R.string.appointments));

        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        forCld.setIsSelected(true);
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);
        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {
                if (info != null) {
                    forCld = new FilterOptions();
                    forCld.setOption(String.valueOf(info.getAppointments()));
                    forCld.setIsSelected(true);
                    children.add(forCld);
                }
            }
            LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
            children.clear();
            children.addAll(hashSet);
            if (isOptionsAvailable(children)) {
                item.setFilterOptions(children);
                filterList.add(item);
            }
        }
    }

    private boolean isOptionsAvailable(ArrayList<FilterOptions> filterOptions) {

        // The first entry is always select-all, so a size above 1 means at least one real value. A
        // null or empty patient list leaves size 1, and the group is dropped.
        return filterOptions.size() > 1;
    }

    /**
     * This method used to create filter list for alert option
     */
    private void createFilterForAlerts(ArrayList<PatientInfo> mPatientInfo) {
        // Builds the alert group from alert counts as text; a count of 3 becomes the option "3",
        // which selectedFilter parses back.
        Filter item = new Filter();
        item.setFilterName(getString(R.string.alert_severity));

        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        forCld.setIsSelected(true);
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);

        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {

                forCld = new FilterOptions();
                forCld.setOption(String.valueOf(info.getAlert().getCount()));
                forCld.setIsSelected(true);
                children.add(forCld);

            }
        }
        LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
        children.clear();
        children.addAll(hashSet);
        if (isOptionsAvailable(children)) {
            item.setFilterOptions(children);
            filterList.add(item);
        }
    }

    /**
     * This method used to create filter list for mail option
     */
    private void createFilterForMail(ArrayList<PatientInfo> mPatientInfo) {
        // Builds the messages group from mail counts as text.
        Filter item = new Filter();
        item.setFilterName(getString(R.string.messages));
        ArrayList<FilterOptions> children = new ArrayList<FilterOptions>();

        FilterOptions forCld = new FilterOptions();
        forCld.setIsSelected(true);
        forCld.setOption(getString(R.string.select_all));
        children.add(forCld);

        item.setFilterOptions(children);
        if (mPatientInfo != null) {
            for (PatientInfo info : mPatientInfo) {

                forCld = new FilterOptions();
                forCld.setOption(String.valueOf(info.getMail()));
                forCld.setIsSelected(true);
                children.add(forCld);

            }
        }
        LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<>(children);
        children.clear();
        children.addAll(hashSet);
        if (isOptionsAvailable(children)) {
            item.setFilterOptions(children);
            filterList.add(item);
        }
    }

    /**
     * This method used to set dimension of window
     *
     * @param dialog Object of Dialog
     */
    private void dialogFullWindow(Dialog dialog) {
        // Copies the dialog's current window attributes first, so only placement and size change.
        // The dialog is anchored at the top right and sized to its content.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wlp);
    }

    /**
     * This method used to update Dashboard columns
     */
    public void updateDashboardColumns(CustomFilterModel customFilterModel) {
        // Clearing filterList makes the next filter dialog build groups for the new columns. The
        // adapter is not touched here; customizedDashboard updates it.
        filterList = null;
        mCustomFilterModel = customFilterModel;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /*
    *This methode is used to reset the module view and module details.
    * Reset the applied navigation has been pushed */
    private void resetNavigationAction() {
        // Restores the drawer, menu icon and logo of the container activity. On tablets it also
        // pops the pushed summary module and reloads the dashboard with badges reset. On phones
        // the summary is a separate activity, so only the header is restored here.
        try {
            FragmentActivity activity = (FragmentActivity) mContext;
            if (activity instanceof DoctorAppContainer) {
                DoctorAppContainer mDoctorAppContainer = (DoctorAppContainer) activity;
                mDoctorAppContainer.setupNavigationDrawer();
                mDoctorAppContainer.setMenuIcon();
                mDoctorAppContainer.setAppLogo();
                if (Utils.isTablet(mContext)) {
                    try {
                        activity.getSupportFragmentManager().popBackStack();
                        getDashboardData(true);
                    } catch (Exception e) {
                        LogUtils.LOGE("PatientListFragment", "resetNavigationAction()" + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE("PatientListFragment", "resetNavigationAction()" + e.getMessage());
        }
    }

    /**
     * When the adapter already shows the patient with this alert type, a redraw is enough;
     * otherwise the whole dashboard is reloaded with badges reset. Nothing happens before the
     * first bind.
     */
    public void refreshBadge(String patientId, String alertType) {
        LogUtils.LOGD("MD_SOCKET", "Going to refresh from PatientListFragment");
        if (mAdapter != null) {
            boolean contains = mAdapter.hasPatient(patientId, alertType);
            if (contains) {
                LogUtils.LOGD("MD_SOCKET", "Going to update Alert Dashboard patients");
                mAdapter.notifyDataSetChanged();
            } else {
                LogUtils.LOGD("MD_SOCKET", "Going to refresh Alert Dashboard patients");
                getDashboardData();
            }
        }
    }

    /**
     * Uses the adapter overload that takes the alert type before the severity, which differs from
     * the overload used for the broadcast path. When the adapter cannot apply the change, the
     * dashboard is reloaded from the server.
     */
    public void refreshAlertBadge(String patientId, String alertType, String severity, boolean isIncrease) {
        LogUtils.LOGD("MD_SOCKET", "Going to refresh from PatientListFragment");
        if (mAdapter != null) {
            boolean isRefreshed = mAdapter.refreshDashboardForAlert(patientId, alertType, severity, isIncrease);
            if (isRefreshed) {
                LogUtils.LOGD("MD_SOCKET", "Going to update Alert Dashboard patients");
                mAdapter.notifyDataSetChanged();
            } else {
                LogUtils.LOGD("MD_SOCKET", "Going to refresh Alert Dashboard patients");
                getDashboardData();
            }
        }
    }

    private void getDashboardData() {
        // Clears every alert and message badge before the reload, and initAlertBadge sets them
        // again from the new first page.
        isLoading = false;
        BadgeHelper.newInstance().resetAlertBadgeAll(mContext.getApplicationContext());
        BadgeHelper.newInstance().resetMsgBadgeAll(mContext.getApplicationContext());
        callPatientInfoWebService();
    }

    private void getDashboardData(boolean pullToRefresh) {
        // Same as the overload without a flag, but the caller chooses the first flag passed to the
        // next first-page request.
        isLoading = pullToRefresh;
        BadgeHelper.newInstance().resetAlertBadgeAll(mContext.getApplicationContext());
        BadgeHelper.newInstance().resetMsgBadgeAll(mContext.getApplicationContext());
        callPatientInfoWebService();
    }

    private void refreshAlertBadgeFromBroadcast(String patientId, String action, String severity, boolean isIncrease, String alertType) {
        if (action != null) {

            if (action.equalsIgnoreCase("socket_alert_action_refresh")) {
            }

        }
        // The adapter applies the severity and direction to the patient's alert. On success the
        // list is redrawn, then the patient is checked for removal. When the change cannot be
        // applied it is only logged, unlike refreshAlertBadge, which reloads.
        if (mAdapter != null) {
            boolean isRefreshed = mAdapter.refreshDashboardForAlert(patientId, severity, isIncrease, alertType);
            if (isRefreshed) {
                LogUtils.LOGD("MD_SOCKET", "Going to update Dashboard patients Alert");
                mAdapter.notifyDataSetChanged();
                mAdapter.checkAndRemovePatient(patientId);
            } else {
                LogUtils.LOGD("MD_SOCKET", "Going to refresh Dashboard patients Alert");
            }
        }
        if (action != null) {
            // A resolve-all action reloads the whole list with badges reset on phones; tablets
            // skip this reload.
            if (action.equalsIgnoreCase("socket_alert_action_update_resolveAll") && !isTab) {
                getDashboardData();
            }

        }
    }

    private void registerBroadcastReceiver() {
        // Registers four receivers through Utility helpers on mContext, which onCreate sets before
        // this call. unRegisterBroadcastReceiver in onDestroy removes the same four.
        Utility.registerPatientStatusReceiverBroadcastReceiver(mContext, updatePatientStatus);
        Utility.registerMdDashboardRefreshBroadcastListener(mContext, refreshDashboard);
        Utility.registeAddSocketMsghBroadcastListener(mContext, addSocketMsg);
        Utility.registeRemoveSocketMsghBroadcastListener(mContext, removeSocketMsg);
    }

    private void unRegisterBroadcastReceiver() {
        // Removes the receivers that registerBroadcastReceiver added, one of them through its own
        // helper and the other three through unregisterBroadcast.
        Utility.unRegisterPatientStatusReceiverBroadcastReceiver(mContext, updatePatientStatus);
        Utility.unregisterBroadcast(mContext, refreshDashboard);
        Utility.unregisterBroadcast(mContext, addSocketMsg);
        Utility.unregisterBroadcast(mContext, removeSocketMsg);
    }

    /* This method update patient status  active/inactive  */
    private void updatePatient(boolean isActive) {
        // The status applies to the patient id last saved in shared preferences, which the row
        // click handlers set.
        String patientId = AppSharedPref.getDoctorPatient(getContext());
        if (mAdapter != null) {
            mAdapter.updatePatientStatus(patientId, isActive);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This local receiver is registered here and unregistered in onDestroy, as are the
        // receivers registered in onCreate.
        IntentFilter intentFilter = new IntentFilter();
        // The intent filter listens for a single action string.
        intentFilter.addAction("com.selbevan.md.dashboard");
        // Get LocalBroadcastManager instance.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // Register the broadcast receiver to LocalBroadcastManager.
        receiverOne = new LocalBroadcastReceiverOne();
        localBroadcastManager.registerReceiver(receiverOne, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers registered in onCreate are removed with the fragment, as a view made
        // again does not register them again.
        unRegisterBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateAlertDashboard);
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiverOne);
        }
    }

    @Override
    public void patientUpcomingVisitClick(PatientInfo patientInfo, View v) {

    }

    /* This method used to get the dashboard column to custamize dashboard according the it */
    private void getColumnFromApi() {
        DoctorPatientWebService.destroy();
        // The columns request passes true as its first flag and the activity itself, and its
        // answer goes to columnsCallback, which then requests the patients.
        DoctorPatientWebService.getInstance(getActivity()).getDashboardColumns(true, columnsCallback, getActivity());
    }

    /*This methode is used to make call on api to get the patinet list*/
    private void getPatientListFromApi() {
        try {
            // The response replaces the whole list, so the list is requested from its first page.
            page = 1;
            DoctorPatientWebService.destroy();
            // isLoading is passed as the first flag; onRefresh and getDashboardData set it before
            // calling, and patientInfoCallback sets it back to true.
            DoctorPatientWebService.getInstance(mContext).getPatientInfo(isLoading, patientInfoCallback, UserPreference.getUserData(mContext).getSessionToken(), page, PAGE_ITEMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void makeDefaultColumns() {
        // All seven column flags are true, so a columns answer without a message shows every
        // column.
        mCustomFilterModel = new CustomFilterModel(true, true, true, true, true, true, true);
    }

    /*
     * This method is used for updating the Patien count over the custom dashboard column icon.
     */
    private void checkAndUpdatePatientcount(int pateint_count) {
        // Sends the server total as text in the "patientCount" extra over a local broadcast, for
        // the count shown on the custom dashboard column icon.
        Intent intent = new Intent("BROADCAST_PATIENT_COUNT_FILTER");
        intent.putExtra("patientCount", String.valueOf(pateint_count));
        Utility.sendLocalBraodcast(mContext, intent);
        LogUtils.LOGD("PATIENT_COUNT", "checkAndUpdatePatientcount() patient count :: " + pateint_count);

    }

    /**
     * Local receiver that applies a task status change to one adapter row.
     */
    class LocalBroadcastReceiverOne extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "task" extra gives null, which is passed on to the adapter unchanged.
            DashBoardTaskModel task = (DashBoardTaskModel) intent.getSerializableExtra("task");
            // The adapter position defaults to 0 when the extra is missing. Before the first list
            // response, or after a pull-to-refresh, there is no adapter; the list response then
            // binds fresh rows.
            int selectedPosition = intent.getIntExtra("selectedPosition", 0);
            if (mAdapter != null)
                mAdapter.updateTaskStatus(selectedPosition, task);

        }
    }
}
