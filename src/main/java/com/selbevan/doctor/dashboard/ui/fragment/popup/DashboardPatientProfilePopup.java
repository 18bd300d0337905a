/*
 * Shows a transparent popup near a patient row and, for users who are not restricted, adds a
 * PatientActionFragment for that patient to the given FragmentManager under the tag
 * "dashboard_popup". show computes the anchor point first, then displays the window, registers a
 * dismiss listener and finally calls initViews. When the popup closes, the listener looks up that
 * tag and removes the fragment, so the popup and the action fragment go away together.
 */
package com.selbevan.doctor.dashboard.ui.fragment.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prineVio.ichframework.dashboard.PatientActionFragment;
import com.prineVio.ichframework.db.UserPreference;
import com.selbevan.doctor.dashboard.model.PatientInfo;
import com.selbevan.hcp.connect.R;

public class DashboardPatientProfilePopup {
    private Context ctx;
    private PopupWindow popup;
    private Point p;
    private Activity activity;
    PatientInfo patientInfo;
    PatientActionFragment.OnFragmentInteractionListener callback;
    private final FragmentManager fm;

    public DashboardPatientProfilePopup(Context ctx, PatientInfo patientInfo, PatientActionFragment.OnFragmentInteractionListener callback, FragmentManager fm) {
        this.ctx = ctx;
        this.patientInfo = patientInfo;
        this.callback = callback;
        this.fm = fm;
    }

    public void show(View anchorView) {
        // Must run before showAtLocation, which reads the point p that this call sets.
        getViewPoint(anchorView);
        LayoutInflater layoutInflater
                = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.dashboardpopup_container_layout, null);

        popup = new PopupWindow(ctx);
        popup.setContentView(popupView);

        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, p.x, p.y);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The tag must match the one used in initViews; for a restricted user no such
                // fragment was added, so the lookup returns null and nothing is removed.
                Fragment fragment = fm.findFragmentByTag("dashboard_popup");
                if (fragment != null) {
                    fm.beginTransaction().remove(fragment).commit();
                }
                popup.dismiss();
            }
        });

        // Runs after the window is showing and the dismiss listener is registered, so the fragment
        // is only added once something exists to remove it.
        initViews(popupView);
    }

    private void initViews(View popupView) {
        // Restricted users get no patient actions; others get them under the tag the dismiss removes.
        if(!UserPreference.getUserData(ctx).isRestrictedUser()) {
            PatientActionFragment.newInstance(patientInfo.getId()).setCallback(callback).show(fm, "dashboard_popup");
        }

    }

    // Anchors the popup slightly below and to the right of the given view
    private void getViewPoint(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        p = new Point();
        // The offsets are raw pixels; for example, an anchor at screen position (100, 200) gives a
        // popup point of (148, 248).
        p.x = location[0] + 48;
        p.y = location[1] + 48;
    }

}
