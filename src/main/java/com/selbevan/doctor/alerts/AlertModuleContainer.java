/*
 * Hosts the patient alerts screen as a fragment. It inflates its layout and builds a header whose
 * icon and colour depend on whether the device is a tablet. Header and info clicks open the module
 * info popup for the patientAlerts key. It can ask other components to refresh the alert socket
 * through a local broadcast, and it destroys the inbox service when the fragment is destroyed.
 */
package com.selbevan.doctor.alerts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.MyInboxService;
import com.selbevan.hcp.connect.R;

public class AlertModuleContainer extends ModuleContainer {

    public AlertModuleContainer() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.alert_module_container, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        // Tablets get the dark icon and black header through initHeader, with this fragment passed
        // as the handler. Phones get the white icon on the app colour through setHeader.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.drawer_icon_alerts, getAlertTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.drawer_icon_alerts_white, getAlertTitle(ctx),
                    getResources().getColor(R.color.app_color));
        }
    }

    public String getAlertTitle(Context context) {
        return getModuleTitle(context, "patientAlerts");
    }

    @Override
    public void onDestroy() {
        MyInboxService.destroy();
        super.onDestroy();
    }

    @Override
    public void onLeftMenuSelected() {
        super.onLeftMenuSelected();
    }

    @Override
    public void onHeaderInfoSelected(View v) {
        super.onHeaderInfoSelected(v);
        showModuleInfoPopup(getActivity(), v, "patientAlerts");
    }

    @Override
    public void onInfoClick(ImageView v) {
        showModuleInfoPopup(getActivity(), v, "patientAlerts");
    }

    public void refreshBadge() {
        refreshSocket(true);
    }

    public void refreshSocket(boolean increaseBadge) {
        // Receivers registered for the refresh_alert_socket action read the increase_badge flag;
        // refreshBadge always sends true.
        Intent updateIntent = new Intent("refresh_alert_socket");
        updateIntent.putExtra("increase_badge", increaseBadge);
        // LocalBroadcastManager delivers only inside this app's process, and getInstance needs a
        // real context, so call this only while the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateIntent);
        LogUtils.LOGD("AlertModule", "Semding refreshSocket broadcast");
    }
}
