package com.prineVio.ichframework.navigation.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.dashboard.helper.DashboardHelper;
import com.prineVio.ichframework.dashboard.helper.IDashboardCallback;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.BaseAppHeader;
import com.prineVio.ichframework.navigation.BaseNavigationAdapter;
import com.prineVio.ichframework.navigation.BaseNavigationDrawer;
import com.prineVio.ichframework.navigation.NavigationDrawerRightFragment;
import com.prineVio.ichframework.navigation.header.AppHeader;
import com.prineVio.ichframework.navigation.header.HeaderViewFragment;
import com.prineVio.ichframework.navigation.header.ModuleContainer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main container's base: holds the toolbar, the header slot, the drawers and the module on
 * screen, and opens a module when a screen asks for it by local broadcast (a drawer row, a header
 * menu entry or a link inside a module), through the drawer as if the row were tapped.
 */
public class CoreContainerActivity extends AppCompatActivity {

    private static final String TAG = "CoreContainerActivity";
    /** Request code of the runtime permissions asked by {@link #requestPermissions(String[], Activity)}. */
    private static final int PERMISSION_REQUEST_CODE = 301;
    /** Extra of {@link BaseAppHeader#MODULE_LAUNCH_ACTION}: the module's tag. */
    private static final String KEY_MODULE_ID = "module_id";
    /** How often the module counts are asked for while the badge updates run. */
    private static final long BADGE_REFRESH_MS = 60_000;

    /** The module shown in R.id.container. */
    public ModuleContainer moduleContainer;
    /** The app header (dashboard, and every module on tablets). */
    public AppHeader appHeader;
    /** The module header of the other modules on phones. */
    public HeaderViewFragment headerView;
    public Toolbar toolbar;
    public DrawerLayout drawer;
    public BaseNavigationDrawer mNavigationDrawerFragment;
    public NavigationDrawerRightFragment mNavigationDrawerRightFragment;
    /** Tag of the module last asked for through {@link #selectModule(int)}. */
    public int mLastSelectedModuleId = BaseNavigationAdapter.TAG_DASHBOARD;

    /** A module asked for while the container was stopped, opened when it resumes; 0 for none. */
    private int pendingModuleId;
    private boolean navigationReceiverRegistered;
    private boolean badgeReceiverRegistered;
    /** Badge updates were asked for: stopped on pause, they start again on resume. */
    private boolean badgeUpdatesWanted;
    /**
     * Bound to the main looper, so badgeRequest runs on the UI thread. removeCallbacks from any
     * lifecycle callback stops the repeat.
     */
    private final Handler badgeHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the module a screen asked for (Utility/Utils.navigationDrawerAction*Broadcast,
     * dashboard tiles), and opens or closes the drawers for the headers' menu icons.
     */
    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.LOGD(TAG, "navigation broadcast " + action);
            if (Constants.NAVIGATION_DRAWER_ACTION.equals(action)) {
                String data = intent.getStringExtra(Constants.NAVIGATION_DRAWER_MODULE_DATA);
                // The data is the patient the module opens on; modules read it as the selected patient.
                if (data != null) {
                    AppSharedPref.setDoctorPatient(CoreContainerActivity.this, data);
                }
                // A missing tag falls back to the dashboard.
                openModule(intent.getIntExtra(Constants.NAVIGATION_DRAWER_MODULE_TAG, BaseNavigationAdapter.TAG_DASHBOARD));
            } else if (BaseAppHeader.MODULE_LAUNCH_ACTION.equals(action)) {
                openModule(intent.getIntExtra(KEY_MODULE_ID, BaseNavigationAdapter.TAG_DASHBOARD));
            } else if (BaseAppHeader.NAVIGATION_LEFT_DRAWER_ACTION.equals(action)) {
                toggleLeftDrawer();
            } else if (BaseAppHeader.NAVIGATION_RIGHT_DRAWER_ACTION.equals(action)) {
                toggleRightDrawer();
            }
        }
    };

    /**
     * Asks the server for the module counts and, once they are in, has every badge read them;
     * then again after {@link #BADGE_REFRESH_MS} ms.
     */
    private final Runnable badgeRequest = new Runnable() {
        @Override
        public void run() {
            new DashboardHelper().getModuleBadge(CoreContainerActivity.this, new IDashboardCallback() {
                @Override
                public void onResponseRecieved(Object result) {
                    // This one broadcast makes every badge listener, the drawer included, read the
                    // counts again.
                    Utility.updateBadgeBroadcast(CoreContainerActivity.this);
                }

                @Override
                public void onError(String error) {
                    LogUtils.LOGE(TAG, "badge request: " + error);
                }
            });
            // Rescheduled without waiting for the answer, so a slow or failed request does not end
            // the cycle. Only stopSerivce ends it.
            badgeHandler.postDelayed(this, BADGE_REFRESH_MS);
        }
    };

    /** Redraws the drawer's badge counts when they change (Utility.updateBadgeBroadcast). */
    private final BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The drawer may not be set up yet. The change is then skipped.
            if (mNavigationDrawerFragment != null) {
                mNavigationDrawerFragment.refreshBadges();
            }
        }
    };

    /**
     * Starts listening for module requests; called once the layout, toolbar and drawer are set.
     */
    public void init() {
        // Guards against a second registration, which would make every request open its module
        // twice.
        if (navigationReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Constants.NAVIGATION_DRAWER_ACTION);
        filter.addAction(BaseAppHeader.MODULE_LAUNCH_ACTION);
        filter.addAction(BaseAppHeader.NAVIGATION_LEFT_DRAWER_ACTION);
        filter.addAction(BaseAppHeader.NAVIGATION_RIGHT_DRAWER_ACTION);
        // Local broadcasts, so only this app's screens can ask for a module.
        Utility.registerLocalBroadcastReciever(this, navigationReceiver, filter);
        navigationReceiverRegistered = true;
    }

    /**
     * Builds the header of a module: this base gives every module the plain module header;
     * containers with their own headers override it.
     */
    public void initHeader(int moduleTag) {
        headerView = new HeaderViewFragment();
        headerView.setCurentModuleTag(moduleTag);
        addHeader(headerView);
    }

    /**
     * Puts a header fragment in the toolbar's header slot, in place of the one there, at once: a
     * module pushed before it (tablet profile, settings, support) reads it when its view is made.
     */
    public void addHeader(Fragment header) {
        // commitNow rather than commit, so the header exists when this returns. Like any commit it
        // throws IllegalStateException once the state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.headerContainer, header).commitNow();
    }

    /**
     * Opens a module as if its drawer row were tapped; remembered so the container can reload it.
     */
    public void selectModule(int moduleId) {
        // Recorded even without a drawer, so a reload still knows the module.
        mLastSelectedModuleId = moduleId;
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.selectItem(moduleId);
        } else {
            LogUtils.LOGE(TAG, "selectModule() no drawer for " + moduleId);
        }
    }

    /** Fragment changes cannot be made once the state is saved, so a stopped container waits. */
    private void openModule(int moduleId) {
        // Below STARTED the state may already be saved, and the fragment changes behind selectItem
        // would throw.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            selectModule(moduleId);
        } else {
            // Only the last request is kept. Earlier ones made while stopped are dropped.
            pendingModuleId = moduleId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only updates that were running before the pause. onDestroy clears the flag.
        if (badgeUpdatesWanted && !badgeReceiverRegistered) {
            sendBadgeUpdateRequest(this);
        }
    }

    @Override
    protected void onPause() {
        // Stopped before super, so no request is posted while the activity is paused.
        stopSerivce();
        super.onPause();
    }

    /** A module asked for while stopped opens once the screens on show have resumed. */
    @Override
    protected void onPostResume() {
        // onPostResume comes after the fragments have resumed, so the module's fragment change is
        // allowed here.
        super.onPostResume();
        // 0 means nothing is pending, so a module tag of 0 could never be queued.
        if (pendingModuleId != 0) {
            int moduleId = pendingModuleId;
            pendingModuleId = 0;
            selectModule(moduleId);
        }
    }

    private void toggleLeftDrawer() {
        if (drawer == null) {
            return;
        }
        // Gravity.START follows the layout direction, so in right-to-left locales this is the
        // right-hand drawer.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    /**
     * Opens or closes the right drawer; containers that have one override it.
     */
    public void toggleRightDrawer() {
    }

    /**
     * Makes sure the signed-in user's modules are indexed by key, which the module checks
     * (isModuleEnabled) and the module titles read; rebuild indexes them again from the list.
     */
    public void getModuleInfo(boolean rebuild) {
        UserModel user = UserPreference.getUserData(this);
        // An index that is already built is kept unless rebuild is set. A user without a module
        // list is left alone.
        if (user == null || user.getModules() == null || (user.getModulesHashMap() != null && !rebuild)) {
            return;
        }
        HashMap<String, Modules> modules = new HashMap<>();
        for (Modules module : user.getModules()) {
            // On duplicate keys the later module wins.
            modules.put(module.getKey(), module);
        }
        user.setModulesHashMap(modules);
        // Written back, since getModuleTitle and other readers take the user from UserPreference.
        UserPreference.setUserData(this, user);
    }

    /**
     * Starts the badge updates: the drawer follows every badge change from now on (again after
     * each pause), every badge on screen is asked to read its counts now, and the server's module
     * counts are asked for now and every {@link #BADGE_REFRESH_MS} ms until the updates stop.
     */
    public void sendBadgeUpdateRequest(Context context) {
        // Remembered so onResume restarts the updates after a pause.
        badgeUpdatesWanted = true;
        if (!badgeReceiverRegistered) {
            Utility.registerLocalBroadcastReciever(this, badgeReceiver, new IntentFilter(Utility.ACTION_UPDATE_BADGE));
            badgeReceiverRegistered = true;
        }
        Utility.updateBadgeBroadcast(context);
        // Any pending run is dropped first, so repeated calls keep a single cycle instead of
        // doubling the requests.
        badgeHandler.removeCallbacks(badgeRequest);
        // Runs at once on the calling thread. The next run is posted from inside it.
        badgeRequest.run();
    }

    /** Stops the badge updates started by {@link #sendBadgeUpdateRequest(Context)} until the next resume. */
    public void stopSerivce() {
        // Pending runs are dropped. A request already sent can still answer and broadcast.
        badgeHandler.removeCallbacks(badgeRequest);
        if (badgeReceiverRegistered) {
            Utility.unRegisterLocalBroadcastReciever(this, badgeReceiver);
            badgeReceiverRegistered = false;
        }
    }

    /**
     * Asks the user for those of the permissions not granted yet.
     */
    public void requestPermissions(String[] permissions, Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Granted permissions are skipped, so the user is asked only for the missing ones.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing is asked when all are granted, so no permission result comes back then.
        if (!missing.isEmpty()) {
            // The answer arrives in the given activity's onRequestPermissionsResult with
            // PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so a later onResume cannot restart the updates.
        badgeUpdatesWanted = false;
        stopSerivce();
        if (navigationReceiverRegistered) {
            Utility.unRegisterLocalBroadcastReciever(this, navigationReceiver);
            navigationReceiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Told when the header's menu icon is tapped; the container opens or closes the drawer.
     */
    public interface IDrawerHeaderActionListener {
        void onMenuClick(View view);
    }
}
