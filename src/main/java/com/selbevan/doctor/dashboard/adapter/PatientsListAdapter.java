/*
 * Turns a list of PatientInfo records into dashboard rows for a RecyclerView. It inflates a tablet
 * or phone layout based on the IS_TABLET resource, then binds each row's avatar, star and CCM
 * flags, and its message, task, alert, appointment and graph indicators. Which columns are visible
 * follows the current CustomFilterModel, and updateCustomizedDashBoardList swaps that model in and
 * then rebinds every row. Row taps go through ItemHolder.onClick and the show* helpers, which open
 * a CustomizeDialogFragment popup on tablets or start an activity on phones. Methods fed with
 * socket messages and alerts change the shown PatientInfo objects in place, while origionalList
 * keeps the unfiltered set used by the star and CCM filters.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.PieChartView;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.calendar.model.CalendarEventModel;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.prineVio.ichframework.socket.SocketAlert;
import com.prineVio.ichframework.socket.SocketMsg;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.dashboard.DashboardVitalGraphActivity;
import com.selbevan.doctor.dashboard.VitalGraphFragment;
import com.selbevan.doctor.dashboard.callback.PatientListCallback;
import com.selbevan.doctor.dashboard.model.CustomFilterModel;
import com.selbevan.doctor.dashboard.model.DashBoardTaskModel;
import com.selbevan.doctor.dashboard.model.DashboardMessages;
import com.selbevan.doctor.dashboard.model.GraphModel;
import com.selbevan.doctor.dashboard.model.PatientInfo;
import com.selbevan.doctor.dashboard.popup.BaseDashboardPopupFragment;
import com.selbevan.doctor.dashboard.popup.DashBoardHealthTrackerFragment;
import com.selbevan.doctor.dashboard.popup.DashBoardTasksFragment;
import com.selbevan.doctor.dashboard.popup.DashboardAlertActivity;
import com.selbevan.doctor.dashboard.popup.DashboardAlertFragment;
import com.selbevan.doctor.dashboard.popup.DashboardCalandarFragment;
import com.selbevan.doctor.dashboard.popup.DashboardGraphActivity;
import com.selbevan.doctor.dashboard.popup.DashboardGraphPopup;
import com.selbevan.doctor.dashboard.popup.DashboardMsgFragment;
import com.selbevan.doctor.dashboard.popup.DashboardTasksActivity;
import com.selbevan.doctor.dashboard.utils.CircularImage;
import com.selbevan.doctor.profile.model.AlertModel;
import com.selbevan.doctor.profile.model.SeverityDetail;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class PatientsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list currently on screen, where each index is an adapter position. The constructors keep
     * the caller's list object itself, so updateList, refreshList, removeItem and addItem also
     * change the caller's list. shortByCCMFlag, shortByStarFlag and applyFilter replace this
     * reference with another list.
     */
    private ArrayList<PatientInfo> patientsInfoList;
    /**
     * A separate list holding the same PatientInfo objects as the initial data, so a change made
     * to a patient object shows up in both lists. shortByCCMFlag and shortByStarFlag rebuild the
     * shown list from it. addingNewPatients appends to it, and updateList, refreshList and
     * applyFilter leave it unchanged.
     */
    private ArrayList<PatientInfo> origionalList = new ArrayList<>();
    private PatientListCallback mPatientListCallback;
    private Context context;
    private UserModel model;
    /**
     * Starts as an empty filter model and is replaced by the three-argument constructor or by
     * updateCustomizedDashBoardList; every bind reads its flags to decide which columns to show.
     */
    private CustomFilterModel mCustomFilterModel = new CustomFilterModel();
    private int prevCount;

    /**
     * Reads the signed-in user's data from UserPreference and copies the references of the initial
     * patients into origionalList, which gives the star and CCM filters their full set.
     */
    public PatientsListAdapter(ArrayList<PatientInfo> patientsInfoList, Context context) {
        this.patientsInfoList = patientsInfoList;
        this.context = context;
        this.model = UserPreference.getUserData(context);
        origionalList.addAll(patientsInfoList);
    }

    /**
     * Same as the two-argument constructor, except that the caller supplies the filter model that
     * decides which columns each row shows from the first bind.
     */
    public PatientsListAdapter(ArrayList<PatientInfo> patientsInfoList, Context context, CustomFilterModel customFilterModel) {
        this.patientsInfoList = patientsInfoList;
        this.context = context;
        this.mCustomFilterModel = customFilterModel;
        origionalList.addAll(patientsInfoList);
    }
    /**
     * Only tells RecyclerView that a row was removed; the caller must already have taken that
     * patient out of the list this adapter holds, or the row count and the data will disagree.
     */
    public void delete(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Tablet and phone layouts are chosen by the same IS_TABLET flag that ItemHolder uses, so each
     * layout must contain every view id that ItemHolder looks up for that device type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (context.getResources().getBoolean(R.bool.IS_TABLET)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_patient_list_new, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_list_new, parent, false);
        }
        return new ItemHolder(view);
    }


    /**
     * Binds the avatar first, then the device-specific columns, then the message badge and the two
     * flags. The steps for restricted users and the inbox module run after loadTabletView, so they
     * override the visibility that the filter model set for the mail and age columns.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The image is loaded only for a non-blank URL; otherwise the default avatar is shown.
        if (patientsInfoList.get(position).getImageURL() != null && !patientsInfoList.get(position).getImageURL().trim().equalsIgnoreCase("")) {
            Utils.urlLoadImage(DoctorApplication.imageLoader, itemHolder.patientImage, patientsInfoList.get(position).getImageURL());
        } else {
            Utils.setDefaultProfilePic(context, itemHolder.patientImage);
        }

        // Phone rows get the reduced column set from loadMobileView; tablet rows get the full set
        // from loadTabletView, followed by the role-based hiding below.
        if (!context.getResources().getBoolean(R.bool.IS_TABLET)) {
            loadMobileView(itemHolder, position);
        } else {
            loadTabletView(itemHolder, position);
            // Restricted users never see mail or age on tablets. Other users lose the mail column
            // only when the inbox module is turned off.
            UserModel user = UserPreference.getUserData(context);
            if (!user.isRestrictedUser()) {
                if (!UserPreference.getUserData(context).isModuleEnabled("inbox")) {
                    itemHolder.ll_mail_container.setVisibility(View.GONE);
                }
            } else {
                itemHolder.ll_mail_container.setVisibility(View.GONE);
                itemHolder.tv_age.setVisibility(View.GONE);
            }
        }

        // With the inbox module on, the badge is always bound as active, and getMsgBadge then
        // decides whether it shows a count and takes taps.
        if (UserPreference.getUserData(context).isModuleEnabled("inbox")) {
            enableDisableMsg(itemHolder.rl_message, true, patientsInfoList.get(position));
        } else {
            itemHolder.rl_message.setVisibility(View.GONE);
        }

        // The star icon swaps its image, while the CCM icon stays INVISIBLE rather than GONE, so
        // it keeps its space and the row layout does not shift between patients.
        boolean isPatientStared = patientsInfoList.get(position).isPatientFlagged();
        boolean isCCMFlagged = patientsInfoList.get(position).isCcmEligible();
        if (isPatientStared) {
            itemHolder.imgStarFlag.setImageResource(R.drawable.icon_star_selected);
        } else {
            itemHolder.imgStarFlag.setImageResource(R.drawable.icon_star_unselected);
        }
        if (isCCMFlagged) {
            itemHolder.imgCCMFlag.setVisibility(View.VISIBLE);
        } else {
            itemHolder.imgCCMFlag.setVisibility(View.INVISIBLE);
        }

        // The star's click handler reads this tag to find the patient, so the tag must be
        // refreshed on every bind; it holds the position as of this bind.
        itemHolder.imgStarFlag.setTag(position);
    }

    /**
     * An active tracker is tinted with s4_color and enabled; the inactive branch only changes the
     * tint.
     */
    private void enableDisableHealthTracker(ImageView imgViewHt, boolean isActive) {
        if (isActive) {
            imgViewHt.setColorFilter(ContextCompat.getColor(context, R.color.s4_color));
            setMsgNavigationEnable(imgViewHt, true);
        } else {
            imgViewHt.setColorFilter(ContextCompat.getColor(context, R.color.svg_icon_disable));
            imgViewHt.setColorFilter(ContextCompat.getColor(context, R.color.black_66));
        }
    }

    /**
     * A null task list only disables the column and leaves the icon and count from an earlier bind
     * of this holder. A list with N tasks shows "N", tinted red when isAnyTaskPending is true and
     * dark gray otherwise. For example, 3 tasks with one pending shows "3" in red. An empty list
     * hides the count, applies the disabled tint and disables the column.
     */
    private void bindTaskColumn(RelativeLayout rl_tasks, PatientInfo pInfo) {
        TextView tv_taskCount = rl_tasks.findViewById(R.id.tv_count);
        ImageView iv_badge = rl_tasks.findViewById(R.id.iv_badge);
        ArrayList<DashBoardTaskModel> tasks = pInfo.getTasks();
        if (tasks != null) {
            int count = tasks.size();
            iv_badge.setImageDrawable(getDrawable(R.drawable.ic_dashboard_task));
            if (count > 0) {
                tv_taskCount.setVisibility(View.VISIBLE);
                tv_taskCount.setText(String.valueOf(count));
                // The red tint marks a patient with at least one pending task; if all tasks are
                // done, the gray tint is used.
                if (!pInfo.isAnyTaskPending()) {
                    iv_badge.setColorFilter(ContextCompat.getColor(context, R.color.task_dark_gray_svg));
                } else {
                    iv_badge.setColorFilter(ContextCompat.getColor(context, R.color.task_red_svg));
                }
                setMsgNavigationEnable(rl_tasks, true);
            } else {
                tv_taskCount.setVisibility(View.INVISIBLE);
                iv_badge.setColorFilter(ContextCompat.getColor(context, R.color.task_disable_svg));
                setMsgNavigationEnable(rl_tasks, false);
            }
        } else {
            setMsgNavigationEnable(rl_tasks, false);
        }
    }

    /**
     * The count comes from the BadgeHelper through getMsgBadge, not from the patient's own mail
     * field. A count of 2 shows "2", applies the enabled tint and lets taps open the message
     * popup. A count of 0 hides the number and disables the view, so ItemHolder.onClick never sees
     * a tap on it.
     */
    private void enableDisableMsg(RelativeLayout rl_message, boolean isActive, PatientInfo patientInfo) {
        TextView tv_msgCount = rl_message.findViewById(R.id.tv_count);
        ImageView iv_badge = rl_message.findViewById(R.id.iv_badge);
        if (isActive) {
            int msgCount = getMsgBadge(patientInfo);
            if (msgCount > 0) {
                tv_msgCount.setVisibility(View.VISIBLE);
                tv_msgCount.setText(String.valueOf(msgCount));
                iv_badge.setColorFilter(ContextCompat.getColor(context, R.color.svg_msg_enable));
                setMsgNavigationEnable(rl_message, true);
            } else {
                tv_msgCount.setVisibility(View.INVISIBLE);
                setMsgNavigationEnable(rl_message, false);
                iv_badge.setColorFilter(ContextCompat.getColor(context, R.color.svg_msg_disable));
            }
        } else {
            iv_badge.setImageDrawable(getDrawable(R.drawable.icon_message_disable));
            tv_msgCount.setVisibility(View.INVISIBLE);
            setMsgNavigationEnable(rl_message, false);
        }
    }

    /**
     * Phone rows have no age, discharge, readmit or calendar views (those holder fields stay
     * null), so only tasks, alerts, mail, names, the graph button and the inactive marker are
     * bound here.
     */
    private void loadMobileView(ItemHolder itemHolder, int position) {
        PatientInfo pInfo = patientsInfoList.get(position);
        if (pInfo != null) {
            // Each phone column shows only when its filter flag is set. For example, with alerts
            // on and care plan off, the pie chart column shows and the tasks column is GONE.
            itemHolder.ll_tasks_container.setVisibility(mCustomFilterModel.isCarePlanSelected() ? View.VISIBLE : View.GONE);
            itemHolder.ll_alert_container.setVisibility(mCustomFilterModel.isAlertsSelect() ? View.VISIBLE : View.GONE);

            UserModel user = UserPreference.getUserData(context);
            // For restricted users the mail container keeps whatever visibility the phone layout
            // gives it.
            if (!user.isRestrictedUser()) {
                itemHolder.ll_mail_container.setVisibility(mCustomFilterModel.isMailSelect() ? View.VISIBLE : View.GONE);
            }

            if (pInfo.getName() != null) {
                itemHolder.tv_patient_name.setText(pInfo.getName());
            }
            if (pInfo.getDoctorName() != null) {
                itemHolder.tv_doctor_name.setText(pInfo.getDoctorName());
            }

            bindTaskColumn(itemHolder.rl_tasks, pInfo);

            // alerts data
            setAlertSeverityData(itemHolder, pInfo.getAlert(), pInfo.getId());
            setGraphEnableDisable(itemHolder, position);
            setPatientInActive(itemHolder, pInfo.isActive());
        }
    }

    /**
     * Used for message, task, appointment and tracker views alike. A disabled view does not
     * deliver its click, so this is what stops ItemHolder.onClick from opening an empty popup.
     */
    private void setMsgNavigationEnable(View view, boolean isActive) {
        view.setEnabled(isActive);
    }

    /**
     * Builds four counts and four colors in S1, S2, S3, S4 order, so the pie chart pairs each
     * count with the color at the same index. Whether the chart and its number finally stay
     * visible is then decided by setAlertBadgeCount, using the socket count for the patient.
     */
    private void setAlertSeverityData(ItemHolder itemHolder, AlertModel alert, String patient_id) {
        // A null alert is handled like a missing severity detail. None of S1 to S4 inside a
        // non-null severity detail may be null.
        // Each color string must be accepted by Color.parseColor, which throws
        // IllegalArgumentException otherwise.
        SeverityDetail severityDetail = alert != null ? alert.getSeverityDetail() : null;
        if (severityDetail != null) {
            itemHolder.severityView.setVisibility(View.VISIBLE);
            itemHolder.tv_alert_count.setVisibility(View.VISIBLE);
            // For example, counts 1, 0, 2, 0 with four colors draw a chart with two non-empty
            // slices, each in the color of its severity.
            ArrayList<Integer> severityitems = new ArrayList<Integer>();
            severityitems.add(severityDetail.getS1().getCount());
            severityitems.add(severityDetail.getS2().getCount());
            severityitems.add(severityDetail.getS3().getCount());
            severityitems.add(severityDetail.getS4().getCount());

            ArrayList<Integer> severityColors = new ArrayList<Integer>();
            severityColors.add(Color.parseColor(severityDetail.getS1().getColor()));
            severityColors.add(Color.parseColor(severityDetail.getS2().getColor()));
            severityColors.add(Color.parseColor(severityDetail.getS3().getColor()));
            severityColors.add(Color.parseColor(severityDetail.getS4().getColor()));
            itemHolder.severityView.setData(severityitems, severityColors);
            // This step can hide the chart again right after it was shown, when the socket helper
            // reports no alerts for this patient.
            setAlertBadgeCount(itemHolder.tv_alert_count, itemHolder.severityView, alert.getCount(), patient_id);
        } else {
            itemHolder.severityView.setVisibility(View.GONE);
            itemHolder.severityView.setEnabled(false);
            itemHolder.tv_alert_count.setVisibility(View.GONE);
        }
    }

    /**
     * The number shown is the BadgeHelper count for the patient id. A count of 2 shows "2" and
     * enables the chart so that a tap opens the alert popup. A count of 0 clears and hides both
     * views and disables the chart.
     */
    private void setAlertBadgeCount(TextView tv_alert, View pieChart, int count, String patientId) {
        BadgeHelper mBadgeHelper = BadgeHelper.newInstance();
        // BadgeHelper.newInstance() is called on every bind, and the result is logged each time.
        int socketBadgeCount = mBadgeHelper.getAlertCount(patientId);
        LogUtils.LOGE("MD_SOCKET", "Alert Badge Socket count :: " + socketBadgeCount);
        if (socketBadgeCount > 0) {
            pieChart.setVisibility(View.VISIBLE);
            tv_alert.setVisibility(View.VISIBLE);
            tv_alert.setText(String.valueOf(socketBadgeCount));
            pieChart.setEnabled(true);
        } else {
            tv_alert.setText("");
            tv_alert.setVisibility(View.GONE);
            pieChart.setEnabled(false);
            pieChart.setVisibility(View.GONE);
        }
    }

    /**
     * With "all" selected, every tablet column is shown except mail and age for restricted users.
     * Otherwise each column follows its own filter flag. Data binding then runs for any non-null
     * patient, whatever columns are visible.
     */
    private void loadTabletView(ItemHolder itemHolder, int position) {
        UserModel user = UserPreference.getUserData(context);
        boolean restrictedUser = user.isRestrictedUser();
        // The "all" flag takes precedence over every single-column flag in the filter model.
        boolean isAllSelected = mCustomFilterModel.isAllSelect();
        if (isAllSelected) {
            itemHolder.ll_mail_container.setVisibility(restrictedUser ? View.GONE : View.VISIBLE);
            itemHolder.tv_age.setVisibility(restrictedUser ? View.GONE : View.VISIBLE);
            itemHolder.ll_alert_container.setVisibility(View.VISIBLE);
            itemHolder.ll_alert_container_type.setVisibility(View.VISIBLE);
            itemHolder.ll_upcoming_visit_container.setVisibility(View.VISIBLE);
            itemHolder.ll_readmit_container.setVisibility(View.VISIBLE);
            itemHolder.ll_patient_info_container.setVisibility(View.VISIBLE);
            itemHolder.tv_discharge_from.setVisibility(View.VISIBLE);
            itemHolder.ll_tasks_container.setVisibility(View.VISIBLE);
            itemHolder.tv_doctor_name.setVisibility(View.VISIBLE);
        } else {

            // For restricted users, age and mail are left alone here and onBindViewHolder hides
            // them afterwards.
            if (!restrictedUser) {
                itemHolder.tv_age.setVisibility(mCustomFilterModel.isAgeSelect() ? View.VISIBLE : View.GONE);
                itemHolder.ll_mail_container.setVisibility(mCustomFilterModel.isMailSelect() ? View.VISIBLE : View.GONE);
            }

            itemHolder.ll_patient_info_container.setVisibility(mCustomFilterModel.ispatientNameSelect() ? View.VISIBLE : View.GONE);
            itemHolder.tv_discharge_from.setVisibility(mCustomFilterModel.isDischarge() ? View.VISIBLE : View.GONE);
            itemHolder.ll_readmit_container.setVisibility(mCustomFilterModel.isReadmitRisk() ? View.VISIBLE : View.GONE);
            itemHolder.ll_upcoming_visit_container.setVisibility(mCustomFilterModel.isUpcomingVist() ? View.VISIBLE : View.GONE);
            itemHolder.ll_alert_container.setVisibility(mCustomFilterModel.isAlertsSelect() ? View.VISIBLE : View.GONE);
            // A null graph model counts as no graph selected, so the graph-type column is hidden.
            boolean isGraphEnabled = mCustomFilterModel.getGraphs() != null ? mCustomFilterModel.getGraphs().isAnyOneSelected() : false;
            itemHolder.ll_alert_container_type.setVisibility(isGraphEnabled ? View.VISIBLE : View.GONE);
            itemHolder.ll_tasks_container.setVisibility(mCustomFilterModel.isCarePlanSelected() ? View.VISIBLE : View.GONE);
            itemHolder.tv_doctor_name.setVisibility(mCustomFilterModel.isDoctorName() ? View.VISIBLE : View.GONE);
        }

        // The appointment listener below captures this final reference, so a tap opens the events
        // of the patient bound here, even if the position moves later.
        final PatientInfo patientInfo = patientsInfoList.get(position);
        if (patientInfo != null) {
            TextView tv_calendarCount = itemHolder.ll_calender_container.findViewById(R.id.tv_count);
            ImageView iv_badge = itemHolder.ll_calender_container.findViewById(R.id.iv_badge);
            if (patientInfo.getName() != null) {
                itemHolder.tv_patient_name.setText(patientInfo.getName());
            }
            if (patientInfo.getDoctorName() != null) {
                itemHolder.tv_doctor_name.setText(patientInfo.getDoctorName());
            }

            // A null age keeps the text from an earlier bind of this holder; an empty age shows
            // "-".
            String ageStr = patientInfo.getAge();
            if (ageStr != null) {
                if (!ageStr.isEmpty()) {
                    itemHolder.tv_age.setText(ageStr);
                } else {
                    itemHolder.tv_age.setText("-");
                }
            }

            final boolean appointments = patientInfo.isAppointments();
            final int patientTotalAppointments = patientInfo.getAppointments();
            // A new listener replaces the old one on every bind. The tag stores the position as of
            // this bind.
            iv_badge.setTag(position);
            iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<CalendarEventModel> appointMents = patientInfo.getEvents();
                    // A null or empty events list makes the tap do nothing, even when the badge is
                    // enabled.
                    if (appointMents != null && appointMents.size() > 0) {
                        showDashboardCalendarPopup(appointMents);
                    }
                }
            });

            // This sets the badge's enabled state, so a patient without appointments cannot
            // trigger the listener above.
            setAppointmentData(iv_badge, tv_calendarCount, appointments, patientTotalAppointments);
            setDischargeDayStr(patientInfo.getDaysFromDischarge(), itemHolder.tv_discharge_from);
            setReAdmitRiskData(itemHolder, patientInfo.getReadmitRisk());
            setPatientInActive(itemHolder, patientInfo.isActive());

            // alerts data
            setAlertSeverityData(itemHolder, patientInfo.getAlert(), patientInfo.getId());
            // Vitals and labs tints are set before setGraphView decides which of the three graph
            // icons are visible at all.
            setVitalsAlertEnableDisable(itemHolder, position);
            setLabsAlertEnableDisable(itemHolder, position);
            bindTaskColumn(itemHolder.rl_tasks, patientInfo);
            setGraphView(itemHolder);
            boolean isHealthTrackerActive = patientInfo.isHealthTracker();
            enableDisableHealthTracker(itemHolder.imgViewHt, isHealthTrackerActive);
        }
    }

    /**
     * The view with id ms_inactive_layout is shown only for inactive patients and hidden for
     * active ones.
     */
    private void setPatientInActive(ItemHolder itemHolder, boolean isActive) {
        if (isActive) {
            itemHolder.viewActive.setVisibility(View.GONE);
        } else {
            itemHolder.viewActive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, "5" becomes "5" followed by the daysago_small string, while null, "" and "-"
     * all show "-".
     */
    private void setDischargeDayStr(String daysFromDischarge, TextView tv_discharge_from) {
        if (daysFromDischarge == null || daysFromDischarge.length() == 0 || daysFromDischarge.equalsIgnoreCase("-")) {
            tv_discharge_from.setText("-");
        } else {
            tv_discharge_from.setText(daysFromDischarge + context.getString(R.string.daysago_small));
        }
    }

    /**
     * The enabled state follows the appointments flag. When the flag is true, the count from
     * getAppointments is shown as is, so it can show "0"; when false, the count is hidden and the
     * icon gets the disabled tint.
     */
    private void setAppointmentData(ImageView ivAppointmentView, TextView tv_appointmentCount, boolean appointments, int totalAppointments) {
        setMsgNavigationEnable(ivAppointmentView, appointments);
        ivAppointmentView.setImageDrawable(getDrawable(R.drawable.ic_dashboard_calendar));

        if (appointments) {
            ivAppointmentView.setColorFilter(ContextCompat.getColor(context, R.color.black_66));
            tv_appointmentCount.setText(String.valueOf(totalAppointments));
            tv_appointmentCount.setVisibility(View.VISIBLE);
        } else {
            ivAppointmentView.setColorFilter(ContextCompat.getColor(context, R.color.svg_msg_disable));
            tv_appointmentCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matching ignores case, so "LOW", "High" and "med" get the low, high and medium background
     * colors and show the text unchanged. Any other string, such as "medium", hides the label but
     * keeps its space and its old text. Null clears the text and hides the label.
     */
    private void setReAdmitRiskData(ItemHolder itemHolder, String riskStr) {
        if (riskStr != null) {
            itemHolder.tv_readmit_risk.setVisibility(View.VISIBLE);
            if (riskStr.equalsIgnoreCase("low")) {
                itemHolder.tv_readmit_risk.setBackgroundColor(getColor(R.color.color_r_risk_low));
                itemHolder.tv_readmit_risk.setText(riskStr);
            } else if (riskStr.equalsIgnoreCase("High")) {
                itemHolder.tv_readmit_risk.setBackgroundColor(getColor(R.color.color_r_risk_high));
                itemHolder.tv_readmit_risk.setText(riskStr);
            } else if (riskStr.equalsIgnoreCase("med")) {
                itemHolder.tv_readmit_risk.setBackgroundColor(getColor(R.color.color_r_risk_medium));
                itemHolder.tv_readmit_risk.setText(riskStr);
            } else {
                itemHolder.tv_readmit_risk.setVisibility(View.INVISIBLE);
            }
        } else {
            itemHolder.tv_readmit_risk.setText("");
            itemHolder.tv_readmit_risk.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shorthand for loading a resource with this adapter's context, so tints and images follow the
     * activity's theme.
     */
    private Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    private int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * method used for setting the Graph params view
     * @param itemHolder reference of ItemHolder used to perform the operation over the particular view
     */
    private void setGraphView(PatientsListAdapter.ItemHolder itemHolder) {
        // A null graph model hides all three graph icons on the tablet row.
        GraphModel Graph = mCustomFilterModel.getGraphs();

        if (Graph != null) {
            itemHolder.iv_labs.setVisibility(Graph.isLabsSelected() ? View.VISIBLE : View.GONE);
            itemHolder.iv_vitals.setVisibility(Graph.isVitalsSelected() ? View.VISIBLE : View.GONE);
            itemHolder.imgViewHt.setVisibility(Graph.isHealthTrackersSelected() ? View.VISIBLE : View.GONE);
        } else {
            itemHolder.iv_labs.setVisibility(View.GONE);
            itemHolder.iv_vitals.setVisibility(View.GONE);
            itemHolder.imgViewHt.setVisibility(View.GONE);
        }
    }

    /**
     * method used for enable and disable the status of vitals graphs
     */
    private void setVitalsAlertEnableDisable(PatientsListAdapter.ItemHolder itemHolder, int position) {
        // SRC_ATOP tints only the icon's own pixels: s4_color when the patient has vital data,
        // svg_vitals otherwise. The tint does not disable the icon, so taps still open the vitals
        // graphs.
        PatientInfo pInfo = patientsInfoList.get(position);
        boolean isActive = pInfo.isVitalEnable();
        if (isActive) {
            itemHolder.iv_vitals.setColorFilter(ContextCompat.getColor(context, R.color.s4_color), PorterDuff.Mode.SRC_ATOP);

        } else {
            itemHolder.iv_vitals.setColorFilter(ContextCompat.getColor(context, R.color.svg_vitals), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * method used for enable and disable the status of labs graphs
     */
    private void setLabsAlertEnableDisable(PatientsListAdapter.ItemHolder itemHolder, int position) {
        PatientInfo pInfo = patientsInfoList.get(position);
        boolean isActive = pInfo.isLabEnable();
        if (isActive) {
            itemHolder.iv_labs.setColorFilter(ContextCompat.getColor(context, R.color.s4_color), PorterDuff.Mode.SRC_ATOP);

        } else {
            itemHolder.iv_labs.setColorFilter(ContextCompat.getColor(context, R.color.svg_vitals), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * method used for enable and disable the status of graphs status
     */
    private void setGraphEnableDisable(PatientsListAdapter.ItemHolder itemHolder, int position) {
        // Used only for phone rows, whose layout has ll_graph_container. The single graph button
        // shows when at least one graph type is selected and is tinted by whether the patient has
        // any graph data.
        PatientInfo pInfo = patientsInfoList.get(position);
        GraphModel Graph = mCustomFilterModel.getGraphs();

        if (Graph != null && Graph.isAnyOneSelected()) {
            itemHolder.ll_graph_container.setVisibility(View.VISIBLE);
            boolean isActive = pInfo.isAnyGraphEnable();
            if (isActive) {
                itemHolder.iv_graph.setColorFilter(ContextCompat.getColor(context, R.color.s4_color), PorterDuff.Mode.SRC_ATOP);

            } else {
                itemHolder.iv_graph.setColorFilter(ContextCompat.getColor(context, R.color.svg_vitals), PorterDuff.Mode.SRC_ATOP);
            }

        } else {
            itemHolder.ll_graph_container.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the filter model and rebinds every row, because the visibility of almost every
     * column depends on it.
     */
    public void updateCustomizedDashBoardList(CustomFilterModel mCustomFilterModel) {
        this.mCustomFilterModel = mCustomFilterModel;
        notifyDataSetChanged();
    }

    /**
     * The displayed list object is reused, so actualResultList must be a different object: clear()
     * runs before addAll and would otherwise empty both. origionalList is not updated, so a later
     * star or CCM filter still works from the older full set.
     */
    public void updateList(ArrayList<PatientInfo> actualResultList) {
        if (patientsInfoList != null && patientsInfoList.size() > 0) {
            patientsInfoList.clear();
            patientsInfoList.addAll(actualResultList);
            prevCount = 0;
        } else {
            // requireNonNull throws NullPointerException here when no list was ever supplied,
            // instead of failing later inside addAll.
            Objects.requireNonNull(patientsInfoList).addAll(actualResultList);
        }
        notifyDataSetChanged();
    }

    /**
     * A null response leaves the list and the screen as they are.
     */
    public void refreshList(ArrayList<PatientInfo> responseList) {
        if (responseList != null) {
            // Copying first makes it safe to pass the displayed list itself, which clear() would
            // otherwise empty before the addAll.
            ArrayList<PatientInfo> newList = new ArrayList<>(responseList);
            patientsInfoList.clear();
            patientsInfoList.addAll(newList);
            prevCount = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses a holder bound at one
     * position for another position. The same holder can still be rebound to a different patient
     * at that position after the list changes, so onBindViewHolder shows the default avatar when
     * there is no URL. onCreateViewHolder ignores the view type and only picks the layout by
     * device type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return patientsInfoList.size();
    }

    /**
     * Only the first patient with a matching id (ignoring case) is checked. Message counts come
     * from the BadgeHelper. An exception during the scan, such as a patient with a null id, is
     * logged and ends the check without a rebind. origionalList keeps the patient.
     */
    public void checkAndRemovePatient(String patient_id) {
        boolean isRemoved = false;
        try {
            for (PatientInfo info : patientsInfoList) {
                if (info.getId().equalsIgnoreCase(patient_id)) {
                    int msgCount = getMsgBadge(info);
                    int appointments = info.getAppointments();
                    // a patient with no alerts, unread messages or appointments is dropped from the list
                    if ((info.getAlert() == null || info.getAlert().getCount() <= 0) && msgCount == 0 && appointments == 0) {
                        patientsInfoList.remove(info);
                        isRemoved = true;
                        // Leaving the for-each right after remove() keeps the iterator from being
                        // advanced over a changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
            if (isRemoved) {
                LogUtils.LOGD("MD_SOCKET", "Patient is not  active, going to remove it.");
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a socket event can never crash the list.
            LogUtils.LOGE("MD_SOCKET", "checkAndRemovePatient() " + e.getMessage());
        }
    }

    /**
     * Rebinds every row, for example after a socket update has changed PatientInfo objects in
     * place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returns the patient's remaining message count once removeMsgs reports that it removed
     * something. It returns 0 when no patient matches or nothing was removed. The screen is not
     * refreshed here.
     */
    public int removePatientMsg(String patient_id, ArrayList<String> msgIds) {
        for (PatientInfo info : patientsInfoList) {
            if (info.getId().equalsIgnoreCase(patient_id) && info.removeMsgs(msgIds)) {
                return info.getMessages().getCount();
            }
        }
        return 0;
    }

    /**
     * Looks up its views once. Most views use this holder as their click listener, and a few get
     * their own. Fields for the other device type's layout stay null, so phone-only and
     * tablet-only fields must only be read on that device type.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgViewHt, iv_vitals, iv_labs, iv_graph;
        TextView tv_patient_name;
        TextView tv_doctor_name;
        RelativeLayout rl_message;
        RelativeLayout rl_tasks;
        RelativeLayout ll_calender_container;
        RelativeLayout rl_patient_info;
        PieChartView severityView;
        TextView tv_alert_count;
        CircularImage patientImage;
        LinearLayout ll_tasks_container, ll_mail_container, ll_alert_container;
        TextView tv_discharge_from;
        TextView tv_readmit_risk;
        TextView tv_age;
        TextView tv_sex;
        LinearLayout ll_patient_info_container;
        LinearLayout ll_alert_container_type;
        LinearLayout ll_upcoming_visit_container;
        LinearLayout ll_readmit_container;
        LinearLayout ll_graph_container;
        ImageView imgStarFlag;
        ImageView imgCCMFlag;
        private final View viewActive;

        /**
         * The IS_TABLET resource decides which fields are looked up, and it must agree with the
         * layout chosen in onCreateViewHolder, or findViewById returns null and setOnClickListener
         * throws.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            imgViewHt = itemView.findViewById(R.id.iv_ht);
            imgViewHt.setOnClickListener(this);

            iv_vitals = itemView.findViewById(R.id.iv_vitals);
            iv_vitals.setOnClickListener(this);

            iv_labs = itemView.findViewById(R.id.iv_labs);
            iv_labs.setOnClickListener(this);
            iv_graph = itemView.findViewById(R.id.iv_graph);
            iv_graph.setOnClickListener(this);

            tv_patient_name = itemView.findViewById(R.id.tv_patient_name);
            tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
            rl_message = itemView.findViewById(R.id.rl_mail);
            rl_message.setOnClickListener(this);
            rl_tasks = itemView.findViewById(R.id.rl_tasks);
            rl_tasks.setOnClickListener(this);
            ll_calender_container = itemView.findViewById(R.id.ll_calender_container);
            // The calendar container exists only in the tablet layout, hence the null check.
            if (ll_calender_container != null) {
                ll_calender_container.setOnClickListener(this);
            }

            // patient_info_container is looked up only in the phone layout.
            if (!context.getResources().getBoolean(R.bool.IS_TABLET)) {
                rl_patient_info = itemView.findViewById(R.id.patient_info_container);
            }

            severityView = itemView.findViewById(R.id.pie_chart);
            severityView.setOnClickListener(this);
            tv_alert_count = itemView.findViewById(R.id.tv_alert_count);
            patientImage = itemView.findViewById(R.id.iv_patient);
            ll_tasks_container = itemView.findViewById(R.id.tasks_container);
            ll_tasks_container.setOnClickListener(this);
            ll_mail_container = itemView.findViewById(R.id.ll_mail_container);
            ll_alert_container = itemView.findViewById(R.id.alert_container_p);

            // Discharge, readmit, age, sex and the visit containers exist only in the tablet
            // layout.
            if (context.getResources().getBoolean(R.bool.IS_TABLET)) {
                tv_discharge_from = itemView.findViewById(R.id.tv_discharge_from);
                tv_discharge_from.setOnClickListener(this);
                tv_readmit_risk = itemView.findViewById(R.id.tv_readmit_risk);
                tv_readmit_risk.setOnClickListener(this);
                tv_age = itemView.findViewById(R.id.tv_patient_age);
                tv_sex = itemView.findViewById(R.id.tv_patient_sex);
                ll_patient_info_container = itemView.findViewById(R.id.ll_patient_info_container);
                ll_alert_container_type = itemView.findViewById(R.id.ll_alert_container_type);
                ll_upcoming_visit_container = itemView.findViewById(R.id.ll_upcoming_visit_container);
                ll_upcoming_visit_container.setOnClickListener(this);
                ll_readmit_container = itemView.findViewById(R.id.readmit_container);
            } else {
                ll_graph_container = itemView.findViewById(R.id.ll_graph_container);
                // On phones, a tap on the doctor name reports the patient through the callback,
                // like a tap on the patient name.
                tv_doctor_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPatientListCallback != null) {
                            // The view's tag tells the callback what was tapped: true for the
                            // avatar, false for the name, doctor and info taps.
                            v.setTag(false);
                            mPatientListCallback.patientItemOnClick(v, patientsInfoList.get(getAdapterPosition()));
                        }
                    }
                });
            }

            imgStarFlag = itemView.findViewById(R.id.icon_star_selected);
            imgCCMFlag = itemView.findViewById(R.id.icon_ccm_flag);
            // The star uses the position tag from the last bind rather than getAdapterPosition,
            // and sendFlagUpdateRequest then toggles the patient at that index.
            imgStarFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is always set in onBindViewHolder before the row can be tapped, so
                    // the unboxing cast finds an Integer.
                    int pos = (int) v.getTag();
                    sendFlagUpdateRequest(pos);
                }
            });

            patientImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPatientListCallback != null) {
                        v.setTag(true);
                        mPatientListCallback.patientItemOnClick(v, patientsInfoList.get(getAdapterPosition()));
                    }
                }
            });

            tv_patient_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPatientListCallback != null) {
                        v.setTag(false);
                        mPatientListCallback.patientItemOnClick(v, patientsInfoList.get(getAdapterPosition()));
                    }
                }
            });

            // ll_patient_info_container was looked up only in the tablet branch above, so this
            // listener is set only on tablets.
            if (Utils.isTablet(context)) {
                ll_patient_info_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(false);
                        mPatientListCallback.patientItemOnClick(v, patientsInfoList.get(getAdapterPosition()));
                    }
                });
            }
            // Looked up in both layouts, because setPatientInActive runs for phone and tablet rows
            // alike.
            viewActive = itemView.findViewById(R.id.ms_inactive_layout);

        }

        /**
         * Routes a tap by view id to the matching popup or screen. The patient is read at tap time
         * through getAdapterPosition, so it is the patient now at this row.
         */
        @Override
        public void onClick(View view) {
            // Read once here for every case; the mail case reads the same patient again.
            final PatientInfo pInfo = patientsInfoList.get(getAdapterPosition());
            switch (view.getId()) {
                case R.id.iv_vitals:
                    showVitalGraphs(pInfo);
                    break;
                case R.id.iv_labs:
                    showDashBoardGraphs(pInfo, "lab", R.string.labs);
                    break;
                case R.id.iv_ht:
                    showDashBoardGraphs(pInfo, "healthtracker", R.string.health_tracker);
                    break;
                case R.id.pie_chart:
                    showDashboardAlertPopup(view, pInfo);
                    break;

                case R.id.rl_mail:
                    showDashboardMsgPopup(view, patientsInfoList.get(getAdapterPosition()));
                    break;

                case R.id.patient_info_container:
                    if (mPatientListCallback != null) {
                        view.setTag(false);
                        mPatientListCallback.patientItemOnClick(view, pInfo);
                    }
                    break;

                case R.id.iv_graph:
                    // When more than one graph type is selected, a chooser popup opens so the user
                    // can pick vitals, labs or health tracker. With exactly one selected, that
                    // graph opens directly, checked in the order vitals, health tracker, labs.
                    // With no graph model, the tap does nothing.
                    GraphModel Graph = mCustomFilterModel.getGraphs();
                    if (Graph != null) {
                        // For example, with vitals and labs both selected, totaltGraphsCount is 2
                        // and the chooser opens; with only labs, the lab graphs open directly.
                        if (Graph.totaltGraphsCount() > 1) {
                            new DashboardGraphPopup(context, new DashboardGraphPopup.OnClickListener() {
                                @Override
                                public void healthTrackerGraphClickListener() {
                                    showDashBoardGraphs(pInfo, "healthtracker", R.string.health_tracker);
                                }

                                @Override
                                public void labsGraphClickListener() {
                                    showDashBoardGraphs(pInfo, "lab", R.string.labs);
                                }

                                @Override
                                public void vitalsGraphClickListener() {
                                    showVitalGraphs(pInfo);

                                }
                            }, view, pInfo, mCustomFilterModel).show();

                        } else {
                            if (Graph.isVitalsSelected()) {
                                showVitalGraphs(pInfo);
                            } else if (Graph.isHealthTrackersSelected()) {
                                showDashBoardGraphs(pInfo, "healthtracker", R.string.health_tracker);
                            } else if (Graph.isLabsSelected()) {
                                showDashBoardGraphs(pInfo, "lab", R.string.labs);
                            }
                        }
                    }
                    break;

                case R.id.rl_tasks:
                    // The row position is passed on as the selected index, and updateTaskStatus
                    // later takes the same kind of position to find the patient.
                    showDashboardTasksPopup(view, pInfo, getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * isVital is true only when the patient has a non-empty vital detail array. Tablets show
     * VitalGraphFragment in a dialog; phones start DashboardVitalGraphActivity with patientId,
     * alertModel and vitalAlert extras.
     */
    private void showVitalGraphs(PatientInfo pInfo) {
        boolean isTab = Utils.isTablet(context);
        AlertModel alert = pInfo.getAlert();
        boolean isVital = false;

        if (pInfo.getVitalDetail() != null && pInfo.getVitalDetail().length > 0) {
            isVital = true;
        }


        if (isTab) {
            addDashboardPopup(VitalGraphFragment.newInstance(pInfo.getId(), alert, isVital), R.string.vitals);
        } else {
            Intent intent = new Intent(context, DashboardVitalGraphActivity.class);
            intent.putExtra("patientId", pInfo.getId());
            intent.putExtra("alertModel", alert);
            intent.putExtra("vitalAlert", isVital);
            context.startActivity(intent);
        }
    }

    /**
     * type is "lab" or "healthtracker", and title is a string resource id. Tablets show the health
     * tracker fragment in a dialog with that title. Phones pass the resolved title, the type and
     * the patient id to DashboardGraphActivity.
     */
    private void showDashBoardGraphs(PatientInfo pInfo, String type, int title) {
        boolean isTab = Utils.isTablet(context);
        if (isTab) {
            addDashboardPopup(DashBoardHealthTrackerFragment.newInstance(pInfo.getId(), type), title);
        } else {
            Intent intent = new Intent(context, DashboardGraphActivity.class);
            intent.putExtra(DashboardGraphActivity.ARG_TITLE, context.getString(title));
            Bundle bundle = new Bundle();
            bundle.putString("graphType", type);
            bundle.putString("patientId", pInfo.getId());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    /**
     * Toggles the flag on the patient object before the server request and rebinds at once, so the
     * star changes without waiting for a reply. Because origionalList holds the same object, the
     * star filter sees the new value too.
     */
    private void sendFlagUpdateRequest(int pos) {
        PatientInfo pInfo = patientsInfoList.get(pos);
        boolean flaggedValue = pInfo.isPatientFlagged();
        flaggedValue = !flaggedValue;
        pInfo.setPatientFlagged(flaggedValue);
        sendFlaggedRequest(pInfo.getId(), flaggedValue);
        // A full rebind is needed because the star image is set only in onBindViewHolder.
        notifyDataSetChanged();
    }

    /**
     * Sends the new flag with the current session token. The reply is only logged, and the local
     * flag stays as toggled whatever the reply is.
     */
    private void sendFlaggedRequest(String patientId, boolean flaggedValue) {
        DashBoardWebService.destroy();
        DashBoardWebService.getInstance(context).setCCMDashboardFlag(context, false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (response != null) {
                    LogUtils.LOGD("PatientListAdapter", "flagCallback :: " + response);
                }
            }
        }, patientId, UserPreference.getSessionToken(context), flaggedValue);
    }

    /**
     * Builds a new list from origionalList, so any search result or earlier filter is dropped.
     * true shows a copy of all patients; false keeps only CCM-eligible ones. For example, with 5
     * patients of whom 2 are eligible, false leaves 2 rows.
     */
    public void shortByCCMFlag(boolean isShowAll) {
        if (isShowAll) {
            patientsInfoList = new ArrayList<>(origionalList);
            notifyDataSetChanged();
        } else {
            patientsInfoList = new ArrayList<>();
            for (PatientInfo pInfo : origionalList) {
                if (pInfo.isCcmEligible()) {
                    patientsInfoList.add(pInfo);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Works like shortByCCMFlag but keeps only starred patients when isShowAll is false. Stars
     * toggled since loading count, because the same patient objects are shared.
     */
    public void shortByStarFlag(boolean isShowAll) {
        if (isShowAll) {
            patientsInfoList = new ArrayList<>(origionalList);
            notifyDataSetChanged();
        } else {
            patientsInfoList = new ArrayList<>();
            for (PatientInfo pInfo : origionalList) {
                if (pInfo.isPatientFlagged()) {
                    patientsInfoList.add(pInfo);
                }
            }

            notifyDataSetChanged();
        }
    }


    /**
     * Turns the shown list into the given one with animations. Removals run first, then additions,
     * then moves, so the indexes used in each step are valid. Matching relies on PatientInfo
     * equality through contains and indexOf.
     */
    public void animateTo(List<PatientInfo> patientInfoList) {
        applyAndAnimateRemovals(patientInfoList);
        applyAndAnimateAdditions(patientInfoList);
        applyAndAnimateMovedItems(patientInfoList);
    }

    /**
     * Runs from the last index down, so removing an item never shifts an index that is still to be
     * visited.
     */
    private void applyAndAnimateRemovals(List<PatientInfo> patientModels) {
        for (int i = patientsInfoList.size() - 1; i >= 0; i--) {
            final PatientInfo model = patientsInfoList.get(i);
            if (!patientModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Inserts each new patient at its index in the target list in ascending order. After the
     * removals, every earlier target patient is already present, so the index never exceeds the
     * list size.
     */
    private void applyAndAnimateAdditions(List<PatientInfo> patientModels) {
        for (int i = 0, count = patientModels.size(); i < count; i++) {
            final PatientInfo model = patientModels.get(i);
            if (!patientsInfoList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Runs from the last target index down and moves each patient from wherever it now sits. For
     * example, target [A, B] against shown [B, A] moves A from 1 to 0, and B then sits at 1
     * already.
     */
    private void applyAndAnimateMovedItems(List<PatientInfo> patientModels) {
        for (int toPosition = patientModels.size() - 1; toPosition >= 0; toPosition--) {
            final PatientInfo model = patientModels.get(toPosition);
            final int fromPosition = patientsInfoList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removes and notifies in one step, so the row count and the data stay in step for the
     * animation.
     */
    public PatientInfo removeItem(int position) {
        final PatientInfo model = patientsInfoList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * Inserts and notifies a single row; position may be anything from 0 to the current size.
     */
    public void addItem(int position, PatientInfo model) {
        patientsInfoList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * remove then add at toPosition shifts the items in between by one, which matches what
     * notifyItemMoved animates.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final PatientInfo model = patientsInfoList.remove(fromPosition);
        patientsInfoList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Shows the given list object as is, without copying it; origionalList is not changed, so a
     * later star or CCM filter brings back patients outside this result.
     */
    public void applyFilter(ArrayList<PatientInfo> searchResultList) {
        patientsInfoList = searchResultList;
        notifyDataSetChanged();
    }

    /**
     * Draws the theme's list divider below each child in vertical mode or to its right in
     * horizontal mode, and reserves matching space through getItemOffsets.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        public static final int HORIZONTAL_LIST = 0;

        public static final int VERTICAL_LIST = 1;

        /**
         * A single-entry attribute array, so the divider drawable is read at index 0 of the styled
         * attributes.
         */
        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        private Drawable mDivider;

        private int mOrientation;

        /**
         * Default divider will be used
         */
        public DividerItemDecoration(Context context, int orientation) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            mDivider = styledAttributes.getDrawable(0);
            // The TypedArray must be recycled once the drawable has been read, because the
            // framework reuses these arrays.
            styledAttributes.recycle();
            setOrientation(orientation);
        }

        /**
         * Only HORIZONTAL_LIST (0) and VERTICAL_LIST (1) are accepted; any other value throws
         * before the orientation field changes.
         */
        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }


        /**
         * Draws on the canvas before the children, so a divider is drawn in the gap that
         * getItemOffsets reserved and does not cover item content.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            if (mOrientation == VERTICAL_LIST) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }

        }

        /**
         * Each divider spans the list's width minus its left and right padding, and starts just
         * below the child's bottom margin.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // For example, a child whose bottom is at 200 with an 8-pixel bottom margin and a
                // 2-pixel divider gets a divider from 208 to 210.
                final int top = (child.getBottom() + params.bottomMargin);
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * The same as drawVertical, turned sideways: each divider spans the padded height and
         * starts just right of the child's right margin, as wide as the drawable's intrinsic
         * width.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * Reserves exactly the divider's intrinsic height below each item, or its width to the
         * right, so the dividers drawn in onDraw fall into empty space.
         */
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }


    /**
     * Most tap handlers check for a null listener and then skip the callback, but the tablet
     * patient-info handler calls it without a check, so set it before tablet rows can be tapped.
     */
    public void setOnPatientListCallBackListener(PatientListCallback patientListCallback) {
        mPatientListCallback = patientListCallback;
    }

    /**
     * Both branches open the vital alert type, on tablets as a dialog fragment and on phones
     * through DashboardAlertActivity with the patient id and name.
     */
    private void showDashboardAlertPopup(View view, PatientInfo pInfo) {
        boolean isTablet = Utils.isTablet(context);
        // Stores the selected patient id in shared preferences before the alert view opens.
        AppSharedPref.setDoctorPatient(context, pInfo.getId());
        if (isTablet) {

            addDashboardPopup(DashboardAlertFragment.newInstance(pInfo.getId(), pInfo.getName(), DashboardAlertFragment.TYPE_ALERT_VITAL), R.string.alerts);

        } else {
            Intent intent = new Intent(context, DashboardAlertActivity.class);
            intent.putExtra("patientId", pInfo.getId());
            intent.putExtra("name", pInfo.getName());
            intent.putExtra(DashboardAlertFragment.ALERT_TYPE, DashboardAlertFragment.TYPE_ALERT_VITAL);
            context.startActivity(intent);
        }
    }

    /**
     * Stores the selected patient in shared preferences, then hands over the patient's task list
     * and the row index. On phones they go into a Bundle, so the task list must be serializable.
     */
    private void showDashboardTasksPopup(View view, PatientInfo pInfo, int selectedIndex) {
        boolean isTablet = Utils.isTablet(context);
        AppSharedPref.setDoctorPatient(context, pInfo.getId());
        if (isTablet) {
            addDashboardPopup(DashBoardTasksFragment.newInstance(pInfo.getId(), pInfo.getTasks(), selectedIndex), R.string.tasks);
        } else {
            Intent intent = new Intent(context, DashboardTasksActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("tasks", pInfo.getTasks());
            bundle.putString("patientId", pInfo.getId());
            bundle.putInt("selectedPosition", selectedIndex);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Receives the events list checked as non-empty by the calendar badge's listener. On phones it
     * reuses DashboardAlertActivity, with the alert type set to "calendar".
     */
    private void showDashboardCalendarPopup(final ArrayList<CalendarEventModel> appointMents) {
        boolean isTablet = Utils.isTablet(context);

        if (isTablet) {
            addDashboardPopup(DashboardCalandarFragment.newInstance(appointMents), R.string.calendar);
        } else {
            // The events list is put into the intent directly, so CalendarEventModel must be
            // serializable or parcelable to pass through the Intent.
            Intent intent = new Intent(context, DashboardAlertActivity.class);
            intent.putExtra("appointmentData", appointMents);
            intent.putExtra(DashboardAlertFragment.ALERT_TYPE, "calendar");
            context.startActivity(intent);
        }
    }

    /**
     * Same as the alert popup, but opens the health tracker alert type with the ht_alerts title
     * and does not store the patient id first.
     */
    private void showDashboardHTPopup(View view, PatientInfo pInfo) {
        boolean isTablet = Utils.isTablet(context);
        if (isTablet) {
            addDashboardPopup(DashboardAlertFragment.newInstance(pInfo.getId(), pInfo.getName(), DashboardAlertFragment.TYPE_ALERT_HT), R.string.ht_alerts);

        } else {
            Intent intent = new Intent(context, DashboardAlertActivity.class);
            intent.putExtra("patientId", pInfo.getId());
            intent.putExtra("name", pInfo.getName());
            intent.putExtra(DashboardAlertFragment.ALERT_TYPE, DashboardAlertFragment.TYPE_ALERT_HT);
            context.startActivity(intent);
        }
    }

    /**
     * On tablets the message object is handed to the fragment directly and the title uses the
     * first name. On phones the messages are converted to a JSON string, together with id, name
     * and image URL, under the "msg" alert type.
     */
    private void showDashboardMsgPopup(View view, PatientInfo pInfo) {
        boolean isTablet = Utils.isTablet(context);
        if (isTablet) {
            DashboardMsgFragment dFragment = DashboardMsgFragment.newInstance(pInfo.getId());
            dFragment.setMessages(pInfo.getMessages());
            dFragment.setPatientName(pInfo.getName());
            addDashboardPopup(dFragment, getTitleMsg(pInfo.getName()));
        } else {
            Intent intent = new Intent(context, DashboardAlertActivity.class);
            intent.putExtra("patientId", pInfo.getId());
            intent.putExtra("name", pInfo.getName());
            intent.putExtra("imgUrl", pInfo.getImageURL());
            // Gson turns the messages object into a string extra, so the receiving activity has to
            // parse the same JSON shape back.
            Gson gson = new Gson();
            intent.putExtra("msg_payload", gson.toJson(pInfo.getMessages()));
            intent.putExtra(DashboardAlertFragment.ALERT_TYPE, "msg");
            context.startActivity(intent);
        }
    }

    /**
     * Uses dashboard_unread_msg_popup_title as a format string, with the first name that
     * Utils.getFirstName takes from the full name as its argument.
     */
    private String getTitleMsg(String patientName) {
        return String.format(context.getString(R.string.dashboard_unread_msg_popup_title), Utils.getFirstName(patientName));
    }

    /**
     * Wraps the popup fragment in a CustomizeDialogFragment with a title and a close icon, and
     * shows it under the tag "Dialog".
     */
    private void addDashboardPopup(BaseDashboardPopupFragment fragment, String title) {
        // The cast requires the adapter's context to be an AppCompatActivity; any other context
        // throws ClassCastException when a tablet popup opens.
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        CustomizeDialogFragment customizeDialogFragment = new CustomizeDialogFragment(fragment);
        // The fragment is given the dialog's listener before show(), so it can report back to its
        // wrapper as soon as it is attached.
        fragment.setDialogFragmentListener(customizeDialogFragment.getDialogFragmentListener());
        customizeDialogFragment.setTitle(title);
        customizeDialogFragment.setCloseIcon(true);
        customizeDialogFragment.show(fm, "Dialog");
    }

    /**
     * Resolves the string resource so both overloads end in the same dialog setup.
     */
    private void addDashboardPopup(BaseDashboardPopupFragment fragment, int title) {
        addDashboardPopup(fragment, context.getResources().getString(title));
    }

    /**
     * Returns the unread message count tracked by the socket badge helper for the patient.
     */
    private int getMsgBadge(PatientInfo info) {

        BadgeHelper helper = BadgeHelper.newInstance();

        // The patient's own mail count is read only for the log line; the result is always the
        // socket helper's count.
        int count = info.getMail();

        int mailCount = helper.getMsgCount(info.getId());

        LogUtils.LOGD("MD_SOCKET", "ORIGINAL msg badge count :: " + count + "SOCKET BADGE COUNT :: " + mailCount);
        return mailCount;
    }

    /**
     * The message's sender id is matched against patient ids, ignoring case, and only the first
     * match gets the converted message. It returns whether a patient was found and does not
     * rebind, so the caller must refresh the row or the list.
     */
    public boolean addSocketMsg(SocketMsg socketMsg) {
        if (patientsInfoList == null) {
            return false;
        }
        for (PatientInfo info : patientsInfoList) {
            // getFrom() holds the patient id here, so a message from a patient not in the shown
            // list returns false.
            if (info.getId().equalsIgnoreCase(socketMsg.getFrom())) {
                info.addSocketMessages(DashboardMessages.getDashboardMsgFromSocket(socketMsg));
                return true;
            }
        }
        return false;
    }

    /**
     * Searches only the shown list by id, ignoring case, so a patient hidden by a star, CCM or
     * search filter returns false.
     */
    public boolean hasPatient(String patient_id, String patientName) {

        if (patientsInfoList == null) {
            return false;
        }
        for (PatientInfo info : patientsInfoList) {
            if (info.getId().equalsIgnoreCase(patient_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes the severity and the type counts only for a patient found in the shown list whose
     * alert count is not zero. It returns true only in that case and does not rebind.
     */
    public boolean refreshDashboardForAlert(String patient_id, String severity, boolean increment, String alertType) {
        if (patientsInfoList == null || patient_id == null) {
            return false;
        }
        for (PatientInfo info : patientsInfoList) {
            if (info.getId().equalsIgnoreCase(patient_id)) {
                // A patient with no alert model, or with a total of zero, is left unchanged and
                // reported as not updated.
                if (info.getAlert() != null && info.getAlert().getCount() != 0) {
                    updateSevirityLevel(info, patient_id, severity, increment);
                    enableDisableAlertType(info, alertType, increment);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Acts only on decrements: a "healthtracker" alert lowers the health tracker count by one, and
     * a "vital" alert removes the vital alert. Increments and any other type change nothing here.
     */
    private void enableDisableAlertType(PatientInfo info, String alertType, boolean increment) {
        if (alertType != null && alertType.equalsIgnoreCase("healthtracker")) {
            // Increments are not handled in this method; only the severity counts in
            // updateSevirityLevel grow.
            if (!increment) {
                info.getAlert().decreaseHTCount(1);
            }

        } else if ("vital".equalsIgnoreCase(alertType)) {
            if (!increment) {
                info.getAlert().removeVitalAlert();
            }
        }
    }

    /**
     * Parses the socket line into a SocketAlert and finds the patient by id in the shown list. It
     * sets the health tracker flag or the vital symptom by type, then changes the severity counts.
     * It returns true only when the patient is found with a non-null alert model.
     */
    public boolean refreshDashboardForAlert(String patient_id, String severity, String socketStrLine, boolean increment) {
        if (patientsInfoList == null || patient_id == null) {
            return false;
        }
        // The line is parsed before the search, so a malformed line fails even when the patient is
        // not shown.
        SocketAlert alert = getObjFromString(socketStrLine);
        String type = alert.getType();
        boolean isDiffrentPatient = false;
        for (PatientInfo info : patientsInfoList) {
            if (info.getId().equalsIgnoreCase(patient_id)) {
                if (info.getAlert() == null) {
                    return false;
                }
                // From here the method returns true, even if the severity update below fails and
                // is only logged.
                isDiffrentPatient = true;
                // A socket line without a type sets neither flag.
                if (type != null && type.equalsIgnoreCase("healthtracker")) {
                    info.setHealthTracker(true);
                } else if ("vital".equalsIgnoreCase(type)) {
                    info.setVitalAlert(alert.getSymptom());
                }

                // Runs for every alert type, including one with no type, so the total and the
                // severity counts always change for a matched patient.
                updateSevirityLevel(info, patient_id, severity, increment);
                break;
            }
        }
        return isDiffrentPatient;
    }

    /**
     * Gson maps the JSON fields onto SocketAlert. Malformed JSON throws a JsonSyntaxException,
     * which this helper does not catch.
     */
    private SocketAlert getObjFromString(String method) {
        Gson gson = new Gson();
        SocketAlert alert = gson.fromJson(method, SocketAlert.class);
        return alert;
    }

    /**
     * Adds or removes one alert and passes the new total and the parsed severity to the
     * SeverityDetail. For example, a total of 3 with severity "2" and increment true becomes 4,
     * and updateSevirity receives 4 and 2.
     */
    public void updateSevirityLevel(PatientInfo info, String patientId, String severity, boolean increment) {
        try {
            SeverityDetail detail = info.getAlert().getSeverityDetail();
            int totalCount = info.getAlert().getCount();
            // Parsing comes before any write, so a non-numeric severity throws and leaves the
            // counts unchanged.
            int sev = Integer.parseInt(severity);
            // The total is stored before the severity detail is updated, so if the detail update
            // throws, the new total stays.
            if (increment) {
                totalCount++;
                info.getAlert().setCount(totalCount);
                detail.updateSevirity(totalCount, sev);
            } else {
                // The total never drops below zero; for example, decrementing 0 stores 0 and
                // passes 0 to decreaseSeverity.
                totalCount--;
                if (totalCount < 0) {
                    totalCount = 0;
                }
                info.getAlert().setCount(totalCount);
                detail.decreaseSeverity(totalCount, sev);
            }
        } catch (Exception e) {
            // A null alert model, a null severity detail or a bad severity string ends up here, is
            // logged and is swallowed.
            LogUtils.LOGE("MD_SOCKET", "updateSevirityLevel() " + e.getMessage());
        }
    }

    /**
     * Sends the patient count as a string extra in a local broadcast with action
     * BROADCAST_PATIENT_COUNT_FILTER, and logs it.
     */
    private void checkAndUpdatePatientcount(int patientsCount) {
        Intent intent = new Intent("BROADCAST_PATIENT_COUNT_FILTER");
        intent.putExtra("patientCount", String.valueOf(patientsCount));
        Utility.sendLocalBraodcast(context, intent);
        LogUtils.LOGD("PATIENT_COUNT", "checkAndUpdatePatientcount() patient count :: " + patientsCount);
    }

    /**
     * Updates every matching row in the shown list, notifying each one so that setPatientInActive
     * runs again. The same status is also written to origionalList without a notify, so a later
     * star or CCM filter shows the current status.
     */
    public void updatePatientStatus(String patient_id, boolean isActive) {

        for (int i = 0; i < patientsInfoList.size(); i++) {
            PatientInfo patientInfo = patientsInfoList.get(i);
            if (patientInfo.getId().equalsIgnoreCase(patient_id)) {
                patientInfo.setActive(isActive);
                notifyItemChanged(i);
            }
        }
        // Without this pass, a patient that was filtered out would come back with its old status
        // after shortByCCMFlag or shortByStarFlag.
        for (int i = 0; i < origionalList.size(); i++) {
            PatientInfo patientInfo = origionalList.get(i);
            if (patientInfo.getId().equalsIgnoreCase(patient_id)) {
                patientInfo.setActive(isActive);
            }
        }
    }

    /**
     * The position indexes the shown list and must be valid. Tasks match by equal _id,
     * case-sensitive, and take the new status. The screen is not refreshed here, so the caller
     * must rebind the row.
     */
    public void updateTaskStatus(int mCurrentSelectdPosition, DashBoardTaskModel taskModel) {
        PatientInfo mSelectedPatientInfo = patientsInfoList.get(mCurrentSelectdPosition);
        ArrayList<DashBoardTaskModel> tasks = mSelectedPatientInfo.getTasks();
        if (tasks != null && tasks.size() > 0) {
            for (DashBoardTaskModel model : tasks) {
                // A null _id on a stored task would throw here, because equals is called on the
                // stored task's id.
                if (model.get_id().equals(taskModel.get_id())) {
                    model.setStatus(taskModel.getStatus());
                }
            }
        }
    }

    /**
     * Adds only to origionalList, so the new patients appear only after a star or CCM filter
     * rebuilds the shown list; duplicates are not checked.
     */
    public void addingNewPatients(ArrayList<PatientInfo> patientListInfo) {
        origionalList.addAll(patientListInfo);
    }
}
