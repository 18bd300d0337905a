/*
 * Shows one patient's alerts, passed in as JSON under ARG_ITEM_ID, in a RecyclerView, and lets the
 * doctor reply to, forward, annotate or resolve them. onCreate parses the JSON into alertMsg and
 * registers a socket listener for that patient's id. onCreateView then builds the list plus either
 * a header fragment (tablet) or the activity's toolbar header (phone). Row popup actions go
 * through handlepopupAction and header menu actions go through doMenuAction; both lead to compose
 * intents or AlertHelper requests whose callbacks hide the progress bar, lower BadgeHelper counts
 * and update the list. The owning list fragment, set through setCallback, is told about every
 * change so the left pane stays in step.
 */
package com.selbevan.doctor.alerts.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.inbox.views.fragments.BaseInboxFragment;
import com.prineVio.ichframework.livehelp.common.CallButton;
import com.prineVio.ichframework.restcomm.RestcommUtils;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.prineVio.ichframework.socket.SocketAlert;
import com.selbevan.doctor.alerts.adapter.AlertDetailsPagingAdapter;
import com.selbevan.doctor.alerts.adapter.AlertPagingAdapter;
import com.selbevan.doctor.alerts.adapter.DividerItemDecorationAlert;
import com.selbevan.doctor.alerts.callbacks.IAlertDialogCallback;
import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.doctor.alerts.fragments.AddNoteDialog;
import com.selbevan.doctor.alerts.fragments.AlertCommonHeaderFragment;
import com.selbevan.doctor.alerts.fragments.FragmentCommonAlertsDetailsViewHeader;
import com.selbevan.doctor.alerts.model.Alert;
import com.selbevan.doctor.alerts.model.AlertHelper;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.doctor.alerts.model.AlertSummary;
import com.selbevan.doctor.alerts.popup.PopupAlertMenu;
import com.selbevan.doctor.profile.model.SeverityDetail;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses pull-to-refresh helpers inherited from AlertBaseFragment (initPullToRefresh,
 * setonRefreshListener, cancelRefreshView).
 */
public class AlertNewDetailFragment extends AlertBaseFragment {
    /**
     * Argument key whose value is the AlertMessage JSON that onCreate parses.
     */
    public static final String ARG_ITEM_ID = "item_id";
    private static final String TAG = "AlertNewDetailFragment";
    /**
     * Set in onAttach and used for toasts, strings and shared preferences, so the methods that
     * read it need the fragment to be attached.
     */
    private Context ctx;
    /**
     * Patient id used by the medical-summary branches (reply, note, resolve all, load more)
     * instead of the one inside alertMsg.
     */
    private java.lang.String patientId;
    private String mItem;
    /**
     * Parsed detail for the selected patient; stays null when no ARG_ITEM_ID argument was given,
     * and many methods return early in that case.
     */
    private AlertMessage alertMsg = null;
    private RecyclerView recyclerView = null;
    /**
     * Built only in updateList and only when alertMsg is non-null, so it can be null; the socket
     * listener and getAlertsAsString check for that.
     */
    private AlertDetailsPagingAdapter adapter = null;
    /**
     * Kept as a field so the dialog's positive callback can reach its view to hide the keyboard,
     * and so dismissDlg can close it.
     */
    private AddNoteDialog dlg;
    ViewGroup progressBarLayout = null;
    private FragmentCommonAlertsDetailsViewHeader header = null;
    /**
     * List-pane callback that is notified when alerts are added, resolved or cleared; it may be
     * null, so every use is guarded.
     */
    private AlertNewListFragment.AlertFragmentRefresh refreshCallback;
    /**
     * Medical-summary mode: rows show their status, patient ids come from patientId or shared
     * preferences, and resolved alerts are updated in place rather than removed.
     */
    private boolean isFromMedicalSummary = false;
    private boolean isTab = false;
    /**
     * Severity and type filters sent with each load-more request; they are created empty in
     * onCreate.
     */
    private ArrayList<String> severityList;
    private ArrayList<String> typeList;
    private AlertSummary alertSummary;
    /**
     * Page counter for load more; it is pre-incremented before each request, so the first request
     * asks for page 2.
     */
    private int page = 1;
    /**
     * Patient id shared between sendResolveRequest and its success callback, which uses it to
     * lower the badge count.
     */
    String pId = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AlertNewDetailFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any load-more request can pass them to AlertHelper.
        typeList = new ArrayList<>();
        severityList = new ArrayList<>();

        if (getArguments() != null && getArguments().containsKey(ARG_ITEM_ID)) {
            mItem = getArguments().getString(ARG_ITEM_ID);
            // Gson throws on malformed JSON, and that exception would leave onCreate.
            alertMsg = fromStringToList(mItem);


        }
        // The socket listener is keyed by patient id so that only pushes for this patient's
        // context reach it.
        isTab = Utils.isTablet(getActivity());
        if (isTab) {
            if (alertMsg == null) {
                // With no detail loaded, the listener is registered with an empty id.
                BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, "");
            } else {
                String ptId = alertMsg.getPatientId();
                BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, ptId);

            }
        } else {
            // This local shadows the pId field; a null or empty id from alertMsg becomes "", so
            // the phone path never passes null.
            String pId = "";
            if (alertMsg != null) {
                pId = alertMsg.getPatientId();
                if (pId == null || pId.length() == 0) {
                    pId = "";
                }
            }
            BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, pId);

        }


    }

    /**
     * Appends one page from load more; a null or empty page marks the adapter as finished so it
     * stops asking for more. The adapter must already exist.
     */
    private void updateLoadMoreList(ArrayList<Alert> alerts) {


        if (alerts == null || alerts.size() == 0) {
            adapter.setIsLastMsg(true);
        } else {
            adapter.addAlerts(alerts);
        }

    }

    /**
     * Builds a new adapter over alertMsg's alerts and severity detail; with no detail nothing is
     * built and adapter stays null.
     */
    private void updateList() {
        if (alertMsg == null) {
            return;
        }
        SeverityDetail severityDetail = alertMsg.getSeverityDetail();
        adapter = new AlertDetailsPagingAdapter(severityDetail,
                alertMsg.getAlerts(), recyclerView);
        // Status is shown only in medical-summary mode, where resolved rows stay in the list.
        adapter.setShowStatus(isFromMedicalSummary);
        recyclerView.setAdapter(adapter);
        // Row popup selections are forwarded with their action id to handlepopupAction.
        adapter.setPopupListener(new PopupQuickDialog.OnActionItemClickListener() {
            @Override
            public void onItemClick(PopupQuickDialog source, int pos, int actionId) {
                handlepopupAction(pos, actionId);
            }
        });
    }

    /**
     * Receives socket pushes, which may arrive off the main thread, so all list work is posted
     * with runOnUiThread.
     */
    BaseInboxFragment.SocketFragmentListener lis = new BaseInboxFragment.SocketFragmentListener() {
        @Override
        public void onSocketMsgUpdate(final Object obj, String pId) {
            isRightMenuHiden();
            // A detached fragment has no activity to post to, so the push is dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LogUtils.LOGD("MD_SOCKET", "Socket received at alert detail interface");
                    // The pushed object is expected to be a SocketAlert; any other type would
                    // throw ClassCastException here.
                    SocketAlert socketAlert = (SocketAlert) obj;
                    Alert alert = new Alert();
                    alert.setId(socketAlert.getId());
                    alert.setMessage(socketAlert.getMessage());
                    alert.setDate(socketAlert.getDate());
                    alert.setSeverity(socketAlert.getSeverity());
                    alert.setStatus(socketAlert.getStatus());
                    alert.setType(socketAlert.getType());
                    alert.setSymptom(socketAlert.getSymptom());
                    // The boolean active flag is stored as the string "true" or "false".
                    alert.setActive(String.valueOf(socketAlert.isActive()));
                    String pId = socketAlert.getPatientId();

                    // Routing: when the push's patient id matches the selected patient ignoring
                    // case (say "p12" against "P12"), the alert is inserted here and the left pane
                    // is told. Any other patient is handed to the list fragment to decide. With no
                    // adapter or no selected id, the whole list fragment is refreshed instead.
                    if (adapter != null && alertMsg != null && alertMsg.getPatientId() != null) {
                        String selectedPtId = alertMsg.getPatientId();
                        if (pId != null && pId.equalsIgnoreCase(selectedPtId == null ? "" : selectedPtId)) {
                            adapter.addAlert(alert);
                            LogUtils.LOGD("MD_SOCKET", "Alert details add alert on selected alert");
                            if (refreshCallback != null) {
                                refreshCallback.doAddAlertLeftPan(alertMsg, alert);
                            }
                        } else {
                            if (refreshCallback != null) {
                                refreshCallback.doCheckAndAddAlert(alertMsg, alert, pId);
                            }
                        }
                    } else {
                        notifyAlertFragment();
                        LogUtils.LOGD("MD_SOCKET", "Alert details alert blank");
                    }


                }
            });
        }


    };

    /**
     * Parses the JSON into a single AlertMessage; a null string gives null.
     */
    private AlertMessage fromStringToList(String mItem) {
        if (mItem == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<AlertMessage>() {
        }.getType();
        AlertMessage alertMsg = gson.fromJson(mItem, type);
        return alertMsg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // The views must exist before the header and toolbar are set up, because updateList inside
        // initViews needs recyclerView.
        rootView = inflater.inflate(R.layout.alertnew_detail_layout, container, false);
        initViews(rootView);
        // Tablets host their own header fragment; phones reuse the header fragment already in the
        // activity.
        if (isTab) {
            initHeader();
        } else {
            initToolbar();
        }
        return rootView;
    }

    /**
     * Sets up the phone header; it does nothing when the activity has no fragment at alert_header.
     */
    private void initToolbar() {
        AlertCommonHeaderFragment fragment = (AlertCommonHeaderFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.alert_header);
        if (fragment == null) {
            return;
        }
        if (alertMsg != null) {
            String doctor = alertMsg.getDoctor();
            String patientName = alertMsg.getPatientName();
            // Title is the doctor plus the patient name; in medical-summary mode the name comes
            // from shared preferences instead of alertMsg.
            fragment.setHeaderTitle(doctor, isFromMedicalSummary
                    ? AppSharedPref.getPatientName(ctx) : patientName);
        } else {
            // With no detail loaded there is nothing to act on, so the header menu is hidden.
            fragment.hideMenu();
        }


        fragment.setListener(new AlertCommonHeaderFragment.
                IAlertHeaderActionListener() {
            @Override
            public void onRightActionClickListener(final View view, int p) {
                // The header menu opens only when there is at least one alert, which also keeps
                // showHeaderAlertMenu from reading a null alertMsg.
                if (alertMsg == null || alertMsg.getAlertCount() == 0) {
                    return;
                }
                showHeaderAlertMenu(view);
            }

            @Override
            public void onToolbarItemSelected(View v, int p) {

            }


        });

    }

    /**
     * Runs a header menu choice by its action id y. 9 asks for confirmation to resolve all, 8
     * opens a new message only if the user's module map has "inbox", and 6 and 7 start a voice or
     * a video call only when tech support is flagged available.
     */
    private void doMenuAction(int x, int y, View view) {
        // Read up front because both call cases need it.
        boolean isAvalable = AppSharedPref.isTechSupportAvailable(view.getContext());
        switch (y) {
            case 9:
                Context ctx = this.ctx;
                showCustomDeleteDialog(ctx,ctx.getString(R.string.resolve_all), ctx.getString(R.string.do_you_resolve_all_alert));
                break;
            case 8:
                boolean hasModule = UserPreference.getUserData(this.ctx).getModulesHashMap().containsKey("inbox");
                if (hasModule) {
                    startMsgActivity(getMsgData());
                }
                break;
            case 6:

                if (isAvalable) {
                    doCall(view);
                }
                break;
            case 7:
                if (isAvalable) {
                    doVideCall(view);
                }
                break;
        }
    }

    /**
     * Differs from doCall only in passing true as the third argument to makeCall; both read the
     * patient's AOR and name from alertMsg, which must be non-null.
     */
    private void doVideCall(View view) {
        RestcommUtils.makeCall(alertMsg.getPatientAOR(), alertMsg.getPatientName(), true, getActivity());
    }

    private void doCall(View view) {
        RestcommUtils.makeCall(alertMsg.getPatientAOR(), alertMsg.getPatientName(), false, getActivity());
    }

    /**
     * Builds a CallButton for the host activity with a null second argument.
     */
    private CallButton getCallButton() {
        CallButton button = new CallButton(getActivity(), null);
        return button;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tablet fills the header title from alertMsg; phone runs initToolbar again so the header
        // fragment gets the title and listener once the view exists.
        if (isTab) {
            setValues();
        } else {
            initToolbar();
        }
    }

    /**
     * Passes the patient name and the doctor string from alertMsg to the header; it does nothing
     * without detail or header.
     */
    private void setValues() {
        if (alertMsg == null) {
            return;
        }
        String name = alertMsg.getPatientName();
        String gender = alertMsg.getDoctor();
        if (header != null) {
            header.setTitle(name, gender);
        }
    }

    private void initHeader() {

        // The header is created even when it is not attached, so the listener below always has a
        // target.
        header = new FragmentCommonAlertsDetailsViewHeader();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();


        // Only outside medical-summary mode is the header placed into alert_header_container;
        // commit is asynchronous, so the header's view appears later.
        if (!isFromMedicalSummary) {
            transaction.replace(R.id.alert_header_container, header);
            transaction.commit();
        }

        header.setSearchHeaderListener(new SearchHeaderCallback() {
            @Override
            public void onDashboardNavigatiorClickListener() {


            }

            @Override
            public void onSearchClickListener(String s) {

            }

            @Override
            public void onSearchMenuClick(View view) {
                // Same guard as the phone toolbar: no alerts means no menu.
                if (isRightMenuHiden()) {
                    return;
                }
                showHeaderAlertMenu(view);
            }

            @Override
            public void onSearchCloseListener() {


            }

            @Override
            public void onSearchTitleClickListener() {

            }

            @Override
            public void onSearchStartListener() {


            }
        });
    }

    /**
     * True when there is no detail or its alert count is zero; it has no side effects.
     */
    private boolean isRightMenuHiden() {
        boolean isHiden = alertMsg == null || alertMsg.getAlertCount() == 0;
        return isHiden;
    }

    private void initViews(View itemView) {
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so the list does not fight an enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecorationAlert(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Needs the layout manager above already set; progressBarLayout is looked up after it, and
        // show and hide check it for null.
        updateList();
        progressBarLayout = itemView.findViewById(R.id.progressbar_layour);
        initPullRefreshView(itemView);
    }

    private void initPullRefreshView(View itemView) {
        initPullToRefresh(itemView);
        setonRefreshListener(new SwipeRefreshLayout.
                OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only stops the spinner; it does not reload data.
                cancelRefreshView();
            }
        });


    }

    /**
     * Runs a row popup choice: 1 reply, 2 add a note to the selected alert, 3 forward the selected
     * alert, 4 resolve it. pos is not used; the selected alert comes from the adapter.
     */
    private void handlepopupAction(int pos, int action) {
        switch (action) {
            case 1:
                startMsgActivity(getReplyData());
                break;
            case 2:
                Alert selectedAlert = adapter.getSelectedAlert();
                String inReponseToId = selectedAlert.getId();
                showAddNoteDialog(inReponseToId);
                break;
            case 3:
                startMsgActivity(getForwardData());
                break;
            case 4:
                sendResolveRequest();
                break;
        }
    }

    /**
     * Extras for forwarding: the selected alert's id and message text, with action
     * "forward_alert".
     */
    private HashMap<String, String> getForwardData() {
        Alert selectedAlert = adapter.getSelectedAlert();
        String inReponseToId = selectedAlert.getId();
        HashMap<String, String> extraBundle = new HashMap<>();
        String msg = selectedAlert.getMessage();
        extraBundle.put("alertId", inReponseToId);
        extraBundle.put("action", "forward_alert");
        extraBundle.put("msg", msg);
        return extraBundle;
    }

    /**
     * Extras for replying to the patient. Any exception, such as alertMsg being null, is logged
     * and gives null, which startMsgActivity turns into a "try again" toast.
     */
    private HashMap<String, String> getReplyData() {
        try {
            HashMap<String, String> extraBundle = new HashMap<>();
            String name = null;
            String pId = null;
            if (isFromMedicalSummary) {
                name = AppSharedPref.getPatientName(getActivity());
                pId = patientId;
            } else {
                pId = alertMsg.getPatientId();
                name = alertMsg.getPatientName();
            }
            extraBundle.put("toName", name);
            extraBundle.put("action", "alert_reply");
            extraBundle.put("to", pId);
            return extraBundle;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getReplyData()" + e.getMessage());
            return null;
        }
    }

    /**
     * Opens the compose screen with the extras map under "msg_data"; a null map shows a toast
     * instead, and a failed start is only logged.
     */
    private void startMsgActivity(HashMap<String, String> extraBundle) {

        if (extraBundle == null) {
            Toast.makeText(ctx, getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(ctx, InboxComposeActivity.class);
            intent.putExtra("msg_data", extraBundle);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.LOGE("TAG", e.getMessage() + "");
        }
    }

    /**
     * Extras for a new message to the selected patient, with action "create_msg_alert"; without
     * detail it returns null.
     */
    private HashMap<String, String> getMsgData() {
        if (alertMsg == null) {
            return null;
        }
        String pId = alertMsg.getPatientId();
        String name = alertMsg.getPatientName();

        HashMap<String, String> extraBundle = new HashMap<>();
        extraBundle.put("toName", name);
        extraBundle.put("action", "create_msg_alert");
        extraBundle.put("to", pId);
        return extraBundle;
    }

    /**
     * Opens the note dialog for one alert, passing that alert's id and the patient id as
     * arguments. The positive action sends the note text, shows the progress bar and hides the
     * keyboard. Failures, for example a detached fragment, are logged.
     */
    private void showAddNoteDialog(final String alertId) {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            dlg = new AddNoteDialog();
            Bundle b = new Bundle();
            b.putString("inResponseToId", alertId);
            if (isFromMedicalSummary) {
                b.putString("patientId", patientId);
            } else {
                b.putString("patientId", alertMsg.getPatientId());
            }
            dlg.setArguments(b);
            dlg.setListener(new IAlertDialogCallback() {
                @Override
                public void positiveClickListener(Object obj) {

                    // Medical-summary mode uses the patientId field; otherwise the overload reads
                    // the id from alertMsg.
                    if (isFromMedicalSummary) {
                        addNotRequest(alertId, obj.toString(), patientId);
                    } else {
                        addNotRequest(alertId, obj.toString());
                    }
                    showProgressBar();
                    hideKeyboard(dlg.getView());

                }

                @Override
                public void negativeClickListener() {

                }
            });
            dlg.show(fm, "dlg_add_note");
        } catch (Exception e) {
            LogUtils.LOGE("AlertNewDetailFragment", "showAddNoteDialog() :: " + e.getMessage());
        }
    }

    /**
     * Shared by both addNotRequest overloads; success and error each show a toast and hide the
     * progress bar started in the dialog callback.
     */
    AlertHelper.AlertCallback addNoteCallback = new AlertHelper.AlertCallback() {
        @Override
        public void onSuccess(Object obj) {
            Toast.makeText(getActivity(), ctx.getString(R.string.note_added), Toast.LENGTH_SHORT).show();
            hideProgressBar();

        }

        @Override
        public void onError(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            hideProgressBar();

        }
    };

    /**
     * Sends the note with four parameters; the alert id and patient id are also passed to
     * addDoctorNote separately. This overload takes the patient from alertMsg.
     */
    private void addNotRequest(String alertId, String text) {
        String patientId = alertMsg.getPatientId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", patientId);
        params.put("text", text);
        params.put("inResponseToObject", "alert");
        params.put("inResponseToId", alertId);

        AlertHelper helper = new AlertHelper();
        helper.addDoctorNote(getActivity(), addNoteCallback, params, alertId, patientId);

    }

    /**
     * Same request as the overload above, but with an explicit patient id for medical-summary
     * mode.
     */
    private void addNotRequest(String alertId, String text, String patientId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", patientId);
        params.put("text", text);
        params.put("inResponseToId", alertId);
        params.put("inResponseToObject", "alert");

        AlertHelper helper = new AlertHelper();
        helper.addDoctorNote(getActivity(), addNoteCallback, params, alertId, patientId);

    }

    /**
     * Dismisses only when the dialog exists and is visible, so calling it twice is harmless.
     */
    private void dismissDlg() {
        if (dlg != null && dlg.isVisible()) {
            dlg.dismiss();
        }
    }

    /**
     * Resolves every alert of the patient. The id is stored with setDoctorPatient before the
     * request, which sendResolveRequest reads back in medical-summary mode. The progress bar is
     * shown after the request is issued; both callbacks hide it.
     */
    private void resolveAll() {
        final String finalPId;
        if (isFromMedicalSummary) {
            finalPId = patientId;
        } else {
            String id = alertMsg.getPatientId();
            finalPId = id;
        }
        AppSharedPref.setDoctorPatient(ctx, finalPId);

        AlertHelper helper = new AlertHelper();
        helper.resolveAllAlert(getActivity(), new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object obj) {
                Toast.makeText(getActivity(), R.string.resolved_all, Toast.LENGTH_SHORT).show();
                // The count is read before refresh clears the list: with 5 alerts the badge drops
                // by 5, with severity 0 and an empty type.
                int count = alertMsg.getAlertCount();
                BadgeHelper.newInstance().decreaseAlertCount(ctx.getApplicationContext(), finalPId, count, 0, "");
                refresh();
                hideProgressBar();
            }

            @Override
            public void onError(String message) {
                hideProgressBar();
            }
        }, finalPId);
        showProgressBar();

    }

    /**
     * Same as resolveAll, but with a count and patient id given by the caller and no
     * shared-preference update.
     */
    private void resolveAll(final int resolveCount, final String finalPId) {

        AlertHelper helper = new AlertHelper();
        helper.resolveAllAlert(getActivity(), new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object obj) {
                Toast.makeText(getActivity(), R.string.resolved_all, Toast.LENGTH_SHORT).show();
                BadgeHelper.newInstance().decreaseAlertCount(ctx.getApplicationContext(), finalPId, resolveCount, 0, "");
                refresh();
                hideProgressBar();
            }

            @Override
            public void onError(String message) {
                hideProgressBar();
            }
        }, finalPId);
        showProgressBar();

    }

    /**
     * Confirmation dialog for resolving all alerts, built from a custom layout; it cannot be
     * cancelled, so only the yes or no button closes it.
     */
    private void showCustomDeleteDialog(Context context, String header,String message)
    {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.my_inbox_delete_confirmation_popup, null);

        // set popup text
        TextView headerTV = (TextView) layout.findViewById(R.id.headerText);
        TextView bodyTV = (TextView) layout.findViewById(R.id.bodyText);
        Button yesButton = (Button) layout.findViewById(R.id.yesButton);
        Button noButton = (Button) layout.findViewById(R.id.noButton);

        headerTV.setText(header);
        bodyTV.setText(message);

        final Dialog dialog = new Dialog(context);

        // The title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes and overrides only the size, so the other window
        // settings are kept.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // The dialog is dismissed before the request starts, and the request then shows
                // the progress bar.
                resolveAll();
            }
        });



        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Resolves the adapter's selected alert. Severity and type are captured first so the success
     * callback can lower the matching badge bucket by 1. The patient id comes from shared
     * preferences in medical-summary mode, otherwise from alertMsg, and is stored back before the
     * request.
     */
    private void sendResolveRequest() {
        final Alert alert = adapter.getSelectedAlert();
        AlertHelper helper = new AlertHelper();
        String alertId = alert.getId();
        final int severity = alert.getSeverity();
        final String type = alert.getType();
        if (isFromMedicalSummary) {
            pId = AppSharedPref.getDoctorPatient(getActivity());
        } else {
            pId = alertMsg.getPatientId();
        }

        AppSharedPref.setDoctorPatient(ctx, pId);
        helper.resolveAlert(getActivity(), new AlertHelper.AlertCallback() {

            @Override
            public void onSuccess(Object obj) {
                Toast.makeText(getActivity(), R.string.resolved, Toast.LENGTH_SHORT).show();
                BadgeHelper.newInstance().decreaseAlertCount(ctx.getApplicationContext(), pId, 1, severity, type);
                // In medical-summary mode the returned Alert's status, resolver and date are
                // copied onto the row's alert so the row can show them in place.
                if (obj != null && obj instanceof Alert) {
                    if (isFromMedicalSummary) {
                        Alert a = (Alert) obj;
                        String v = a.getStatus();
                        Alert.ResolvedBy resolvedBy = a.getResolvedBy();
                        String date = a.getDate();
                        alert.setStatus(v);
                        alert.setResolvedBy(resolvedBy);
                        alert.setDate(date);
                        updateAlertListForMedicalSummary(alert);
                    }
                }
                hideProgressBar();
                // Runs on every success, in either mode; refresh(alert) then removes the row or
                // updates it in place.
                refresh(alert);
            }

            @Override
            public void onError(String message) {
                hideProgressBar();
            }
        }, alertId);
        showProgressBar();

    }

    /**
     * Updates the row only in medical-summary mode.
     */
    private void updateAlertListForMedicalSummary(Alert alert) {
        if (isFromMedicalSummary) {
            adapter.updateAlertStatus(alert);
        }
    }

    /**
     * Medical-summary mode replaces the alert in place. Otherwise the alert is removed, and an
     * empty list closes the activity on phones or asks the list fragment to refresh on tablets.
     * The left pane is then told about the change in both cases.
     */
    private void refresh(Alert alert) {

        if (isFromMedicalSummary) {
            updateDataset(alert);
        } else {
            if (alertMsg != null) {
                alertMsg.getAlerts().remove(alert);
                adapter.notifyDataSetChanged();

                if (alertMsg.getAlerts().size() == 0) {
                    if (!getResources().getBoolean(R.bool.IS_TABLET)) {
                        getActivity().finish();
                    } else {


                        isRightMenuHiden();


                        if (refreshCallback != null) {
                            refreshCallback.doRefresh();
                        }

                    }
                }
                if (refreshCallback != null) {
                    refreshCallback.doUpdateLeftPan(alertMsg, alert);
                }
            }
        }


    }

    /**
     * Finds the alert with indexOf, which uses Alert.equals, and replaces that entry before
     * redrawing.
     */
    private void updateDataset(Alert alert) {

        if (alertMsg != null) {

            ArrayList<Alert> existingAlerts = alertMsg.getAlerts();
            int index = existingAlerts.indexOf(alert);
            existingAlerts.set(index, alert);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after resolve all: it empties the list. Tablets redraw and refresh the list fragment,
     * while phones close the activity because nothing is left to show.
     */
    private void refresh() {

        if (alertMsg != null) {
            alertMsg.getAlerts().clear();
            if (getResources().getBoolean(R.bool.IS_TABLET)) {
                adapter.notifyDataSetChanged();
                notifyAlertFragment();
                isRightMenuHiden();
            } else {
                getActivity().finish();
            }
        }
    }

    private void notifyAlertFragment() {
        if (refreshCallback != null) {
            refreshCallback.doRefresh();
        }
    }

    /**
     * Null-safe because progressBarLayout exists only after onCreateView.
     */
    private void showProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }

    }

    private void hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing for a null view, such as a dialog whose view has gone; it needs getContext to
     * be non-null.
     */
    private void hideKeyboard(View view) {

        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called by the list fragment so this pane can notify it; it can be called at any time because
     * every use checks for null.
     */
    public void setCallback(AlertNewListFragment.AlertFragmentRefresh refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Paging listener that acts only in medical-summary mode, where it shows a "reached bottom"
     * toast and asks for the next page.
     */
    AlertPagingAdapter.OnLoadMoreListener onLoadMoreListener = new AlertPagingAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (isFromMedicalSummary) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.str_reached_on_bottom), Toast.LENGTH_SHORT).show();
                sendLoadMoreAlertDetails();
            }

        }
    };


    /**
     * Loads the next page of the patient's alerts with the current filters. ++page raises the
     * field before the call, and onError leaves it raised.
     */
    private void sendLoadMoreAlertDetails() {

        AlertHelper helper = new AlertHelper();
        helper.getAlertDetailsByPatientId(getContext(), patientId, new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The loading state is reset before checking the result, so even a null or
                // unexpected result lets the adapter request again.
                cancelRefreshView();
                adapter.hideLoadMoreView();
                adapter.setLoaded();
                if (obj == null) {
                    return;
                }
                // Only an AlertSummary is applied; its alerts are appended, or an empty page ends
                // paging.
                if (obj instanceof AlertSummary) {
                    alertSummary = (AlertSummary) obj;
                    updateLoadMoreList(alertSummary.getAlerts());
                }
            }

            @Override
            public void onError(String message) {
                adapter.hideLoadMoreView();
                adapter.setLoaded();
                cancelRefreshView();
            }
        }, false, ++page, severityList, typeList);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serializes the adapter's current alerts to a JSON array using Gson with the List<Alert>
     * type; it returns null when no adapter was built.
     */
    public String getAlertsAsString() {
        if (adapter != null) {
            List<Alert> alerts = adapter.getAllAlerts();
            java.lang.reflect.Type type = new TypeToken<List<Alert>>() {
            }.getType();
            Gson gson = new Gson();
            String data = gson.toJson(alerts, type);
            return data;
        }
        return null;
    }

    /**
     * Shows the header actions menu anchored at view1, telling it whether the patient is active;
     * alertMsg must be non-null, which the callers' alert-count checks ensure.
     */
    private void showHeaderAlertMenu(final View view1) {
        PopupAlertMenu menu = new PopupAlertMenu();
        menu.setActivePatient(alertMsg.isPatientActive());
        menu.showAlertsAction(getContext(), view1, new PopupQuickDialog.OnActionItemClickListener() {
            @Override
            public void onItemClick(PopupQuickDialog source, int pos, int actionId) {
                doMenuAction(pos, actionId, view1);
            }
        });
    }
}
