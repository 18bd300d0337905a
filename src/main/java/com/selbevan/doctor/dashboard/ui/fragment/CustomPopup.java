/*
 * Shows a popup of checkboxes that lets the user pick which dashboard sections a CustomFilterModel
 * turns on. initPopupWindow must run first. It inflates the layout, builds the PopupWindow, reads
 * the user's module and restriction flags, copies the model's flags into the checkboxes and
 * registers listeners; showPopUp then displays it. All taps go through onClick: cancel closes the
 * popup, submit writes the checkbox states back into the same model object and passes it to the
 * registered PopupListener, and select-all drives the other boxes while the other boxes drive
 * select-all.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.prineVio.ichframework.db.UserPreference;
import com.selbevan.doctor.dashboard.model.CustomFilterModel;
import com.selbevan.doctor.dashboard.model.GraphModel;
import com.selbevan.hcp.connect.R;

/**
 * Serves as its own listener for the buttons and the filter checkboxes, so the popup's selection
 * logic lives in onClick.
 */
public class CustomPopup implements View.OnClickListener, CheckBox.OnCheckedChangeListener {


    private Context mContext;
    private PopupWindow popup;
    private View layout;
    private PopupListener mPopupListener;
    /**
     * These are null until initPopupWindow looks them up in the inflated layout.
     */
    private CheckBox cb_alerts, cb_graph_labs, cb_graph_vitals, cb_graph_healthTracker, cb_upcomingVisit, cb_rRisk, cb_discharge, cb_mail, cb_age, cb_selectAll, cb_patientName, cb_doctorName, cb_carePlan;
    /**
     * Kept by reference: submit edits this same instance in place and then hands it to the
     * listener.
     */
    private CustomFilterModel customFilterModel;
    private Button btnSubmit;
    /**
     * Set once in initPopupWindow from the stored user data; they decide which options are hidden
     * and forced on.
     */
    private boolean isMessageEnable;
    private boolean isRestrictedUser;


    /**
     * Only stores the context; the popup and its views exist only after initPopupWindow.
     */
    CustomPopup(Context context) {
        mContext = context;
    }


    /**
     * The model's flags seed the checkboxes, and most of this method reads the model without a
     * null check.
     */
    public void initPopupWindow(CustomFilterModel customFilterModel, Point point) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.popup_customize_dashboard, null);
        popup = new PopupWindow(mContext);
        popup.setContentView(layout);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // Measures the content with no size limits before the window is shown.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The mail option is offered only when the inbox module is enabled.
        if (UserPreference.getUserData(mContext).isModuleEnabled("inbox")) {
            isMessageEnable = true;
        }

        if (UserPreference.getUserData(mContext).isRestrictedUser()) {
            isRestrictedUser = true;
        }
        this.customFilterModel = customFilterModel;
        btnSubmit = layout.findViewById(R.id.btn_submit);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);


        cb_selectAll = layout.findViewById(R.id.cb_select_all);
        cb_patientName = layout.findViewById(R.id.cb_patient_name);
        cb_doctorName = layout.findViewById(R.id.cb_doctor_name);
        cb_age = layout.findViewById(R.id.cb_age);
        cb_alerts = layout.findViewById(R.id.cb_alerts);
        cb_mail = layout.findViewById(R.id.cb_mail);
        cb_carePlan = layout.findViewById(R.id.cb_careplan);
        cb_graph_vitals = layout.findViewById(R.id.cb_graph_vitals);
        cb_graph_healthTracker = layout.findViewById(R.id.cb_graph_healthTracker);
        cb_graph_labs = layout.findViewById(R.id.cb_graph_labs);
        cb_discharge = layout.findViewById(R.id.cb_discharge);
        cb_rRisk = layout.findViewById(R.id.cb_readmit_risk);
        cb_upcomingVisit = layout.findViewById(R.id.cb_upcoming_visit);

        // Select-all starts checked only when all of the listed flags are true and graphs exist.
        // Care plan is not among them, so select-all can start checked while care plan is off.
        // With a null graphs object it starts unchecked.
        if (customFilterModel != null && customFilterModel.isMailSelect() && customFilterModel.isUpcomingVist() && customFilterModel.isAgeSelect() && customFilterModel.isReadmitRisk() && customFilterModel.isDischarge() && customFilterModel.isAlertsSelect() && customFilterModel.isDoctorName() && customFilterModel.isUpcomingVist() && customFilterModel.getGraphs() != null && customFilterModel.getGraphs().isHealthTrackersSelected() && customFilterModel.getGraphs().isLabsSelected() && customFilterModel.getGraphs().isVitalsSelected()) {
            cb_selectAll.setChecked(true);
        }
        // Select-all gets only a click listener, and setChecked calls from code do not trigger
        // click listeners, so the loops in onClick cannot call themselves again.
        cb_selectAll.setOnClickListener(this);
        if (!isRestrictedUser) {
            cb_age.setChecked(customFilterModel.isAgeSelect());
            cb_age.setOnClickListener(this);
            cb_age.setOnCheckedChangeListener(this);
        } else {
            cb_age.setVisibility(View.GONE);
            cb_age.setChecked(true);
        }

        cb_alerts.setChecked(customFilterModel.isAlertsSelect());
        cb_alerts.setOnClickListener(this);
        cb_alerts.setOnCheckedChangeListener(this);

        cb_doctorName.setChecked(customFilterModel.isDoctorName());
        cb_doctorName.setOnClickListener(this);
        cb_doctorName.setOnCheckedChangeListener(this);


        // Mail is shown only for a user who is not restricted and has the inbox module. Otherwise
        // it is hidden and forced on, as with age.
        if (!isRestrictedUser) {
            if (isMessageEnable) {
                cb_mail.setChecked(customFilterModel.isMailSelect());
                cb_mail.setOnClickListener(this);
                cb_mail.setOnCheckedChangeListener(this);
            } else {
                cb_mail.setVisibility(View.GONE);
                cb_mail.setChecked(true);
            }

        } else {
            cb_mail.setVisibility(View.GONE);
            cb_mail.setChecked(true);
        }

        cb_discharge.setChecked(customFilterModel.isDischarge());
        cb_discharge.setOnClickListener(this);
        cb_discharge.setOnCheckedChangeListener(this);


        cb_rRisk.setChecked(customFilterModel.isReadmitRisk());
        cb_rRisk.setOnClickListener(this);
        cb_rRisk.setOnCheckedChangeListener(this);

        cb_upcomingVisit.setChecked(customFilterModel.isUpcomingVist());
        cb_upcomingVisit.setOnClickListener(this);
        cb_upcomingVisit.setOnCheckedChangeListener(this);

        cb_carePlan.setChecked(customFilterModel.isCarePlanSelected());
        cb_carePlan.setOnClickListener(this);
        cb_carePlan.setOnCheckedChangeListener(this);

        GraphModel graphModel = customFilterModel.getGraphs();
        // Without a graph model the three graph boxes are hidden and keep whatever state the
        // layout gives them.
        if (graphModel != null) {
            cb_graph_vitals.setChecked(graphModel.isVitalsSelected());
            cb_graph_healthTracker.setChecked(graphModel.isHealthTrackersSelected());
            cb_graph_labs.setChecked(graphModel.isLabsSelected());
        } else {
            cb_graph_vitals.setVisibility(View.GONE);
            cb_graph_healthTracker.setVisibility(View.GONE);
            cb_graph_labs.setVisibility(View.GONE);
        }

        // Listeners are attached even when the graph boxes are hidden.
        cb_graph_vitals.setOnClickListener(this);
        cb_graph_vitals.setOnCheckedChangeListener(this);

        cb_graph_healthTracker.setOnClickListener(this);
        cb_graph_healthTracker.setOnCheckedChangeListener(this);

        cb_graph_labs.setOnClickListener(this);
        cb_graph_labs.setOnCheckedChangeListener(this);

        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Buttons and checkboxes are told apart by view id.
        switch (v.getId()) {

            case R.id.btn_cancel:
                popup.dismiss();
                break;

            case R.id.btn_submit:

                ColorDrawable drawable = (ColorDrawable) btnSubmit.getBackground();

                // Dismissing first is fine because the checkbox views keep their state after the
                // window closes.
                popup.dismiss();
                // Copies the UI state back into the shared model; patient name is not part of what
                // is saved.
                customFilterModel.setIsAllSelect(cb_selectAll.isChecked());
                customFilterModel.setIsDoctorName(cb_doctorName.isChecked());
                customFilterModel.setIsAgeSelect(cb_age.isChecked());
                customFilterModel.setIsMailSelect(cb_mail.isChecked());
                customFilterModel.setIsAlertsSelect(cb_alerts.isChecked());
                customFilterModel.setIsDischarge(cb_discharge.isChecked());
                customFilterModel.setIsReadmitRisk(cb_rRisk.isChecked());
                customFilterModel.setIsUpcomingVist(cb_upcomingVisit.isChecked());
                customFilterModel.setCarePlanSelected(cb_carePlan.isChecked());

                GraphModel graphModel = customFilterModel.getGraphs();
                // Graph flags are written only when the model has a graph object; otherwise none
                // are created.
                if (graphModel != null) {

                    graphModel.setHealthTrackersSelected(cb_graph_healthTracker.isChecked());
                    graphModel.setLabsSelected(cb_graph_labs.isChecked());
                    graphModel.setVitalsSelected(cb_graph_vitals.isChecked());
                    customFilterModel.setGraphs(graphModel);
                }
                // setOnPopupListener must have been called before the user can submit.
                mPopupListener.popupButtonClick(customFilterModel);
                break;

            // Checking select-all turns every option on, including hidden ones. Unchecking it
            // skips age and mail while they are hidden, so those stay on; doctor name is not
            // cleared here.
            case R.id.cb_select_all:
                if (cb_selectAll.isChecked()) {
                    cb_age.setChecked(true);
                    cb_alerts.setChecked(true);
                    cb_mail.setChecked(true);
                    cb_discharge.setChecked(true);
                    cb_rRisk.setChecked(true);
                    cb_upcomingVisit.setChecked(true);
                    cb_graph_labs.setChecked(true);
                    cb_graph_healthTracker.setChecked(true);
                    cb_graph_vitals.setChecked(true);
                    cb_carePlan.setChecked(true);
                    cb_selectAll.setChecked(true);
                    cb_doctorName.setChecked(true);
                } else {
                    // Hidden options stay checked for restricted users
                    if (!isRestrictedUser) {
                        cb_age.setChecked(false);
                    }
                    cb_alerts.setChecked(false);
                    if (!isRestrictedUser) {
                        if (isMessageEnable) {
                            cb_mail.setChecked(false);
                        }

                    }
                    cb_discharge.setChecked(false);
                    cb_rRisk.setChecked(false);
                    cb_upcomingVisit.setChecked(false);
                    cb_graph_labs.setChecked(false);
                    cb_graph_healthTracker.setChecked(false);
                    cb_graph_vitals.setChecked(false);
                    cb_carePlan.setChecked(false);

                }
                break;

            // Any other checkbox tap recomputes select-all. For example, with everything on,
            // unticking alerts makes isAllSelected false and clears select-all, and re-ticking it
            // sets select-all again.
            default:
                if (isAllSelected()) {
                    cb_selectAll.setChecked(true);
                } else {
                    cb_selectAll.setChecked(false);
                }
                break;


        }

    }

    /**
     * True only when all eleven option boxes are checked. Select-all and patient name are not
     * considered, and a hidden forced-on box counts as checked.
     */
    private boolean isAllSelected() {
        if (cb_doctorName.isChecked() && cb_age.isChecked() && cb_mail.isChecked() && cb_discharge.isChecked() && cb_upcomingVisit.isChecked() && cb_rRisk.isChecked() && cb_alerts.isChecked() && cb_carePlan.isChecked() && cb_graph_vitals.isChecked() && cb_graph_healthTracker.isChecked() && cb_graph_labs.isChecked()) {
            return true;
        }
        return false;
    }

    public void showPopUp(Point point) {
        // With Gravity.RIGHT the x offset is measured from the window's right edge. A point of
        // (1000, 200) places the popup 650 px from the right and 250 px from the top.
        popup.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, point.x - 350, point.y + 50);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Selection state is handled in onClick
    }

    /**
     * Must be registered before submit, since the submit branch calls the listener with no null
     * check.
     */
    public void setOnPopupListener(PopupListener popupListener) {
        this.mPopupListener = popupListener;
    }

    /**
     * Called once per submit with the updated model; cancel does not call it.
     */
    public interface PopupListener {
        void popupButtonClick(CustomFilterModel customFilterModel);
    }


}
