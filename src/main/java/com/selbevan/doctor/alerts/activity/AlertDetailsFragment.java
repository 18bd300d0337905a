/*
 * Shows one patient's alerts as a paged list together with summary graphs, and lets the user
 * resolve, annotate, reply to, forward, call or message about them. onCreate parses the JSON
 * argument into alertMsg, registers a socket listener with BadgeHelper and requests the first page
 * of alerts. onCreateView builds the graph area (a ViewPager on phones, embedded fragments on
 * tablets) and the RecyclerView, then sends a separate stats request whose AlertSummary is kept in
 * `data` and pushed into the graphs. The isFromMedicalSummary flag decides where the patient id
 * comes from (shared preferences or alertMsg), whether load-more and pull-to-refresh fetch data,
 * and how a resolved alert is reflected on screen. The flag is read in onCreate, so it has to be
 * set before the fragment is created.
 */
package com.selbevan.doctor.alerts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.inbox.views.fragments.BaseInboxFragment;
import com.prineVio.ichframework.restcomm.RestcommUtils;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.prineVio.ichframework.socket.SocketAlert;
import com.selbevan.doctor.alerts.adapter.AlertDetailsPagingAdapter;
import com.selbevan.doctor.alerts.adapter.AlertPagingAdapter;
import com.selbevan.doctor.alerts.callbacks.IAlertDialogCallback;
import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.doctor.alerts.fragments.AddNoteDialog;
import com.selbevan.doctor.alerts.fragments.AlertCommonHeaderFragment;
import com.selbevan.doctor.alerts.fragments.FragmentCommonAlertsDetailsViewHeader;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphFilterFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphFilterResolvedFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphMostReportedFilterFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphPageAdapter;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphPageIndicator;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphSeverityFragment;
import com.selbevan.doctor.alerts.model.Alert;
import com.selbevan.doctor.alerts.model.AlertHelper;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.doctor.alerts.model.AlertSummary;
import com.selbevan.doctor.alerts.popup.PopupAlertMenu;
import com.selbevan.doctor.dashboard.adapter.PatientsListAdapter;
import com.selbevan.doctor.profile.model.SeverityDetail;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as an AppBarLayout offset listener while resumed, but the onOffsetChanged
 * callback does nothing.
 */
public class AlertDetailsFragment extends AlertBaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "AlertNewDetailFragment";
    /**
     * Argument key whose value is the JSON of an AlertMessage; initInCreate parses it into
     * alertMsg.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Set twice: initInCreate uses Utils.isTablet, then initViews overwrites it from the IS_TABLET
     * resource, and every branch from then on uses the resource value.
     */
    private boolean isTab       = false;
    /**
     * Only created on the tablet path, in initHeader.
     */
    private FragmentCommonAlertsDetailsViewHeader header = null;
    private RecyclerView mRecyclerAView;
    /**
     * Assigned in onAttach and used for toasts, string lookups, dialogs and the layout manager.
     */
    private Context ctx;
    private TextView resolveAll, tv_no_data_found;
    ViewGroup resolveAllContainer;
    private boolean isFromMedicalSummary = false;

    /**
     * Parsed from the ARG_ITEM_ID argument and null when that argument is absent; in that case
     * initToolbar hides the header menu, and updateList(), getMsgData and refresh do nothing.
     */
    private AlertMessage alertMsg       = null;
    private String mItem;
    /**
     * Graph summary from sendAlertStatRequest; graph setup returns early while it is null, and
     * socket alerts and single resolves mutate it in place before the graphs are rebuilt.
     */
    private AlertSummary data;
    /**
     * Doctor-patient id read from shared preferences in initInCreate, and read again on
     * pull-to-refresh and after a filter change.
     */
    private String patientId            = null;
    private AlertGraphPageAdapter adapter;
    private ViewPager mViewPager;
    /**
     * One-based page number for the alert list. Full reloads reset it to 1, and load-more
     * pre-increments it, so the first load-more requests page 2.
     */
    private int page                    = 1;
    /**
     * Scratch patient id that the socket listener and sendResolveRequest overwrite before they use
     * it.
     */
    String pId                          = "";
    private AddNoteDialog dlg;
    /**
     * Graph pager page saved before a resolve-all reload; initData restores it only when it is
     * above 0, because page 0 is already the pager's default.
     */
    private int selectedGraph = 0;
    /**
     * Replaced with a new instance each time a full list arrives, so any state held by the adapter
     * is reset on reload.
     */
    private AlertDetailsPagingAdapter mAlertDetailsPagingAdapter;
    private TextView txtAlertBadge;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.alertnew_detail_with_refresh_layout, container, false);
        // Runs before the isTab check below because it is what sets isTab from resources.
        initViews(view);
        // Tablets wire a search-style header, phones look up the activity's alert header fragment.
        if (isTab)
            initHeader();
        else{
            initToolbar();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private AlertGraphPageIndicator pageIndicator;
    /**
     * Last list response from the server; resolveAllByPatient returns early until one has arrived.
     */
    private AlertSummary alertSummary;
    /**
     * Fallback handler used only when handling the list response throws: after the delay it just
     * re-notifies the current list adapter. With no explicit Looper, it is bound to the looper of
     * the thread that constructs the fragment.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (mAlertDetailsPagingAdapter!=null)
                mAlertDetailsPagingAdapter.notifyDataSetChanged();
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the socket registration and the first list request as soon as the fragment is
        // created, before any view exists.
        initInCreate();
    }

    private void initViews(View view){
        // The resource value decides whether graphs are embedded fragments (tablet) or pager pages
        // (phone).
        isTab = getResources().getBoolean(R.bool.IS_TABLET);
        if (isTab){
            // On first creation `data` is still null here, because the stats request is sent later
            // in this method, so initTabViews returns at once; the graphs are filled when that
            // request succeeds.
            initTabViews();
        }else{
            mViewPager          = view.findViewById(R.id.alert_graph_pager);
            // Keeps up to four pages on each side alive, so the graph pages are not destroyed and
            // recreated while swiping.
            mViewPager.setOffscreenPageLimit(4);
            adapter             = new AlertGraphPageAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);

            pageIndicator       = view.findViewById(R.id.page_indicator);
            pageIndicator.setViewPager(mViewPager);
            // Returns immediately while `data` is null; the real graph setup happens from
            // sendAlertStatRequest.
            initData();
        }
        // The badge layout is the filter entry point; its click opens the filter screen below.
        LinearLayout layout = view.findViewById(R.id.alertBadgeLayout);
        imgFilter = view.findViewById(R.id.imgFilter);
        txtAlertBadge = view.findViewById(R.id.txtAlertBadge);
        // Hidden until onActivityResult receives at least one severity or type selection.
        txtAlertBadge.setVisibility(View.GONE);
        resolveAllContainer = view.findViewById(R.id.resolveAll_container);
        resolveAll          = view.findViewById(R.id.resolveAll);
        tv_no_data_found    = view.findViewById(R.id.tv_no_data_found);
        mRecyclerAView      = view.findViewById(R.id.recyclerView);
        mRecyclerAView.setHasFixedSize(true);
        mRecyclerAView.addItemDecoration(new PatientsListAdapter.DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        mRecyclerAView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        mRecyclerAView.setLayoutManager(layoutManager);
        initPullRefreshView(view);
        progressBarLayout   = view.findViewById(R.id.progressbar_layour);
        // The toolbar consumes every touch event it receives.
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);
        // Swallow touches so the collapsing toolbar does not react to them
        collapsingToolbarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        appBarLayout = view.findViewById(R.id.appbar);
        // Fetches the graph summary independently of the alert list; the two requests can complete
        // in either order.
        sendAlertStatRequest();
        resolveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation only when the list has items and at least one is
                // unresolved; an empty list and an all-resolved list both show the same "no
                // alerts" toast.
                if (mAlertDetailsPagingAdapter!=null && mAlertDetailsPagingAdapter.getItemCount()>0){
                    if (mAlertDetailsPagingAdapter.getUnresolveAlertCount()>0){
                        showCustomDeleteDialog(ctx, ctx.getString(R.string.resolve_all),
                                ctx.getString(R.string.do_you_resolve_all_alert));
                    }else{
                        Toast.makeText(ctx,R.string.no_alerts_msg,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ctx,R.string.no_alerts_msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current filter lists and page to the filter screen; its result comes
                // back through onActivityResult with request code 101.
                Intent intent = new Intent(getActivity(), HealthTrackerAlertActivity.class);
                intent.putStringArrayListExtra("severityList", severityList);
                intent.putStringArrayListExtra("typeList", typeList);
                intent.putExtra("page",page);
                startActivityForResult(intent, 101);
            }
        });
    }

    private ArrayList<String> severityList;
    private ArrayList<String> typeList;
    private ImageView imgFilter;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's result (request code 101, RESULT_OK) is handled.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            severityList = data.getStringArrayListExtra("severityList");
            typeList = data.getStringArrayListExtra("typeList");
            // With no selections the badge is hidden and the plain icon shown; for example, two
            // severities plus one type show a badge of "3" and the filled filter icon.
            if(severityList.size()==0 && typeList.size()==0){
                txtAlertBadge.setVisibility(View.GONE);
                imgFilter.setImageResource(R.drawable.poc_filter_normal);
            }else{
                int count = severityList.size()+ typeList.size();
                txtAlertBadge.setText(""+count);
                txtAlertBadge.setVisibility(View.VISIBLE);
                imgFilter.setImageResource(R.drawable.filter_normal_fill);
            }
            // The list is reloaded from page 1 because getAlertsDetails sends severityList and
            // typeList with the request, so earlier pages no longer match the filter.
            page = 1;
            patientId = AppSharedPref.getDoctorPatient(getContext());
            getAlertsDetails(patientId, true, page);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the listener is attached only while the fragment
        // is resumed.
        if (appBarLayout!=null)
            appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appBarLayout!=null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    private void initTabViews(){
        // Returns until the stats summary exists. The casts assume the tablet layout hosts all
        // four graph fragments under these ids in the child fragment manager.
        if (data==null) return;
        FragmentManager fm          = getChildFragmentManager();
        AlertGraphMostReportedFilterFragment mostReportedFilterFragment = (AlertGraphMostReportedFilterFragment) fm
                    .findFragmentById(R.id.mostFragment);
        mostReportedFilterFragment.initData(data);

        AlertGraphFilterResolvedFragment resolvedFragment = (AlertGraphFilterResolvedFragment) fm
                    .findFragmentById(R.id.resolvedFragment);
        resolvedFragment.initData(data);
        AlertGraphSeverityFragment severityFragment = (AlertGraphSeverityFragment) fm
                    .findFragmentById(R.id.severityFragment);
        severityFragment.initData(data);
        AlertGraphFilterFragment filterFragment = (AlertGraphFilterFragment) fm
                    .findFragmentById(R.id.filterFragment);
        filterFragment.initData(data);
    }

    public void initData(){
        if (data==null) return;
        // A new pager adapter is built each time so every graph page is created again from the
        // current summary.
        adapter = new AlertGraphPageAdapter(getChildFragmentManager());
        adapter.setDataSource(data);
        // The pager only exists on phones; on tablets only the adapter is created and notified.
        if (mViewPager!=null) {
            mViewPager.setAdapter(adapter);
            pageIndicator.setViewPager(mViewPager);
        }
        adapter.notifyDataSetChanged();
        // Setting a new adapter resets the pager to page 0, so the page saved before a resolve-all
        // reload is restored here.
        if (!isTab && selectedGraph>0)
        mViewPager.setCurrentItem(selectedGraph);
        // Rebuilds the list from alertMsg; nothing happens when alertMsg is null.
        updateList();
    }

    private void initHeader(){
        header = new FragmentCommonAlertsDetailsViewHeader();
        getActivity().getSupportFragmentManager().beginTransaction();
        // Of the header callbacks, only the menu click does anything; it opens the same alert
        // action menu as the phone toolbar.
        header.setSearchHeaderListener(new SearchHeaderCallback() {
            @Override
            public void onDashboardNavigatiorClickListener() {

            }

            @Override
            public void onSearchMenuClick(View view) {
                showHeaderAlertMenu(view);
            }

            @Override
            public void onSearchClickListener(String query) {

            }

            @Override
            public void onSearchTitleClickListener() {

            }

            @Override
            public void onSearchStartListener() {

            }

            @Override
            public void onSearchCloseListener() {

            }
        });
    }

    private void initToolbar(){
        // The header lives in the activity's fragment manager, not the child one; if the activity
        // layout has no such header, no listener is set.
        AlertCommonHeaderFragment headerFragment = (AlertCommonHeaderFragment) getActivity()
                .getSupportFragmentManager()
                .findFragmentById(R.id.alert_header);
        if (headerFragment == null)
            return;
        // Shows doctor and patient names; in medical-summary mode the patient name comes from
        // shared preferences instead of the alert message.
        if (alertMsg != null) {
            String docName = alertMsg.getDoctor();
            String ptName = alertMsg.getPatientName();
            headerFragment.setHeaderTitle(docName,
                    (isFromMedicalSummary) ? AppSharedPref.getPatientName(ctx) : ptName);
        } else
            headerFragment.hideMenu();
        headerFragment.setListener(new AlertCommonHeaderFragment.IAlertHeaderActionListener() {
            @Override
            public void onRightActionClickListener(View view, int position) {
                showHeaderAlertMenu(view);
            }

            @Override
            public void onToolbarItemSelected(View view, int position) {

            }
        });
    }

    /**
     * option_position is the actionId chosen in PopupAlertMenu. Calls require tech support to be
     * available, and messaging requires an "inbox" module for the user.
     */
    private void doMenuAction(int position,int option_position, View view){
        boolean isTechAvailable = AppSharedPref.isTechSupportAvailable(view.getContext());
        switch (option_position){
            // Cases 6 and 7 differ only in the boolean passed to RestcommUtils.makeCall.
            case 6://call
                if (isTechAvailable) {
                    RestcommUtils.makeCall(
                            alertMsg.getPatientAOR(),
                            alertMsg.getPatientName(), false, getActivity());
                }
                break;

            case 7:
                if (isTechAvailable) {
                    RestcommUtils.makeCall(
                            alertMsg.getPatientAOR(),
                            alertMsg.getPatientName(), true, getActivity());
                }
                break;

            case 8://message
                // Messaging is offered only when the user's module map contains the "inbox" key.
                boolean isInboxAllowed = UserPreference.getUserData(ctx)
                        .getModulesHashMap()
                        .containsKey("inbox");
                if (isInboxAllowed)
                    startMsgActivity(getMsgData());
                break;

            case 9://resolve_all
                // Same guard as the Resolve All button, except that an all-resolved list shows no
                // toast here.
                if (mAlertDetailsPagingAdapter!=null && mAlertDetailsPagingAdapter.getItemCount()>0){
                    if (mAlertDetailsPagingAdapter.getUnresolveAlertCount()>0){
                        showCustomDeleteDialog(ctx, ctx.getString(R.string.resolve_all),
                                ctx.getString(R.string.do_you_resolve_all_alert));
                    }
                }else{
                    Toast.makeText(ctx,R.string.no_alerts_msg,Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Builds the compose-screen extras with action "create_msg_alert", addressed to the alert's
     * patient. Returns null when alertMsg is null, which startMsgActivity turns into a "try again
     * later" toast.
     */
    private HashMap<String,String> getMsgData(){
        if (alertMsg==null)return null;
        HashMap<String, String> msgData = null;
        String from = alertMsg.getPatientId();
        String fromName = alertMsg.getPatientName();
        msgData = new HashMap<>();
        msgData.put("toName", fromName);
        msgData.put("action", "create_msg_alert");
        msgData.put("to", from);
        return msgData;
    }

    private void startMsgActivity(HashMap<String,String> msgData){
        if (msgData == null){
            Toast.makeText(ctx, getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
            return;
        }
        // A failure to start the compose activity is only logged.
        try {
            Intent intent = new Intent(ctx, InboxComposeActivity.class);
            intent.putExtra("msg_data", msgData);
            startActivity(intent);
        }catch (Exception e){
            LogUtils.LOGE("TAG","" +e.getMessage());
        }
    }



    private void initInCreate(){
        // Both filter lists start empty and non-null, because every list request passes them to
        // AlertHelper.
        typeList = new ArrayList<>();
        severityList = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey(ARG_ITEM_ID)) {
            mItem       = getArguments().getString(ARG_ITEM_ID);
            alertMsg    = fromStringToList(mItem);
        }

        // Provisional value; initViews replaces it from resources once the view is inflated.
        isTab = Utils.isTablet(getActivity());
        patientId = AppSharedPref.getDoctorPatient(getContext());
        // Every branch registers the socket listener and requests the first page. Only the order
        // of those two steps differs, and only tablets opened from the medical summary skip the
        // refresh spinner.
        if (isFromMedicalSummary) {
            if (!isTab) {
                BadgeHelper.newInstance()
                        .setSocketAlertFragmentListener(lis, patientId);

                showRefreshView();
                getAlertsDetails(patientId, true, page);
            } else {
                getAlertsDetails(patientId, true, page);
                BadgeHelper.newInstance()
                        .setSocketAlertFragmentListener(lis, patientId);
            }



        }else{
            BadgeHelper.newInstance()
                    .setSocketAlertFragmentListener(lis, patientId);

            showRefreshView();
            getAlertsDetails(patientId, true, page);
        }


    }

    /**
     * Deserialises one AlertMessage from the JSON argument with Gson. Null input gives null;
     * malformed JSON makes Gson throw.
     */
    private AlertMessage fromStringToList(String data){
        if (data==null) return null;
        Gson gson =  new Gson();
        Type type = new TypeToken<AlertMessage>(){}.getType();
        AlertMessage alertMsg = gson.fromJson(data, type);
        return alertMsg;
    }

    /**
     * Socket callback that expects content to be a SocketAlert. On the UI thread it copies the
     * alert into an Alert and appends it to the list and the graphs, but only when the alert's
     * patient id matches the stored doctor-patient id, ignoring case.
     */
    BaseInboxFragment.SocketFragmentListener lis = new BaseInboxFragment.SocketFragmentListener() {

        @Override
        public void onSocketMsgUpdate(Object content, String errorType) {
            // Returns when the fragment is detached, since there is no activity whose UI thread
            // can run the update.
            if (getActivity()==null)return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LogUtils.LOGD("MD_SOCKET", "Socket received at AlertDetailsFragment interface Medical Summary");

                    SocketAlert alert = (SocketAlert) content;
                    Alert newAlert = new Alert();
                    newAlert.setId(alert.getId());
                    newAlert.setMessage(alert.getMessage());
                    newAlert.setDate(alert.getDate());
                    newAlert.setSeverity(alert.getSeverity());
                    newAlert.setStatus(alert.getStatus());
                    newAlert.setType(alert.getType());
                    newAlert.setSymptom(alert.getSymptom());
                    // The boolean active flag is stored as the string "true" or "false".
                    newAlert.setActive(String.valueOf(alert.isActive()));
                    String alertPatientId = alert.getPatientId();
                    pId = AppSharedPref.getDoctorPatient(getActivity());

                    if (alertPatientId != null && alertPatientId.equalsIgnoreCase(pId)) {

                        LogUtils.LOGD("MD_SOCKET", "Alert details Medical summary");
                        if (mAlertDetailsPagingAdapter!=null) {
                            mAlertDetailsPagingAdapter.addAlert(newAlert);
                        }
                        addGraphData(alert);

                    }
                }
            });
        }
    };

    /**
     * The paging adapter calls this near the end of the list; extra pages are fetched only in
     * medical-summary mode.
     */
    AlertPagingAdapter.OnLoadMoreListener onLoadMoreListener = new AlertPagingAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (isFromMedicalSummary)
                sendLoadMoreAlertDetails();
        }
    };

    /**
     * Adds the socket alert to the summary and rebuilds the graphs. Rebuilding creates a new pager
     * adapter, so the current page is read first and set again afterwards.
     */
    private void addGraphData(SocketAlert alert){
        if (data!=null) {
            data.addAlert(alert);
            if (mViewPager == null)
                initGraphViews();
            else {
                // This local page shadows the list page field and holds only the graph pager
                // position.
                int page = mViewPager.getCurrentItem();
                initGraphViews();
                mViewPager.setCurrentItem(page);
            }
        }
    }

    /**
     * Same rebuild as addGraphData, but it first updates the summary for resolveCount alerts that
     * have just been resolved.
     */
    private void updateGraphData(int resolveCount){
        if (data!=null) {
            data.update(resolveCount, false);
            if (mViewPager == null)
                initGraphViews();
            else {
                int page = mViewPager.getCurrentItem();
                initGraphViews();
                mViewPager.setCurrentItem(page);
            }
        }
    }

    /**
     * A null or empty id stops the spinner and sends nothing. Otherwise it requests the given page
     * with the current filters; on success it rebuilds the list and shows either the Resolve All
     * button or the no-data text, depending on whether the adapter has items.
     */
    private void getAlertsDetails(String id, boolean show, int page){
        if (id==null || id.length() == 0){
            cancelRefreshView();
            return;
        }
        AlertHelper helper = new AlertHelper();
        helper.getAlertDetailsByPatientId(getContext(), id, new AlertHelper.AlertCallback() {


            @Override
            public void onSuccess(Object data) {
                try {
                    cancelRefreshView();
                    // A null payload leaves the current list and the Resolve All state unchanged.
                    if (data == null)
                        return;

                    if (data instanceof AlertSummary) {
                        alertSummary = (AlertSummary) data;
                        updateList(alertSummary.getSeveritySummary(), alertSummary.getAlerts());
                    }

                    if (mAlertDetailsPagingAdapter!=null && mAlertDetailsPagingAdapter.getItemCount()>0)
                        hideResolveAll(false);
                    else
                        hideResolveAll(true);
                }catch (Exception e){
                    // If rebuilding throws, the adapter is re-notified 500 ms later through
                    // handler h.
                    h.sendEmptyMessageDelayed(0,500);
                    LogUtils.LOGE(TAG,"getAlertDetailsByPatientId() "+e.getMessage());
                }

            }

            @Override
            public void onError(String error) {
                cancelRefreshView();
            }
        }, show, page, severityList, typeList);
    }

    /**
     * Builds the list from the alert message given as an argument. Unlike the overload below, it
     * sets no load-more listener.
     */
    private void updateList(){
        if (alertMsg == null)return;
        SeverityDetail severity = alertMsg.getSeverityDetail();
        mAlertDetailsPagingAdapter = new AlertDetailsPagingAdapter(severity, alertMsg.getAlerts(), mRecyclerAView);
        mAlertDetailsPagingAdapter.setShowStatus(isFromMedicalSummary);
        mRecyclerAView.setAdapter(mAlertDetailsPagingAdapter);
        mAlertDetailsPagingAdapter.setPopupListener(new PopupQuickDialog.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(PopupQuickDialog source, int position, int actionId) {
                        handlepopupAction(position, actionId);
                    }
                }
        );
    }

    /**
     * Builds the list from a server response and wires load-more. A null list is ignored and the
     * previous adapter is kept. initData then refreshes the graphs when a summary exists.
     */
    private void updateList(AlertSummary.SeveritySummary severity, ArrayList<Alert> alertsList){
        if (alertsList == null)return;
        mAlertDetailsPagingAdapter = new AlertDetailsPagingAdapter(severity, alertsList, mRecyclerAView);
        mAlertDetailsPagingAdapter.setShowStatus(isFromMedicalSummary);
        mRecyclerAView.setAdapter(mAlertDetailsPagingAdapter);
        mAlertDetailsPagingAdapter.setPopupListener(new PopupQuickDialog.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(PopupQuickDialog source, int position, int actionId) {
                        handlepopupAction(position, actionId);
                    }
                }
        );
        mAlertDetailsPagingAdapter.setOnLoadMoreListener(onLoadMoreListener);
        initData();
    }

    /**
     * Shows either the Resolve All button or the "no data" text; it does nothing if the layout has
     * no resolve-all container.
     */
    private void hideResolveAll(boolean hide){
        if (hide) {
            if (resolveAllContainer != null) {
                resolveAll.setVisibility(View.GONE);
                tv_no_data_found.setVisibility(View.VISIBLE);
            }
        }else {
            if (resolveAllContainer != null) {
                resolveAll.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the adapter's loading row and requests the next page with the current filters. Because
     * of the pre-increment, the page field already holds the requested number while the request is
     * in flight.
     */
    private void sendLoadMoreAlertDetails(){
        mAlertDetailsPagingAdapter.setLoadingView();
        AlertHelper helper = new AlertHelper();
        helper.getAlertDetailsByPatientId(getContext(), patientId, new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object data) {
                // Both callbacks remove the loading row and call setLoaded, so the adapter can
                // trigger load-more again.
                cancelRefreshView();
                mAlertDetailsPagingAdapter.hideLoadMoreView();
                mAlertDetailsPagingAdapter.setLoaded();
                if (data == null)
                    return;

                if (data instanceof AlertSummary) {
                    alertSummary = (AlertSummary) data;

                    updateLoadMoreList(alertSummary.getAlerts());
                }
            }

            @Override
            public void onError(String error) {
                mAlertDetailsPagingAdapter.hideLoadMoreView();
                mAlertDetailsPagingAdapter.setLoaded();
                cancelRefreshView();
            }
        }, false, ++page, severityList, typeList);
    }

    /**
     * A null or empty page marks the list as complete so the adapter stops requesting more;
     * otherwise the alerts are appended to the existing ones.
     */
    private void updateLoadMoreList(ArrayList<Alert> alertsList){
        if (alertsList == null || alertsList.size() == 0){
            mAlertDetailsPagingAdapter.setIsLastMsg(true);
            return;
        }
        mAlertDetailsPagingAdapter.addAlerts(alertsList);
    }

    /**
     * actionId comes from the row popup: 1 reply, 2 add note, 3 forward, 4 resolve; other ids are
     * ignored.
     */
    private void handlepopupAction(int position, int actionId) {

        switch (actionId) {
            case 1: //Reply
                startMsgActivity(getReplyData());
                break;

            case 3: //Forward
                startMsgActivity(getForwardData());
                break;

            case 2: //add note
                Alert alert         = mAlertDetailsPagingAdapter.getSelectedAlert();
                String alertId      = alert.getId();

                showAddNoteDialog(alertId);
                break;

            case 4: //resolve
                sendResolveRequest();
                break;
        }

    }
    /**
     * The selected alert's id, severity and type are captured before the request so the callback
     * can use them. On success the badge count drops by one for that severity and type; in
     * medical-summary mode the server's status, resolver and date are copied onto the row, which
     * is updated in place, and the graphs record one resolution.
     */
    private void sendResolveRequest(){
        final Alert alert     = mAlertDetailsPagingAdapter.getSelectedAlert();
        AlertHelper helper  = new AlertHelper();
        final String id     = alert.getId();
        final int severity     = alert.getSeverity();
        final String alertType     = alert.getType();
        // In medical-summary mode the patient comes from shared preferences; otherwise it comes
        // from the alert message.
        if (isFromMedicalSummary)
            pId = AppSharedPref.getDoctorPatient(getActivity());
        else
            pId = alertMsg.getPatientId();
        helper.resolveAlert(getActivity(), new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(getActivity(),R.string.resolved,Toast.LENGTH_SHORT).show();
                if(isFromMedicalSummary)
                    BadgeHelper.newInstance().decreaseAlertCountFromMedicalSummary(ctx.getApplicationContext(), pId, 1, severity, alertType);
                else
                    BadgeHelper.newInstance().decreaseAlertCount(ctx.getApplicationContext(), pId, 1, severity, alertType);

                if (data!=null && data instanceof Alert && isFromMedicalSummary){
                    Alert resolveAlert = (Alert) data;
                    String status       = resolveAlert.getStatus();
                    Alert.ResolvedBy resolvedBy = resolveAlert.getResolvedBy();
                    String date         = resolveAlert.getDate();
                    alert.setStatus(status);
                    alert.setResolvedBy(resolvedBy);
                    alert.setDate(date);
                    updateAlertListForMedicalSummary(alert);
                    updateGraphData(1);
                }
                hideProgressBar();
                refresh(alert);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
                hideProgressBar();

            }
        }, id);

        // The progress bar is shown after the request is sent and hidden in both callbacks.
        showProgressBar();
    }

    private void updateAlertListForMedicalSummary(Alert alert){
        if (isFromMedicalSummary){
            mAlertDetailsPagingAdapter.updateAlertStatus(alert);
        }
    }

    /**
     * In medical-summary mode the alert is replaced in alertMsg's list. Otherwise it is removed;
     * when the list becomes empty, a phone closes the activity and a tablet asks refreshCallback
     * to refresh. The left pane is then told about the removed alert.
     */
    private void refresh(Alert alert){
       if (isFromMedicalSummary){
           updateDataset(alert);
       }else {
           if (alertMsg != null) {
               alertMsg.getAlerts().remove(alert);
               mAlertDetailsPagingAdapter.notifyDataSetChanged();
               if (alertMsg.getAlerts().size() == 0) {
                   if (!getResources().getBoolean(R.bool.IS_TABLET)) {
                       getActivity().finish();
                   } else {
                       if (refreshCallback != null)
                           refreshCallback.doRefresh();
                   }
               }
               if (refreshCallback != null)
                   refreshCallback.doUpdateLeftPan(alertMsg, alert);
           }
       }
    }

    /**
     * Replaces the alert at the index found with indexOf, which depends on Alert's equals, then
     * notifies the graph pager adapter.
     */
    private void updateDataset(Alert alert){
        if (alertMsg != null) {
            ArrayList<Alert> list = alertMsg.getAlerts();
            int pos = list.indexOf(alert);
            list.set(pos, alert);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the note dialog with the alert id and patient id as arguments. Its positive click
     * receives the note as `data`, sends it with the patient id that matches the mode, shows the
     * progress bar and hides the keyboard. Any exception while building the dialog is logged.
     */
    private void showAddNoteDialog(String alertId){
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            dlg = new AddNoteDialog();
            Bundle args = new Bundle();
            args.putString("inResponseToId", alertId);
            if (isFromMedicalSummary)
                args.putString("patientId", patientId);
            else
                args.putString("patientId", alertMsg.getPatientId());

            dlg.setArguments(args);
            dlg.setListener(new IAlertDialogCallback() {
                @Override
                public void positiveClickListener(Object data) {
                    if (isFromMedicalSummary)
                        addNotRequest(alertId, data.toString(), patientId);
                    else
                        addNotRequest(alertId, data.toString());
                    showProgressBar();
                    // The dialog's own view supplies the window token; hideKeyboard does nothing
                    // if that view is null.
                    hideKeyboard(dlg.getView());
                }

                @Override
                public void negativeClickListener() {

                }
            });
            dlg.show(fm, "dlg_add_note");
        }catch (Exception e){
            LogUtils.LOGE(TAG, "showAddNoteDialog() :: "+e.getMessage());
        }
    }

    private void hideKeyboard(View v){
        if (v==null)return;
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Shared by both addNotRequest overloads; it only reports the outcome and hides the progress
     * bar.
     */
    AlertHelper.AlertCallback addNoteCallback = new AlertHelper.AlertCallback() {
        @Override
        public void onSuccess(Object data) {
            Toast.makeText(getActivity(),""+ctx.getString(R.string.note_added),Toast.LENGTH_SHORT).show();

            hideProgressBar();
        }

        @Override
        public void onError(String error) {
            Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
            hideProgressBar();
        }
    };

    /**
     * Posts the note with the patient id passed in. The four keys tie the note to the alert
     * through inResponseToId and inResponseToObject "alert".
     */
    private void addNotRequest(String alertId, String note, String id){
        HashMap<String, String> postData = new HashMap<>();
        postData.put("patientId", id);
        postData.put("text",note);
        postData.put("inResponseToId",alertId);
        postData.put("inResponseToObject","alert");
        AlertHelper helper      = new AlertHelper();
        helper.addDoctorNote(getActivity(), addNoteCallback, postData, alertId, id);
    }

    /**
     * Same request as the overload above, but the patient id comes from alertMsg.
     */
    private void addNotRequest(String alertId, String note){
        String id = alertMsg.getPatientId();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("patientId", id);
        postData.put("text",note);
        postData.put("inResponseToObject","alert");
        postData.put("inResponseToId",alertId);
        AlertHelper helper      = new AlertHelper();
        helper.addDoctorNote(getActivity(), addNoteCallback, postData, alertId, id);
    }
    /**
     * Set in initViews; both helpers below check it for null, so they do nothing before the view
     * exists.
     */
    ViewGroup progressBarLayout = null;
    private void showProgressBar(){
        if (progressBarLayout!=null)
            progressBarLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar(){
        if (progressBarLayout!=null)
            progressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Builds reply extras with action "alert_reply". The recipient is the stored patient in
     * medical-summary mode, or the alert's patient otherwise. Any exception is logged and null is
     * returned, which startMsgActivity reports with a toast.
     */
    private HashMap<String, String> getReplyData(){
        try {
            String from;
            String fromName;

            HashMap<String, String> msgData = new HashMap<>();
            if (isFromMedicalSummary) {
                from = patientId;
                fromName = AppSharedPref.getPatientName(ctx);
            }else {
                from = alertMsg.getPatientId();
                fromName = alertMsg.getPatientName();
            }
            msgData.put("toName", fromName);
            msgData.put("action", "alert_reply");
            msgData.put("to", from);
            return msgData;
        }catch (Exception e){
            LogUtils.LOGE(TAG, "getReplyData()" +e.getMessage());
        }
        return null;
    }

    /**
     * Forward extras carry the selected alert's id and message text with action "forward_alert",
     * and name no recipient.
     */
    private HashMap<String, String> getForwardData(){
        Alert alert         = mAlertDetailsPagingAdapter.getSelectedAlert();
        String alertId      = alert.getId();
        HashMap<String, String> msgData = new HashMap<>();
        String msg = alert.getMessage();
        msgData.put("alertId", alertId);
        msgData.put("action", "forward_alert");
        msgData.put("msg", msg);
        return msgData;
    }
    /**
     * Parent-list callback; every call is guarded by a null check, so nothing is notified while it
     * is unset.
     */
    private AlertNewListFragment.AlertFragmentRefresh refreshCallback;
    private void notifyAlertFragment(){
            if (refreshCallback != null)
                refreshCallback.doRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for later toasts and dialogs; ctx is null until the fragment is attached.
        this.ctx = context;
    }

    /**
     * Must be called before onCreate, because initInCreate reads the flag to decide how the first
     * load happens.
     */
    public void isFromMedicalSummary(boolean isFromMedicalSummary){
        this.isFromMedicalSummary = isFromMedicalSummary;
    }

    /**
     * Pull-to-refresh reloads page 1 only in medical-summary mode; in any other mode it just stops
     * the spinner.
     */
    private void initPullRefreshView(View v) {
        initPullToRefresh(v);
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFromMedicalSummary) {
                    page = 1;
                    patientId = AppSharedPref.getDoctorPatient(getContext());
                    getAlertsDetails(patientId, false, page);
                }else
                    cancelRefreshView();

            }
        });
    }

    /**
     * Requests the graph summary for the stored doctor-patient. A successful AlertSummary replaces
     * `data` and rebuilds the graphs; errors are ignored and the old graphs stay.
     */
    public void sendAlertStatRequest() {
        String doctorPatient = AppSharedPref.getDoctorPatient(getContext());
        AlertHelper helper = new AlertHelper();
        helper.sendAlertStatRequest(doctorPatient, getContext(), new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof AlertSummary) {
                    AlertDetailsFragment.this.data = (AlertSummary) data;
                    initGraphViews();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Tablets fill the embedded graph fragments, phones rebuild the pager; both paths return early
     * while `data` is null.
     */
    private void initGraphViews() {
        if (isTab)
            initTabViews();
        else
            initData();
    }

    /**
     * Confirmation dialog for Resolve All. It is not cancelable, so only its two buttons close it.
     * Yes dismisses it and then resolves either by stored patient (medical summary) or through the
     * alert message.
     */
    private void showCustomDeleteDialog(Context context, String heading, String title) {
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w,h);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogRootView = inflater.inflate(
                R.layout.my_inbox_delete_confirmation_popup, null);
        TextView color_line_view = (TextView) dialogRootView
                .findViewById(R.id.headerText);
        TextView tvTitle = (TextView) dialogRootView
                .findViewById(R.id.bodyText);

        Button btnYes = (Button) dialogRootView
                .findViewById(R.id.yesButton);
        Button btnNo = (Button) dialogRootView
                .findViewById(R.id.noButton);
        color_line_view.setText(heading);
        tvTitle.setText(title);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogRootView);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        // A zero color is fully transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (isFromMedicalSummary) {
                    resolveAllByPatient();
                } else{
                    resolveAll();
                }

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Resolves every alert of the message's patient. On success the badge drops by alertMsg's
     * alert count at the message's severity, and refresh() clears the local list.
     */
    private void resolveAll() {
        String id = "";
        if (isFromMedicalSummary)
            id = patientId;
        else
            id = alertMsg.getPatientId();
        AlertHelper helper  = new AlertHelper();
        final int severity = alertMsg.getAlertSeverity();
        final String finalPId = id;
        helper.resolveAllAlert(getActivity(), new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(getActivity(),R.string.resolved_all,Toast.LENGTH_SHORT).show();
                BadgeHelper.newInstance().decreaseAlertCount(ctx.getApplicationContext(), finalPId, alertMsg.getAlertCount(), severity, "");
                refresh();
                hideProgressBar();
            }

            @Override
            public void onError(String error) {
                hideProgressBar();
                Toast.makeText(ctx, error,Toast.LENGTH_SHORT).show();
            }
        }, id);
        showProgressBar();
    }

    /**
     * Clears the local alerts. A tablet notifies the graph pager adapter and the parent list; a
     * phone closes the activity.
     */
    private void refresh(){
        if (alertMsg != null){
            alertMsg.getAlerts().clear();
            if (getResources().getBoolean(R.bool.IS_TABLET)) {
                adapter.notifyDataSetChanged();
                notifyAlertFragment();
            }else
                getActivity().finish();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }
    /**
     * Needs a list response first. The count sent is the adapter's unresolved total, so for
     * example three open alerts lead to resolveAll(3, id) and a badge decrease of 3; nothing is
     * sent when the count is 0.
     */
    private void resolveAllByPatient(){
        if (alertSummary == null)return;
        if (mAlertDetailsPagingAdapter!=null){
            int resolveCount = mAlertDetailsPagingAdapter.getUnresolveAlertCount();
            String finalPId = AppSharedPref.getDoctorPatient(ctx);
            if (resolveCount>0)
                resolveAll(resolveCount, finalPId);
        }
    }

    /**
     * Server-side resolve-all for the given patient. On success the badge is reduced by
     * resolveCount through the medical-summary or regular path, then the list reloads from page 1
     * and the graph stats are requested again.
     */
    private void resolveAll(final int resolveCount, final String finalPId){
        AlertHelper helper  = new AlertHelper();
        helper.resolveAllAlert(getActivity(), new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(getActivity(),R.string.resolved_all,Toast.LENGTH_SHORT).show();
                if (isFromMedicalSummary) {

                    BadgeHelper.newInstance().resolveAllFromMedicalSummary(ctx.getApplicationContext(), finalPId, resolveCount, 0, "");
                }
                else {

                    BadgeHelper.newInstance().decreaseAlertCount(ctx.getApplicationContext(), finalPId, resolveCount, 0, "");
                }

                // The current graph page is saved so that initData can restore it once the
                // reloaded summary rebuilds the pager.
                if (!isTab && mViewPager!=null)
                    selectedGraph = mViewPager.getCurrentItem();
                page = 1;
                getAlertsDetails(finalPId, true, page);
                hideProgressBar();
                sendAlertStatRequest();
            }

            @Override
            public void onError(String error) {
                hideProgressBar();
            }
        }, finalPId);

        showProgressBar();
    }

    /**
     * The menu is configured with the patient's active state, and the chosen action is passed to
     * doMenuAction with the anchor view, whose context is used for the tech-support check.
     */
    private void showHeaderAlertMenu(View v){
        PopupAlertMenu menu = new PopupAlertMenu();
        menu.setActivePatient(alertMsg.isPatientActive());
        menu.showAlertsAction(getContext(), v, new PopupQuickDialog.OnActionItemClickListener() {
            @Override
            public void onItemClick(PopupQuickDialog source, int position, int actionId) {
                doMenuAction(position, actionId, v);
            }
        });
    }

}
