/*
 * Drives a three-tab strip (my patients, all patients, select doctor) inside a given view.
 * initTabs looks up the tab layouts and their text views and registers the controller as the tabs'
 * click listener. A click styles the tapped tab as selected and the other two as unselected, then
 * reports the tab to the TabsListener. initTabs must run before any other method, because every
 * view field is null until then. The listener must be set before a tab can be tapped, because
 * onClick calls it with no null check.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevan.hcp.connect.R;

public class DashboardTabsControler implements View.OnClickListener {

  private LinearLayout mMyPatients;
  private LinearLayout mAllPatients;
  private LinearLayout mSelectDoctor;
  private TextView tvSelectDoctor;
  private TextView tvMypatients;
  private TextView tvAllPatients;
  private TextView tvMypatientsTime;
  private TextView tvAllPatientsTime;
  private TextView tvSelectDoctorType;
  private View view;
  private Context mContext;
  private TabsListener mTabsListener;

  /**
   * Only stores the root view and context; no view lookups happen until initTabs.
   */
  DashboardTabsControler(View view, Context context) {
    this.view = view;
    mContext = context;
  }

  void initTabs() {
    tvMypatients = (TextView) view.findViewById(R.id.tv_my_patients);
    tvMypatientsTime = (TextView) view.findViewById(R.id.tv_my_patients_time);
    tvAllPatients = (TextView) view.findViewById(R.id.tv_all_patients);
    tvAllPatientsTime = (TextView) view.findViewById(R.id.tv_all_patients_time);
    tvSelectDoctor = (TextView) view.findViewById(R.id.tv_select_doctor);
    tvSelectDoctorType = (TextView) view.findViewById(R.id.tv_select_doctor_type);

    mMyPatients = (LinearLayout) view.findViewById(R.id.ll_my_patients);
    mAllPatients = (LinearLayout) view.findViewById(R.id.ll_all_patients);
    mSelectDoctor = (LinearLayout) view.findViewById(R.id.ll_select_doctor);

    mMyPatients.setOnClickListener(this);
    mAllPatients.setOnClickListener(this);
    mSelectDoctor.setOnClickListener(this);
  }

  /**
   * Styling comes before notification, so the listener sees the new tab already highlighted.
   * Clicks on ids other than the three layouts are ignored.
   */
  @Override public void onClick(View v) {

    switch (v.getId()) {
      case R.id.ll_my_patients:
        setSelectedTab(TabsType.MY_PATIENTS);
        mTabsListener.onTabsSelected(TabsType.MY_PATIENTS);
        break;
      case R.id.ll_all_patients:
        setSelectedTab(TabsType.ALL_PATIENTS);
        mTabsListener.onTabsSelected(TabsType.ALL_PATIENTS);
        break;
      case R.id.ll_select_doctor:
        setSelectedTab(TabsType.SELECT_DOCTOR);
        mTabsListener.onTabsSelected(TabsType.SELECT_DOCTOR);
        break;
    }
  }

  public void setOnTabsListener(TabsListener listener) {
    mTabsListener = listener;
  }

  /**
   * Restyles the tabs without notifying the listener, so callers can restore a selection without
   * triggering onTabsSelected. Each case selects one tab and unselects the other two, which keeps
   * exactly one tab highlighted.
   */
  public void setSelectedTab(TabsType type) {

    switch (type) {

      case MY_PATIENTS:

        setSelectionColor(TabsType.MY_PATIENTS);
        setUnSelectedTab(TabsType.ALL_PATIENTS);
        setUnSelectedTab(TabsType.SELECT_DOCTOR);
        break;
      case ALL_PATIENTS:

        setSelectionColor(TabsType.ALL_PATIENTS);
        setUnSelectedTab(TabsType.MY_PATIENTS);
        setUnSelectedTab(TabsType.SELECT_DOCTOR);
        break;
      case SELECT_DOCTOR:

        setSelectionColor(TabsType.SELECT_DOCTOR);
        setUnSelectedTab(TabsType.ALL_PATIENTS);
        setUnSelectedTab(TabsType.MY_PATIENTS);
        break;
    }
  }

  /**
   * Applies the selected background to the tab layout and the selected color to both of its text
   * views.
   */
  private void setSelectionColor(TabsType type) {

    switch (type) {
      case MY_PATIENTS:
        mMyPatients.setBackgroundResource(R.drawable.bg_tab_selected);
        tvMypatients.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_selected_text_color));
        tvMypatientsTime.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_selected_text_color));
        break;
      case ALL_PATIENTS:
        mAllPatients.setBackgroundResource(R.drawable.bg_tab_selected);
        tvAllPatients.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_selected_text_color));
        tvAllPatientsTime.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_selected_text_color));
        break;
      case SELECT_DOCTOR:
        mSelectDoctor.setBackgroundResource(R.drawable.bg_tab_selected);
        tvSelectDoctor.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_selected_text_color));
        tvSelectDoctorType.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_selected_text_color));
        break;
    }
  }

  /**
   * Public, so calling it directly can leave no tab highlighted, unlike setSelectedTab.
   */
  public void setUnSelectedTab(TabsType type) {

    switch (type) {
      case MY_PATIENTS:
        mMyPatients.setBackgroundResource(R.drawable.bg_tab_unselected);
        tvMypatients.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_unselected_text_color));
        tvMypatientsTime.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_unselected_text_color));
        break;
      case ALL_PATIENTS:
        mAllPatients.setBackgroundResource(R.drawable.bg_tab_unselected);
        tvAllPatients.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_unselected_text_color));
        tvAllPatientsTime.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_unselected_text_color));
        break;
      case SELECT_DOCTOR:
        mSelectDoctor.setBackgroundResource(R.drawable.bg_tab_unselected);
        tvSelectDoctor.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_unselected_text_color));
        tvSelectDoctorType.setTextColor(
            mContext.getResources().getColor(R.color.tab_button_unselected_text_color));
        break;
    }
  }

  /**
   * Writes the time text into the tab's second text view; for SELECT_DOCTOR this is the view that
   * receives the doctor-type color.
   */
  public void changeInterValTime(TabsType type, String time) {

    switch (type) {
      case MY_PATIENTS:
        tvMypatientsTime.setText(time);
        break;
      case ALL_PATIENTS:
        tvAllPatientsTime.setText(time);
        break;
      case SELECT_DOCTOR:
        tvSelectDoctorType.setText(time);
        break;
    }
  }

  /**
   * Implemented by the owner to react after the tapped tab has been restyled.
   */
  public interface TabsListener {
    void onTabsSelected(TabsType type);
  }

  /**
   * Package-private and separate from PreferencesDialogFragment.TabsType, which is the type
   * DashboardFragment switches on.
   */
  enum TabsType {
    MY_PATIENTS,
    ALL_PATIENTS,
    SELECT_DOCTOR
  }

  private boolean isLowerVersion() {
    if (Build.VERSION.SDK_INT < 16) {
      return true;
    }

    return false;
  }
}
