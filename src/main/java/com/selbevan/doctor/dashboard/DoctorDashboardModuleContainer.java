/*
 * Fragment container that picks which dashboard fills profile_module_container, based on flags in
 * the stored user data. The monitoring dashboard wins when both flags are set: on tablets it is a
 * TabletDashboardFragment tagged dashboard_log, and on phones a DashboardFragment tagged
 * monitoring. Each dashboard receives switchCallback so it can swap to the other. External badge
 * updates go to whichever dashboard fragment is found under the expected tag, and nothing happens
 * when none is found.
 */
package com.selbevan.doctor.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.doctor.dashboard.ui.fragment.CCMDashBoardFragment;
import com.selbevan.doctor.dashboard.ui.fragment.DashboardFragment;
import com.selbevan.doctor.dashboard.ui.fragment.TabletDashboardFragment;
import com.selbevan.hcp.connect.R;

public class DoctorDashboardModuleContainer extends ModuleContainer {

    /**
     * These defaults are overwritten in initViews from the user data before any choice is made.
     */
    private boolean isCCMDashboardActive = true;
    private boolean isAppDashboardActive = false;
    /**
     * Cached root view, so the layout and child fragments are built only once per fragment
     * instance even when onCreateView runs again.
     */
    private View view = null;

    private boolean isTab;

    private String TAG = DoctorDashboardModuleContainer.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh methods use this flag to decide which tag and fragment type to look up.
        isTab = getResources().getBoolean(R.bool.IS_TABLET);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the cached view skips initViews, so a preference change while this instance
        // lives does not change the chosen dashboard.
        if (view != null) {
            LogUtils.LOGD("dashboard_log","DoctorDashboardModuleContainer ::onCreateView(). pre initialised");
            return view;
        }
        LogUtils.LOGD("dashboard_log","DoctorDashboardModuleContainer ::onCreateView(). is going to initialise");
        view = inflater.inflate(R.layout.dashboard_module_container,container,false);
        initViews();
        return view;
    }

    private void initViews(){
        // If neither flag is set, no child fragment is added and the container stays empty.
        isCCMDashboardActive = UserPreference.getUserData(getActivity()).isShowCCMDashboard();
        isAppDashboardActive = UserPreference.getUserData(getActivity()).isShowMonitoringDashboard();

        if (isAppDashboardActive) {

            if (getResources().getBoolean(R.bool.IS_TABLET)){

                // Added only if no fragment already sits under the tag, such as one the child
                // FragmentManager restored. The phone path replaces unconditionally.
                if (getChildFragmentManager().findFragmentByTag("dashboard_log") == null) {
                    TabletDashboardFragment tabletDash = new TabletDashboardFragment();
                    getChildFragmentManager().beginTransaction().
                            add(R.id.profile_module_container, tabletDash, "dashboard_log")
                            .commit();
                }
            }else {
                openMonitoringDashboard();
            }

        }
        else if (isCCMDashboardActive) {

            openCCMDashboard();
        }
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        // Header info and the info icon both show the same popup with the inbox key.
        showModuleInfoPopup(getActivity(),view,"inbox");
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(getActivity(),view,"inbox");
    }

    /**
     * Handed to every dashboard fragment. Switching to CCM also sets a shared-preference flag, and
     * switching to monitoring leaves that flag as it is.
     */
    public DashboardSwitchCallback switchCallback = new DashboardSwitchCallback() {
        @Override
        public void onSwitchToMonitoring() {
            openMonitoringDashboard();
        }

        @Override
        public void onSwitchToCCM() {
            openCCMDashboard();
            AppSharedPref.setIsUserSwitchToCCMDashboard(getActivity(), true);
        }
    };

    private void openMonitoringDashboard(){

        DashboardFragment inboxFragment = new DashboardFragment();
        inboxFragment.setSwitchCallback(switchCallback);

        // The monitoring tag is what both refresh methods look up on phones.
        getChildFragmentManager().beginTransaction().
                replace(R.id.profile_module_container,inboxFragment,"monitoring")
                .commit();
    }

    private void openCCMDashboard(){
        CCMDashBoardFragment ccmDashBoardFragment = new CCMDashBoardFragment();
        ccmDashBoardFragment.setSwitchCallback(switchCallback);
        // Added without a tag, so neither refresh method finds it; badge updates do nothing while
        // the CCM dashboard is shown.
        getChildFragmentManager().beginTransaction().
                replace(R.id.profile_module_container,ccmDashBoardFragment)
                .commit();
    }

    /**
     * Callback for switching between the CCM and Monitoring dashboards.
     */
    public interface DashboardSwitchCallback {
        public void onSwitchToMonitoring();
        void onSwitchToCCM();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshBadge(String tag,String count){
        // Chooses the tag by the resource-based isTab flag: on tablets dashboard_log, otherwise
        // monitoring. The tag and count strings are forwarded unchanged.
        if (isTab){

            TabletDashboardFragment dashboardFragment = (TabletDashboardFragment) getChildFragmentManager().findFragmentByTag("dashboard_log");
            if (dashboardFragment != null) {
                dashboardFragment.refreshBadge(tag, count);
                LogUtils.LOGD("MD_SOCKET", "Going to refresh from Module Container");
            }
        }else {

            DashboardFragment dashboardFragment = (DashboardFragment) getChildFragmentManager().findFragmentByTag("monitoring");
            if (dashboardFragment != null){
                dashboardFragment.refreshBadge(tag,count);
            }
        }
    }

    public void refreshAlertBadge(String tag, String count,String tagName , boolean isCCMAlert){
        // Same routing as refreshBadge, also forwarding tagName and isCCMAlert.
        if (isTab){

            TabletDashboardFragment dashboardFragment = (TabletDashboardFragment) getChildFragmentManager().findFragmentByTag("dashboard_log");
            if (dashboardFragment != null) {
                dashboardFragment.refreshAlertBadge(tag, count, tagName, isCCMAlert);
                LogUtils.LOGD("MD_SOCKET", "Going to refresh Alert from Module Container");
            }
        }else {

            DashboardFragment dashboardFragment = (DashboardFragment) getChildFragmentManager().findFragmentByTag("monitoring");
            if (dashboardFragment != null){
                dashboardFragment.refreshAlertBadge(tag,count,tagName,isCCMAlert);
            }
        }
    }
}
