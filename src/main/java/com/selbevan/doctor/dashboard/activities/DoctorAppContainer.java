/*
 * Hosts the doctor app's main screen: a toolbar, a navigation drawer and one module fragment at a
 * time in the content container. Drawer selections arrive as integer tags through either drawer
 * callback and go to displayView. It rebuilds the header for that tag, then swaps in the matching
 * module container, kept in the inherited moduleContainer field. Alert, message and video-lobby
 * socket events are parsed as they arrive and relayed through Handlers bound to the thread that
 * created the activity, so the current module can refresh its badges. Back press either finishes
 * the activity from the dashboard or leads back to it.
 */
package com.selbevan.doctor.dashboard.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prineVio.ichframework.Utills.firebase.FireBaseConstants;
import com.prineVio.ichframework.calendar_provider.ProviderCalendarFragment;
import com.prineVio.ichframework.community.ui.common.CommunityContainer;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prineVio.ichframework.education.ui.dynamic.tablet_view.DynEducationTileManagerFragment;
import com.prineVio.ichframework.inbox.InboxModuleContainer;
import com.prineVio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prineVio.ichframework.navigation.BaseContainer;
import com.prineVio.ichframework.navigation.BaseNavigationDrawer;
import com.prineVio.ichframework.navigation.header.HeaderViewFragment;
import com.prineVio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.prineVio.ichframework.socket.SocketAlert;
import com.prineVio.ichframework.socket.SocketMsg;
import com.prineVio.ichframework.support.SupportMenuFragment;
import com.selbevan.doctor.DoctorAppHeader;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.alerts.AlertModuleContainer;
import com.selbevan.doctor.dashboard.DoctorDashboardModuleContainer;
import com.selbevan.doctor.dashboard.ui.fragment.FragmentDrawer;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.doctor.inbox.DoctorInboxModuleContainer;
import com.selbevan.doctor.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.doctor.patientmanagement.fragments.PatientManagementContainerFragment;
import com.selbevan.doctor.profile.DoctorProfileModuleContainer;
import com.selbevan.doctor.report.ReportModuleContainer;
import com.selbevan.doctor.setting.DoctorSettingModuleContainer;
import com.selbevan.doctor.taskmanager.TaskManagerModuleContainer;
import com.selbevan.hcp.connect.R;

import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;
import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

public class DoctorAppContainer extends BaseContainer implements FragmentDrawer.FragmentDrawerListener, BaseNavigationDrawer.NavigationDrawerCallbacks {
    private static final String TAG = "DoctorAppContainer";
    private final int PERMISSION_REQUEST_DANGEROUS = 1;
    private RCDevice device;
    private RCConnection pendingConnection;
    private RCConnection connection;
    /**
     * Set once in onCreate from Utils.isTablet and read by initHeader, initWithAllowingStateLoss
     * and displayView to decide whether headers are attached and whether the drawer is re-set
     * after some modules load.
     */
    private boolean isTab;
    private HashMap<String, Object> params;
    boolean serviceBound = false;
    /**
     * Drawer fragment found in the layout by setupNavigationDrawer; setupDrawer also stores it as
     * mNavigationDrawerFragment, which handleback uses to return to the dashboard.
     */
    private FragmentDrawer mDrawerFragment;
    /**
     * Fired by onResume six seconds after each resume; it reloads the brand logo and profile image
     * on the doctor header.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            LogUtils.LOGD("onResume", "sending profile image request");
            // appHeader is first built by initHeader(98) inside setupDrawer during onCreate and is
            // only replaced, never cleared, in this class, so the check covers a header that was
            // never built.
            if (appHeader != null) {
                appHeader.initBrandLogo(DoctorAppContainer.this);
                appHeader.setProfileImage();
            }

            return true;
        }
    });
    /**
     * Receives one message per parsed chat message from updateCounter and refreshes the badge for
     * that sender when the dashboard is the visible module.
     */
    Handler hh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (moduleContainer instanceof DoctorDashboardModuleContainer) {
                // The "msg" key holds the sender taken from SocketMsg.getFrom() in updateCounter.
                String from = msg.getData().getString("msg");
                ((DoctorDashboardModuleContainer) moduleContainer).refreshBadge(from, "");
            } else if (moduleContainer instanceof InboxModuleContainer) {

            }

            // The badge broadcast goes out whichever module is showing, so other listeners update
            // even when no dashboard is visible.
            Utility.updateBadgeBroadcast(DoctorAppContainer.this);
            return true;
        }
    });
    /**
     * Receives video-lobby updates from updateLobbyStatus and forwards them only while the
     * dashboard module is showing; other modules drop them.
     */
    Handler videoLobbyHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (moduleContainer instanceof DoctorDashboardModuleContainer) {
                // The "msg" key carries the whole lobby JSON text, which is passed on as the
                // patientId argument unchanged.
                String patientId = msg.getData().getString("msg");
                Utility.sendVideoLobbySocketMsgToDashboard(DoctorAppContainer.this, patientId);
            }

            return true;
        }
    });
    /**
     * Receives parsed alerts from updateAlertCounter; the dashboard gets patient, severity and the
     * raw JSON so it can update its alert badge.
     */
    Handler alerthandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (moduleContainer instanceof DoctorDashboardModuleContainer) {
                // Keys must match those written by updateAlertCounter: alert, alert_severity,
                // alert_type and alert_obj.
                String patientId = msg.getData().getString("alert");
                String alertSeverity = msg.getData().getString("alert_severity");
                String alert_type = msg.getData().getString("alert_type");

                String jsonAsString = msg.getData().getString("alert_obj");
                ((DoctorDashboardModuleContainer) moduleContainer).refreshAlertBadge(patientId, alertSeverity, jsonAsString, true);
            } else if (moduleContainer instanceof AlertModuleContainer) {

            }
            // Like hh, the badge broadcast is sent for every alert regardless of the current
            // module.
            Utility.updateBadgeBroadcast(DoctorAppContainer.this);
            return true;
        }
    });
    HashMap<String, Object> connectParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupDrawer and the findViewById calls below, which look
        // up views in it.
        setContentView(R.layout.container_screen_with_appbar);
        isTab = Utils.isTablet(getApplicationContext());

        setupDrawer();
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
        CoordinatorLayout mainLayout = findViewById(R.id.coordinator_layout);

        // Returning true consumes every touch that reaches the coordinator layout itself, so those
        // touches are not passed on further.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        init();

        // Done before the socket listeners are registered; it only triggers the application's user
        // setup when preferences say it is not yet configured.
        checkUrbanAirshipSetup();
        // The three listeners are inherited hooks; each Emitter.Listener below parses its payload
        // and hands the result to a Handler.
        setAlertSocketListener(onAlert);
        setMessageSocketListener(onMessage);
        setVideoLobbySocketListener(onVideoLobby);

        // Opens the dashboard (tag 98) as the first module, which also sets the screen
        // orientation.
        displayView(98);// dashboard
    }

    /**
     * The cast at 165 requires the application object to be a DoctorApplication; any other class
     * would throw ClassCastException here.
     */
    private void checkUrbanAirshipSetup() {
        boolean aBoolean = AppSharedPref.isUrbanAirShipConfigured(getApplicationContext());
        if (!aBoolean) {
            LogUtils.LOGD(TAG, "MD Going to configure URbanAirShip user.");
            DoctorApplication application = (DoctorApplication) getApplicationContext();
            application.setUrbanAirShipUser();
        }
    }

    /**
     * Toolbar and drawer are inherited fields and must be assigned before setupNavigationDrawer,
     * which passes both to the drawer fragment.
     */
    private void setupDrawer() {
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);

        setupNavigationDrawer();
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                LogUtils.LOGD(TAG, "onDrawerSlide slideOffset" + slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                closeKeyboard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Builds the doctor header once at startup; displayView(98) in onCreate builds it again.
        initHeader(98);// dashboard
        // Shares the drawer with the inherited field so base-class code and handleback use the
        // same fragment.
        mNavigationDrawerFragment = mDrawerFragment;
        toolbar.setNavigationIcon(null);
    }

    /**
     * Looks the drawer fragment up again on each call and re-attaches it to the current drawer and
     * toolbar, registering this activity as its item listener.
     */
    public void setupNavigationDrawer() {
        mDrawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Set up the drawer.
        mDrawerFragment.setUp(R.id.fragment_navigation_drawer, drawer,
                toolbar);
        mDrawerFragment.setDrawerListener(this);
    }

    /**
     * Builds a header fragment for a module tag: 98 gets the doctor header with the app menu
     * listener; 108 gets the medical-summary header; every other tag gets a generic
     * HeaderViewFragment tagged with the module.
     */
    @Override
    public void initHeader(int module_tag) {
        if (module_tag == 98) {
            appHeader = new DoctorAppHeader();
            appHeader.setAppMenuListener(true, menuListener);

            addHeader(appHeader);

            // The toolbar may still be null if this runs before setupDrawer assigns it.
            if (toolbar != null)
                toolbar.setBackgroundColor(DashBoardConstants.getColor(this, R.color.white));
        } else if (module_tag == 108) {
            // headerView is reused by displayView, which hands it to the new module, so it must be
            // assigned before the module is built.
            headerView = new MedicalSummaryHeaderViewFragment();
            MedicalSummaryHeaderViewFragment fragment = (MedicalSummaryHeaderViewFragment) headerView;
            fragment.setCurentModuleTag(module_tag);
            fragment.hideLeftMenu();
            // On tablets the summary header is created but not attached; only phones put it in the
            // header container, over an app-colored toolbar.
            if (isTab) {
                toolbar.setBackgroundColor(DashBoardConstants.getColor(this, R.color.white));

            } else {
                toolbar.setBackgroundColor(DashBoardConstants.getColor(this, R.color.app_color));
                addHeader(headerView);
            }

        } else {
            headerView = new HeaderViewFragment();
            headerView.setCurentModuleTag(module_tag);
            // Tablets keep the generic header unattached, though modules still receive it as their
            // header view.
            if (!isTab)
                addHeader(headerView);
        }
    }

    /**
     * Maps a drawer tag to a module container. For example, tag 99 builds a
     * TaskManagerModuleContainer, gives it the current headerView and replaces the content with
     * it. A tag with no case still rebuilds the header but leaves the current module in place.
     */
    private void displayView(int position) {
        String title = getString(R.string.dashboard);

        Fragment fragment = null;
        // Re-runs drawer setup; any exception is logged rather than stopping navigation.
        resetMenuState();
        toolbar.setNavigationIcon(null);
        // The header is rebuilt first so the headerView handed to each module below belongs to
        // this tag.
        initHeader(position);

        switch (position) {
            case 98:
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_DASHBOARD);
                // Only the dashboard sets orientation: sensor landscape when the IS_TABLET
                // resource is true, portrait otherwise.
                if (getResources().getBoolean(R.bool.IS_TABLET)) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


                moduleContainer = new DoctorDashboardModuleContainer();
                moduleContainer.setActionListener(moduleContainer);
                // The dashboard takes appHeader, not headerView, because only tag 98 builds a
                // DoctorAppHeader.
                moduleContainer.setHeaderView(appHeader);

                pushDashboard(moduleContainer);
                break;
            case 99:
                moduleContainer = new TaskManagerModuleContainer();
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                title = getString(R.string.task_manager);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_TASKMANAGER);

                break;
            case 100:
                moduleContainer = new AlertModuleContainer();
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_ALERTS);
                return;
            case 101:
                fragment = new PatientManagementContainerFragment();
                // The cast requires the fragment to implement ModuleContainer; it throws
                // ClassCastException otherwise.
                moduleContainer = (ModuleContainer) fragment;
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);
                addRightMenu();
                pushDashboard(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_PATIENT_MANAGEMENT);

                break;

            case 126:

                Fragment profileModuleContainer = new DoctorProfileModuleContainer();
                moduleContainer = (ModuleContainer) profileModuleContainer;
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                title = getString(R.string.my_profile);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_MY_PROFILE);

                // On tablets, profile, settings and support re-run drawer setup, clear the
                // navigation icon and rebuild the doctor header through setAppLogo.
                if (isTab) {
                    setupNavigationDrawer();
                    setMenuIcon();
                    setAppLogo();
                }
                break;

            case 127:
                fragment = new ReportModuleContainer();
                moduleContainer = (ModuleContainer) fragment;
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                addRightMenu();
                // Here the header forwards its actions to the module, instead of the module being
                // its own action listener as in most other cases.
                headerView.setActionListener(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_REPORTS);

                break;

            case 128:
                moduleContainer = new DoctorSettingModuleContainer();
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_SETTINGS);
                if (isTab) {
                    setupNavigationDrawer();
                    setMenuIcon();
                    setAppLogo();
                }
                break;

            case 130:
                moduleContainer = new SupportMenuFragment();
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                addRightMenu();
                headerView.setActionListener(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_SUPPORT);

                if (isTab) {
                    setupNavigationDrawer();
                    setMenuIcon();
                    setAppLogo();
                }
                break;

            case 114:
                moduleContainer = new DoctorInboxModuleContainer();
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);

                pushDashboard(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_MESSAGING);
                return;
            case 116:
                fragment = new ProviderCalendarFragment();
                moduleContainer = (ModuleContainer) fragment;
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_MESSAGING);
                return;
            case 124:
                moduleContainer = new LiveHelpContainer();
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_CONTACTS);
                title = getString(R.string.live_help);
                return;
            case 122:

                moduleContainer = new CommunityContainer();
                moduleContainer.setActionListener(moduleContainer);
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_COMMUNITY);
                return;

            case 112:

                // Chooses the tile layout on tablets, decided by Utils.isTablet at this point
                // rather than the cached isTab.
                if (Utils.isTablet(this))
                    fragment = new DynEducationTileManagerFragment(R.id.container);
                else {
                    fragment = new DynEducationManagerFragment();
                }

                moduleContainer = (ModuleContainer) fragment;
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                addRightMenu();
                headerView.setActionListener(moduleContainer);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_RESOURCES);
                break;

            case 108:
                MedicalSummaryContainerFragment summaryFragment = new MedicalSummaryContainerFragment();
                moduleContainer = summaryFragment;
                moduleContainer.setHeaderView(headerView);
                pushDashboard(moduleContainer);
                headerView.setActionListener(moduleContainer);

                // The summary container becomes both the header's action listener and its action
                // target.
                headerView.setAction(summaryFragment);
                FireBaseAnalyticsHelper.setScreenView(this, FireBaseConstants.SCREEN_PATIENT_SUMMARY);
                return;
        }
    }

    /**
     * Drawer setup can throw, for example if the drawer fragment is not in the layout; the
     * exception is logged so displayView can continue.
     */
    private void resetMenuState() {
        try {
            setupNavigationDrawer();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "resetMenuState()" + e.getMessage());
        }
    }

    /**
     * Replaces whatever is in R.id.container with the module; null is ignored. Nothing is added to
     * the back stack, so switching modules does not grow it.
     */
    private void pushDashboard(ModuleContainer dashboardFragment) {
        if (dashboardFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, dashboardFragment);
            // A plain commit is not allowed once the activity has saved its state;
            // reloadLiveHelpFragmentForCall uses commitAllowingStateLoss instead.
            transaction.commit();
        }
    }


    /**
     * Both drawer callbacks treat the position as a module tag and go through displayView.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {
        displayView(position);
    }

    @Override
    public void onBackPressed() {

        handleback();

    }

    /**
     * From the dashboard, back closes the activity. From any other module it pops the back stack
     * if it has entries, or else asks the drawer to select tag 98 to return to the dashboard.
     */
    private void handleback() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (moduleContainer instanceof DoctorDashboardModuleContainer) {
            DoctorAppContainer.this.finish();

        } else {
            // pushDashboard never adds to the back stack, so a non-zero count comes only from
            // other transactions.
            if (count < 1) {
                mNavigationDrawerFragment.selectItem(98);
            } else {
                getSupportFragmentManager().popBackStack();

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts what=0 with a 6000 ms delay; nothing here removes queued messages, so repeated
        // resumes can queue several header refreshes.
        h.sendEmptyMessageDelayed(0, 6000);

    }

    @Override
    protected void onPause() {
        // stopSerivce is inherited and runs on every pause; the log line labels it as the badge
        // service.
        super.onPause();
        stopSerivce();
        LogUtils.LOGD("TAG", "stoping  badge service");
    }

    @Override
    protected void initWithAllowingStateLoss(int module_tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (module_tag == 98) {
            appHeader = new DoctorAppHeader();
            ft.replace(R.id.headerContainer, appHeader).commitAllowingStateLoss();
            if (toolbar != null) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                toolbar.setNavigationIcon(null);
            }
        } else {
            headerView = new HeaderViewFragment();
            headerView.setCurentModuleTag(module_tag);
            if (!isTab)
                ft.replace(R.id.headerContainer, headerView).commitAllowingStateLoss();
        }
    }

    @Override
    protected void reloadLiveHelpFragmentForCall() {
        int moduleId = 124;
        initWithAllowingStateLoss(moduleId);
        moduleContainer = new LiveHelpContainer();
        moduleContainer.setActionListener(moduleContainer);
        moduleContainer.setHeaderView(headerView);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_body, (Fragment) moduleContainer);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Both icon methods only clear the navigation icon and do nothing when the toolbar is not yet
     * assigned.
     */
    public void setMenuIcon() {
        if (toolbar == null)
            return;
        toolbar.setNavigationIcon(null);
    }

    public void setDrawerMenuIcon() {
        if (toolbar == null)
            return;
        toolbar.setNavigationIcon(null);
    }

    /**
     * Rebuilds and reattaches the doctor header through initHeader(98).
     */
    public void setAppLogo() {
        initHeader(98);
    }

    /**
     * Converts the socket JSON into a SocketMsg with Gson by round-tripping through its string
     * form; a null payload is ignored.
     */
    private void parseAndUpdateMsgBadge(JSONObject obj) {
        if (obj == null)
            return;
        Type type = new TypeToken<SocketMsg>() {
        }.getType();
        SocketMsg msg = new Gson().fromJson(obj.toString(), type);
        updateCounter(msg);
    }

    private void parseAndUpdateVideoLobbyBadge(JSONObject obj) {
        if (obj == null)
            return;
        // Payloads without an "op" key are dropped; matching ones pass on as raw JSON text with no
        // parsing into a model.
        if (obj.has("op")) {
            updateLobbyStatus(obj.toString());
        }
    }

    /**
     * Passes both the parsed SocketAlert and the original JSON text, so the dashboard gets every
     * field even if SocketAlert does not map it.
     */
    private void parseAndUpdateAlertBadge(JSONObject obj) {
        if (obj == null)
            return;
        Type type = new TypeToken<SocketAlert>() {
        }.getType();
        SocketAlert msg = new Gson().fromJson(obj.toString(), type);
        updateAlertCounter(msg, obj.toString());
    }

    private void updateAlertCounter(SocketAlert msg, String objectAsJsonString) {
        // The count increases for every alert, even when no module is showing; only the Handler
        // post depends on moduleContainer.
        BadgeHelper.newInstance().increaseAlertCount(msg);

        if (moduleContainer != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("alert", msg.getPatientId());
            // Severity is turned into text for the Bundle, and the dashboard receives it as a
            // String.
            bundle.putString("alert_severity", String.valueOf(msg.getSeverity()));
            bundle.putString("alert_type", msg.getType());
            bundle.putString("alert_obj", objectAsJsonString);
            message.setData(bundle);
            alerthandler.sendMessage(message);
        }
    }

    /**
     * Increases the message count, then, only when a module is showing, posts the sender to hh and
     * forwards the message to the patient side.
     */
    private void updateCounter(SocketMsg msg) {
        BadgeHelper.newInstance().increaseMsgCount(msg);
        if (moduleContainer != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg.getFrom());
            message.setData(bundle);
            hh.sendMessage(message);
            savePatientMsg(msg);
        }
    }

    /**
     * No message is posted while moduleContainer is null, so lobby updates that arrive before any
     * module loads are dropped.
     */
    private void updateLobbyStatus(String jsonStr) {
        if (moduleContainer != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", jsonStr);
            message.setData(bundle);
            videoLobbyHandler.sendMessage(message);
        }
    }

    /**
     * Serializes the SocketMsg back to JSON with Gson and passes it to
     * Utility.sendSocketMsgToPatient with the application context.
     */
    private void savePatientMsg(SocketMsg msg) {
        String json = new Gson().toJson(msg);
        Utility.sendSocketMsgToPatient(getApplicationContext(), json);
    }

    /**
     * Each socket listener expects a JSONObject as its first argument; a missing argument or a
     * different type throws, and the catch logs it instead of letting it propagate.
     */
    private Emitter.Listener onAlert = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                final JSONObject obj = (JSONObject) args[0];
                parseAndUpdateAlertBadge(obj);
                // The payload is logged after parsing, at error level, on success as well.
                LogUtils.LOGE("MD_SOCKET", "onAlert() " + obj);
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onAlert() " + e.getMessage());
            }
        }
    };

    private Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                final JSONObject obj = (JSONObject) args[0];
                parseAndUpdateMsgBadge(obj);
                LogUtils.LOGE("MD_SOCKET", "onMessage() " + obj);
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onMessage() " + e.getMessage());
            }
        }
    };

    private Emitter.Listener onVideoLobby = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                final JSONObject obj = (JSONObject) args[0];
                parseAndUpdateVideoLobbyBadge(obj);
                LogUtils.LOGE("MD_SOCKET", "onVideoLobby() " + obj);
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onVideoLobby() " + e.getMessage());
            }
        }
    };

}
