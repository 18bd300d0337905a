/*
 * Shows a list of patient alert messages in a recycler view, with a search header, pull-to-refresh
 * and, in layouts that hold a detail container, a detail fragment beside the list. getAlerts asks
 * AlertHelper for data, and setAlertData empties and refills the shared alerts list in place,
 * picks the selected patient and hands off to setTwoPanData to fill the detail pane. Live alerts
 * come in through lis, which is registered with BadgeHelper, and are merged into the adapter on
 * the UI thread. The detail fragment reports back through doRefresh. onCreate must create alerts
 * before onViewCreated builds the adapter on it, and onDestroyView unregisters the socket
 * listener.
 */
package com.selbevan.doctor.alerts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.views.EmptyRecyclerView;
import com.prineVio.ichframework.inbox.views.fragments.BaseInboxFragment;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.prineVio.ichframework.socket.SocketAlert;
import com.selbevan.doctor.alerts.adapter.AlertsNewOnItemClick;
import com.selbevan.doctor.alerts.adapter.AlertsNewRecycleViewAdapter;
import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.doctor.alerts.fragments.FragmentCommonSearchViewHeader;
import com.selbevan.doctor.alerts.fragments.PreferencesDialogFragment;
import com.selbevan.doctor.alerts.model.Alert;
import com.selbevan.doctor.alerts.model.AlertHelper;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.doctor.dashboard.adapter.AdapterDrawer;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;

public class AlertNewListFragment extends AlertBaseFragment {

    /**
     * Created in onCreate and passed to the adapter in setupRecyclerView; later loads clear and
     * refill this same instance rather than assigning a new list.
     */
    List<AlertMessage> alerts = null;

    AlertsNewRecycleViewAdapter adapter;

    private EmptyRecyclerView recyclerView;
    private View emptyView;

    /**
     * Set in onAttach and used for the popup, toasts, intents and badge resets.
     */
    private Context ctx;

    FragmentCommonSearchViewHeader searchHeader;

    /**
     * Set true in initViews only when the layout has a detail container, and never set back to
     * false within this fragment.
     */
    private boolean mTwoPane;

    /**
     * Starts as the patient id saved in shared preferences; both null and empty mean no selection.
     */
    private String selectedPatientId = "";
    private boolean isFromDashboard = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alerts = new ArrayList<>();
        checkSelectedPatient();
        // Registers before any data is loaded, with no patient id; setAlertData registers it again
        // with the first listed patient.
        BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alertnew_list, container, false);
        initSearchHeader(rootView);
        initPullToRefresh(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has built the search header and refresh view; the adapter must
        // exist before getAlerts, because setAlertData dereferences it once data arrives.
        initViews(view);

        getAlerts();
    }

    private void checkSelectedPatient() {
        String patientId = AppSharedPref.getDoctorPatient(getContext());
        selectedPatientId = patientId;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        emptyView = view.findViewById(R.id.empty_view);

        // The detail container view will be present only in the
        // large-screen layouts.
        // If this view is present, then the
        // activity should be in two-pane mode.
        if (view.findViewById(R.id.alertnew_detail_container) != null) {
            // two pane interface
            mTwoPane = true;
        }

        // emptyView must be looked up first, because setupRecyclerView passes it to setEmptyView.
        setupRecyclerView(recyclerView);

        // A swipe reloads the whole list, the same as the menu's refresh item.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAlerts();
            }
        });
    }

    private void initSearchHeader(View view) {
        searchHeader = new FragmentCommonSearchViewHeader();
        // Only the title click and the menu click act; search start, close and submit do nothing,
        // and returning false from the query listener leaves SearchView's default handling in
        // place.
        searchHeader.setOnSearchCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        searchHeader.setSearchHeaderListener(new SearchHeaderCallback() {
            @Override
            public void onSearchTitleClickListener() {
                showPreferencesDialog();
            }

            @Override
            public void onDashboardNavigatiorClickListener() {

            }

            @Override
            public void onSearchMenuClick(View view) {
                showPopup(view);
            }

            @Override
            public void onSearchStartListener() {

            }

            @Override
            public void onSearchCloseListener() {

            }

            @Override
            public void onSearchClickListener(String query) {

            }
        });

        addSearchHeader(searchHeader);

        // Sets the header title from saved dashboard preferences, if there are any.
        setSearchAlertView();

        searchHeader.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void showPopup(View view) {
        PopupMenu popup = new PopupMenu(ctx, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_alert, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_filter:
                        showPreferencesDialog();
                        break;
                    case R.id.action_refresh:
                        refresh();
                        break;
                }
                // Returns true for any item id, so the click is consumed even when no case
                // matches.
                return true;
            }
        });

        popup.show();
    }

    private void setSearchAlertView() {

        // Null when no preferences have been saved; the header then keeps its default title.
        AlertInfo data = DashBoardConstants.getPrefernceData(getContext());
        if(data == null) {
            return;
        }
        setAlertTitle(data.getmTabsType(),data.getTimeWindowHeaderTitle());
    }

    private void refresh() {
        getAlerts();
    }

    protected void addSearchHeader(Fragment fragment) {

        // Uses the activity's fragment manager, not this fragment's child manager; commit is
        // asynchronous, so the header fragment is attached later.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_header_container, fragment)
                .commit();

        searchHeader.setHeaderType(FragmentCommonSearchViewHeader.HeaderType.ALERTS);
    }

    private void getAlerts() {
        LogUtils.LOGD("ALERT", " getAlerts() ");
        // A new AlertHelper is made for each call; showProgressBar runs after the request is
        // issued, and both callbacks hide it.
        new AlertHelper().getAlertMessage(getActivity(), new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.LOGD("ALERT", " getAlerts() success ");
                hideProgressBar();
                try {
                    // Any exception while applying the data, including a bad cast, is logged and
                    // falls back to the empty view.
                    setAlertData(data);
                } catch (Exception e) {
                    LogUtils.LOGE("ALERT", " getAlerts() " + e.getMessage());
                    setEmptyView();
                }
            }

            @Override
            public void onError(String message) {
                LogUtils.LOGD("ALERT", " getAlerts() fail ");
                hideProgressBar();
                setEmptyView();
            }
        });
        showProgressBar();
    }

    private void setEmptyView() {

        // The empty view is attached only when nothing is shown, so a failed reload leaves the
        // earlier items visible.
        if (adapter == null || adapter.getItemCount() == 0) {
            if (recyclerView != null)
                recyclerView.setEmptyView(emptyView);
        }

    }

    private void getAlertsByPatientId(String patientId) {
        // Unlike getAlerts, an error here is shown as a toast, and exceptions from setAlertData
        // are not caught.
        new AlertHelper().getAlertByPatientId(getActivity(), patientId, new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object data) {
                hideProgressBar();
                setAlertData(data);
            }

            @Override
            public void onError(String message) {
                hideProgressBar();
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });
        showProgressBar();
    }

    private void setAlertData(Object data) {
        LogUtils.LOGD("ALERT", " setAlertData() ");
        if (data == null) {
            setEmptyView();
            return;
        }

        // Unchecked cast: data that is not an ArrayList throws ClassCastException, which getAlerts
        // catches.
        ArrayList<AlertMessage> list = (ArrayList<AlertMessage>) data;

        // Empty result: clear the list, redraw, reset every alert badge, re-register the listener
        // with no patient, then setTwoPanData shows a blank detail.
        if (list == null || list.size() == 0) {
            if (alerts.size() > 0)
                alerts.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            BadgeHelper.newInstance().resetAlertBadgeAll(ctx);
            BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, "");
            setTwoPanData();
            return;
        }

        if (list != null) {
            if (alerts.size() > 0)
                alerts.clear();
            if (list.size() > 0) {
                // The listener follows the first patient in the result; for a list [P7, P3] it is
                // registered with "P7".
                String patientId = list.get(0).getPatientId();
                BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, patientId);
            } else {
                BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, "");
            }
        } else {
            alerts = new ArrayList<>();
            BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, "");
        }

        // A resource flag chosen by configuration, separate from mTwoPane, which depends on
        // whether the layout has a detail container.
        boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        alerts.addAll(list);

        // This check scans the freshly filled alerts; if the remembered patient is absent or null,
        // the first item becomes selected, e.g. saved "P9" with list [P7, P3] gives "P7".
        if (!isSelectedPatientHas(selectedPatientId)) {
            selectedPatientId = alerts.get(0).getPatientId();
        }
        // On tablets the adapter is told which patient is selected; phones pass null.
        if (isTablet) {
            adapter.setPatientId(selectedPatientId);
            adapter.notifyDataSetChanged();


        } else {
            adapter.setPatientId(null);
            adapter.notifyDataSetChanged();
        }

        if (selectedPatientId == null || selectedPatientId.length() == 0) {
            adapter.notifyDataSetChanged();
        }
        setTwoPanData();
    }

    private boolean isSelectedPatientHas(String patientId) {
        // Matches ignoring case; a null id returns false without scanning.
        boolean rc = false;
        if (patientId == null)
            return rc;

        for (AlertMessage msg: alerts) {
            if(patientId.equalsIgnoreCase(msg.getPatientId())) {

                return true;
            }
        }
        return rc;
    }

    /**
     * Returns the JSON of the first message whose patient id matches ignoring case, or null when
     * there is no list or no match.
     */
    private String getAlertString(String patientid) {

        if (alerts == null) {
            return null;
        }

        for (int msgCnt = 0; msgCnt < alerts.size(); msgCnt++) {

            AlertMessage msg = alerts.get(msgCnt);
            if (msg.getPatientId().equalsIgnoreCase(patientid)) {
                return fromObjectToString(msg);
            }
        }
        return null;
    }

    /**
     * Callers must ensure alerts is non-empty, since with no selection this falls back to
     * alerts.get(0); setTwoPanData checks that first.
     */
    private AlertMessage getAlertByPatientId() {
        AlertMessage msg = null;
        if (selectedPatientId == null || selectedPatientId.equalsIgnoreCase("") || selectedPatientId.length()<=0) {
            msg = alerts.get(0);
        } else {
            msg = adapter.getAlertbyPatientId(selectedPatientId);
        }

        return msg;
    }

    private void setTwoPanData() {
        // An empty list shows a blank detail, which addDetailContainer does only in two-pane mode.
        if ((alerts == null) || (alerts.size()==0)) {

            addDetailContainer("");
        } else {
            if (mTwoPane) {
                AlertMessage msg = getAlertByPatientId();
                String msgJson = fromObjectToString(msg);

                addDetailContainer(msgJson);
            } else {
                if (selectedPatientId != null && selectedPatientId.length() > 0) {
                    isFromDashboard = true;
                    selectedPatientId = null;
                }
            }
        }
    }

    private void setupRecyclerView(EmptyRecyclerView recyclerView) {
        recyclerView.addItemDecoration(new AdapterDrawer.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setEmptyView(emptyView);

        // The adapter starts with the patient id read from preferences in onCreate.
        adapter = new AlertsNewRecycleViewAdapter(alerts, getContext(), selectedPatientId);
        adapter.setOnClickListener(new AlertsNewOnItemClick() {
            @Override
            public void alertsNewOnItemClick(AlertMessage msg, Object o) {
                String msgJson = fromObjectToString(msg);

                // Two-pane mode keeps the tapped patient as the selection and swaps the detail
                // fragment; otherwise a detail activity opens with request code 100, which
                // onActivityResult handles.
                if (mTwoPane) {
                    selectedPatientId = msg.getPatientId();
                    addDetailContainer(msgJson);
                } else {
                    Intent intent = new Intent(ctx, AlertNewDetailActivity.class);
                    intent.putExtra("item_id", msgJson);

                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void alertByPatientId(AlertMessage msg) {
                String msgJson = fromObjectToString(msg);
                isFromDashboard = true;
                // Here the two-pane branch leaves selectedPatientId unchanged, and the single-pane
                // branch starts the activity without a result, so onActivityResult does not
                // reload.
                if (mTwoPane) {

                    addDetailContainer(msgJson);
                } else {
                    Context context = getActivity();
                    Intent intent = new Intent(context, AlertNewDetailActivity.class);
                    intent.putExtra("item_id", msgJson);
                    selectedPatientId = null;
                    context.startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        /*
         * Empty Container
         */
        addDetailContainer("");
    }

    private void addDetailContainer(String msgJson) {
        // Does nothing in single-pane mode, so callers may call it without checking the layout.
        if (mTwoPane) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", msgJson);
            AlertNewDetailFragment fragment = new AlertNewDetailFragment();
            fragment.setArguments(arguments);

            // Gives the detail fragment doRefresh, so its changes can update or reload this list.
            fragment.setCallback(doRefresh);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.alertnew_detail_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private String fromObjectToString(AlertMessage msg) {
        // A null message gives null, which addDetailContainer then stores as the item_id argument.
        if (msg == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(msg);
    }




    private void showPreferencesDialog() {

        // The child fragment manager ties the dialog to this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        PreferencesDialogFragment preferencesDialogFragment = new PreferencesDialogFragment();

        preferencesDialogFragment.setOnPreferenceListener(new PreferencesDialogFragment.OnPreferencesSubmitListener() {
            @Override
            public void onPreferenceSubmit(PreferencesDialogFragment.TabsType type, String window, AlertInfo data) {
                getAlerts();
            }
        });


        preferencesDialogFragment.setCancelable(true);
        Bundle bundle = new Bundle();

        // Passes the saved preferences, which may be null when none exist.
        bundle.putSerializable("alertViewData", DashBoardConstants.getPrefernceData(getActivity()));
        preferencesDialogFragment.setArguments(bundle);
        preferencesDialogFragment.show(fm, "Dialog Fragment");
    }

    private void setAlertTitle(PreferencesDialogFragment.TabsType type, String window) {
        // A null type leaves the current title; only the three listed tab types set one.
        if (type == null)
            return;
        switch (type) {
            case ALL_PATIENTS:
                searchHeader.setTitle(getString(R.string.all_patients), window);
                break;
            case MY_PATIENTS:
                searchHeader.setTitle(getString(R.string.mine), window);
                break;
            case SELECT_DOCTOR:
                searchHeader.setTitle(getString(R.string.providers), window);
                break;
        }
    }

    /**
     * The pull-to-refresh indicator from the base class doubles as the loading indicator.
     */
    private void showProgressBar() {
        showRefreshView();
    }

    private void hideProgressBar() {

        cancelRefreshView();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 matches the request code used when opening the detail activity; any result code
        // triggers the reload.
        if (requestCode == 100) {
            // The listener is cleared to no patient before the reload, and setAlertData sets it
            // again from the new list.
            BadgeHelper.newInstance().setSocketAlertFragmentListener(lis, "");
            getAlerts();
        }
    }

    /**
     * Handed to each detail fragment so it can edit or reload this list.
     */
    AlertFragmentRefresh doRefresh = new AlertFragmentRefresh() {
        @Override
        public void doRefresh() {
            refresh();
        }

        @Override
        public void doUpdateLeftPan(AlertMessage msg, Alert alert) {
            if (adapter != null) {
                adapter.removeMsg(msg, alert);
            }
        }

        @Override
        public void doAddAlertLeftPan(AlertMessage msg, Alert alert) {
            boolean bRC;
            if (adapter != null) {
                // addAlert returns false when the adapter cannot place the alert, and the list is
                // then reloaded from the server.
                bRC = adapter.addAlert(msg, alert);
                if (!bRC)
                    refresh();
            }
        }

        @Override
        public void doCheckAndAddAlert(AlertMessage msg, Alert alert, String patientId) {
            boolean bRc;
            if (adapter != null) {
                bRc = adapter.addAlert(msg, alert, patientId);
                if (!bRc) {
                    refresh();
                }
            }
        }
    };

    /**
     * Callbacks the detail fragment uses to change the master list.
     */
    public interface AlertFragmentRefresh {
        public void doRefresh();

        public void doUpdateLeftPan(AlertMessage msg, Alert alert);

        public void doAddAlertLeftPan(AlertMessage msg, Alert alert);

        public void doCheckAndAddAlert(AlertMessage msg, Alert alert, String patientId);
    }

    private void updateList(String selectedId, ArrayList<Alert> alertList) {

        // Only the first patient that matches, ignoring case, gets the new alerts, and its count
        // becomes alertList.size(); the whole list is then redrawn.
        for (AlertMessage msg: alerts) {
            if (msg.getPatientId().equalsIgnoreCase(selectedId)) {
                msg.setAlerts(alertList);
                msg.setAlertCount(alertList.size());
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Receives socket pushes through BadgeHelper; it is registered in onCreate and setAlertData
     * and removed in onDestroyView.
     */
    BaseInboxFragment.SocketFragmentListener lis = new BaseInboxFragment.SocketFragmentListener() {
        @Override
        public void onSocketMsgUpdate(Object obj, String type) {
            // Other socket message types are ignored here.
            if (!(obj instanceof SocketAlert)) {
                return;
            }

            if (getActivity() == null)  // else we get crashes at "getActivity().runOnUI..."
            {
                return;
            }

            // The adapter and views are touched below, so the work runs on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.LOGD("MD_SOCKET", "Socket received at alert master interface");

                    SocketAlert alertSocket = ((SocketAlert) obj);
                    // Copies the socket fields into an Alert; the active flag becomes the string
                    // "true" or "false".
                    Alert alert = new Alert();
                    alert.setId(alertSocket.getId());
                    alert.setMessage(alertSocket.getMessage());
                    alert.setDate(alertSocket.getDate());
                    alert.setSeverity(alertSocket.getSeverity());
                    alert.setStatus(alertSocket.getStatus());
                    alert.setType(alertSocket.getType());
                    alert.setSymptom(alertSocket.getSymptom());
                    alert.setActive(String.valueOf(alertSocket.isActive()));

                    String patientId = alertSocket.getPatientId();

                    // With no adapter yet, a full reload stands in for merging the alert.
                    if (adapter == null) {
                        refresh();

                    } else {
                        AlertMessage msg = adapter.addAlertFromSocket(patientId, alert);
                        if (msg == null) {
                            // A null result means the adapter could not merge the alert; the
                            // adapter's current selection is kept so that setAlertData restores it
                            // after the reload.
                            selectedPatientId = adapter.getCurrentSelectedPatient();
                            refresh();
                            return;
                        }

                        String msgJson = fromObjectToString(msg);
                        if (mTwoPane == true) {
                            String selectedpatientAlertView = adapter.getCurrentSelectedPatient();
                            // The detail is redrawn only when the alert belongs to the patient now
                            // shown, ignoring case.
                            if (selectedpatientAlertView != null && selectedpatientAlertView.equalsIgnoreCase(alertSocket.getPatientId())) {
                                addDetailContainer(msgJson);
                            }

                        }
                    }
                }
            });
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener so socket pushes stop reaching this fragment once its views are
        // gone.
        BadgeHelper.newInstance().setSocketAlertFragmentListener(null, null);
    }
}
