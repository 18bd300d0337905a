/*
 * Shows one row per patient summarising their alerts: name, profile image, relative date, alert
 * count, a four-slice severity pie chart and an inactive marker. Row taps and setPatientId report
 * the chosen patient through AlertsNewOnItemClick, and on tablets the chosen row is tinted. The
 * add and remove methods change the shared AlertMessage objects in place, keeping each patient's
 * alert list, count and SeverityDetail in step. They then redraw the whole list with
 * notifyDataSetChanged.
 */
package com.selbevan.doctor.alerts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.PieChartView;
import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.doctor.alerts.model.Alert;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.doctor.alerts.utils.AlertUtils;
import com.selbevan.doctor.profile.model.SeverityDetail;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;

public class AlertsNewRecycleViewAdapter
        extends RecyclerView.Adapter<AlertsNewViewHolder> {
    private static final String TAG = AlertsNewRecycleViewAdapter.class.getSimpleName();
    /**
     * The caller's list is held by reference, so changes made by the caller or by the methods
     * below appear on the next bind.
     */
    private final List<AlertMessage> alerts;
    /**
     * selectedPatientId is the id requested from outside; currentSelectedPatient is the
     * highlighted one, null until a row is tapped or setPatientId runs.
     */
    private String selectedPatientId;
    private Context mContext;
    private int currentPosition = 0;
    private String currentSelectedPatient = null;
    /**
     * Row colours are resolved once from resources: white for normal rows, gray for the
     * highlighted row.
     */
    int background = 0, selectedBg = 0;
    private boolean isTablet = false;
    private AlertsNewOnItemClick onclick;

    public AlertsNewRecycleViewAdapter(List<AlertMessage> items, Context context, String selectedPatientId) {
        alerts = items;
        background = context.getResources().getColor(R.color.white);
        selectedBg = context.getResources().getColor(R.color.gray);
        isTablet = Utils.isTablet(context);
        this.selectedPatientId = selectedPatientId;
        mContext = context;
    }

    @Override
    public AlertsNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alertnew_list_content, parent, false);
        return new AlertsNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlertsNewViewHolder holder, final int position) {

        holder.mItem = alerts.get(position);
        // A new listener is attached on every bind. At click time it reads the row index from the
        // clicked view's tag, which setValues stores through the name view's root view.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclick != null) {
                    int currentPosition = (int) v.getTag();
                    AlertMessage cur = alerts.get(currentPosition);
                    onclick.alertsNewOnItemClick(cur, null);
                    // Stores the tapped row and patient, clears the outside selection and rebinds
                    // every row so the tablet highlight moves.
                    AlertsNewRecycleViewAdapter.this.currentPosition = currentPosition;
                    currentSelectedPatient = cur.getPatientId();
                    selectedPatientId = "";
                    notifyDataSetChanged();
                }
            }
        });
        setValues(holder, position);
    }

    private void setValues(AlertsNewViewHolder holder, int position) {
        AlertMessage message = alerts.get(position);

        String patientImage = message.getPatientImageURL();
        int count = message.getAlertCount();
        message.getAlertSeverity();
        String dateAndTime = message.getAlertDate();
        message.getAlertMessage();
        String patientName = message.getPatientName();
        boolean isPatientActive=message.isPatientActive();

        holder.name.setText(patientName);
        holder.name.setTag(position);
        setUpProfileImage(holder.profileView, patientImage);

        setDateTime(holder.datetime, dateAndTime);
        setAlertCount(holder.count, count);

        holder.name.getRootView().setTag(position);

        setPieChart(holder.pieChart, message.getSeverityDetail());

        // On tablets the first row is highlighted until a patient is chosen; after that only the
        // row whose patient id matches currentSelectedPatient is gray. The background is set on
        // every bind because recycled holders keep their old colour, while phones leave it
        // unchanged.
        if (isTablet) {
            if (currentSelectedPatient == null && position == 0)
                holder.mView.setBackgroundColor(selectedBg);
            else
                selectRow(holder, message.getPatientId());
        }
        // The ms_inactive_layout view is shown for an inactive patient and hidden for an active
        // one.
        if(isPatientActive)
            holder.viewActive.setVisibility(View.GONE);
        else
            holder.viewActive.setVisibility(View.VISIBLE);

    }

    /**
     * Passes severity levels S1 to S4 to the chart in that order, each percentage paired with its
     * colour. Color.parseColor throws IllegalArgumentException for a colour string it cannot
     * parse.
     */
    private void setPieChart(PieChartView view, SeverityDetail severityDetail) {
        int s1 = severityDetail.getS1().getPercent();
        int s2 = severityDetail.getS2().getPercent();
        int s3 = severityDetail.getS3().getPercent();
        int s4 = severityDetail.getS4().getPercent();

        String ss1 = severityDetail.getS1().getColor();
        String ss2 = severityDetail.getS2().getColor();
        String ss3 = severityDetail.getS3().getColor();
        String ss4 = severityDetail.getS4().getColor();


        ArrayList<Integer> colorArraylist = new ArrayList();
        ArrayList<Integer> valueArrayList = new ArrayList();

        valueArrayList.add(s1);
        valueArrayList.add(s2);
        valueArrayList.add(s3);
        valueArrayList.add(s4);

        colorArraylist.add(Color.parseColor(ss1));
        colorArraylist.add(Color.parseColor(ss2));
        colorArraylist.add(Color.parseColor(ss3));
        colorArraylist.add(Color.parseColor(ss4));

        view.setData(valueArrayList, colorArraylist);
    }

    private void selectRow(AlertsNewViewHolder holder, String patientId) {
        // The match ignores case, so ids that differ only in letter case select the same row.
        if (currentSelectedPatient != null && currentSelectedPatient.equalsIgnoreCase(patientId)) {
            holder.mView.setBackgroundColor(selectedBg);
        } else {
            holder.mView.setBackgroundColor(background);
        }
    }

    private void setAlertCount(TextView view, int count) {
        view.setText(String.valueOf(count));
    }

    protected void setUpProfileImage(ImageView view, String image) {
        Utils.setImage(Utils.ImageLoader(view.getContext()), view, image);
    }

    /**
     * Any message posted here redraws the whole list on the thread whose Looper created the
     * handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            notifyDataSetChanged();
            return true;
        }
    });

    private void setDateTime(TextView text, String dateAndTime) {
        // A missing date view is skipped; an error from AlertUtils.getDays is logged instead of
        // thrown, and the view keeps its previous text.
        if (text == null)
            return;
        try {
            String date = AlertUtils.getDays(dateAndTime, mContext);
            text.setText(date);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setDateTime" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return alerts == null ? 0 : alerts.size();
    }

    public void setOnClickListener(AlertsNewOnItemClick onclick) {
        this.onclick = onclick;
    }

    /**
     * Sets both ids. For a non-empty id the search does not stop at the first hit, so the last
     * case-insensitive match sets currentPosition. The listener then receives that item, or null
     * if nothing matched, and must already be set or this throws NullPointerException.
     */
    public void setPatientId(String id) {
        this.selectedPatientId = id;
        this.currentSelectedPatient = id;
        if (selectedPatientId != null && selectedPatientId.length() != 0) {
            AlertMessage item = null;
            for (int i = 0; i < alerts.size(); i++) {
                AlertMessage candidate = alerts.get(i);
                if (selectedPatientId.equalsIgnoreCase(candidate.getPatientId())) {
                    currentPosition = i;
                    item = candidate;
                }
            }
            onclick.alertByPatientId(item);
        }
    }

    public AlertMessage getAlertbyPatientId(String patientId) {
        // A null or empty id returns the first row, which needs a non-empty list; an unknown id
        // returns null.
        if (patientId == null || patientId.length() == 0) {
            return alerts.get(0);
        } else {
            for (int i = 0; i < alerts.size(); i++) {
                AlertMessage msg = alerts.get(i);
                if (patientId.equalsIgnoreCase(msg.getPatientId()))
                    return msg;
            }
            return null;
        }
    }

    /**
     * Handles an alert pushed from a socket. The first patient whose id matches, ignoring case,
     * gets its count raised by one, the alert added at the top of its alert list if it has one,
     * and its severity updated. The list redraws even when nothing matched, and the method returns
     * the updated message or null.
     */
    public AlertMessage addAlertFromSocket(String patientId, Alert alert) {
        AlertMessage msg = null;
        for (AlertMessage m : alerts) {
            String id = m.getPatientId();
            if (id.equalsIgnoreCase(patientId)) {
                m.setAlertCount(m.getAlertCount() + 1);
                ArrayList<Alert> alertlist = m.getAlerts();
                if (alertlist != null)
                    alertlist.add(0, alert);
                msg = m;
                // This runs after the count increase, so SeverityDetail receives the new total,
                // for example 4 for a patient who had 3.
                updateSeverityDetails(m, alert, true);
                break;
            }
        }
        notifyDataSetChanged();
        return msg;
    }

    public void removeMsg(AlertMessage message, Alert msg) {
        LogUtils.LOGE("MD_SOCKET", "alert size before" + alerts.size());

        for (AlertMessage alert : alerts) {

            // Every patient with a matching id is scanned, not just the first; patients without an
            // alert list are skipped.
            if (message.getPatientId().equalsIgnoreCase(alert.getPatientId())) {
                ArrayList<Alert> alertlist = alert.getAlerts();
                if (alertlist == null)
                    continue;
                for (Alert al : alertlist) {
                    if (al.getId().equalsIgnoreCase(msg.getId())) {
                        // Breaking right after the removal ends the loop over the changed list,
                        // which would otherwise throw ConcurrentModificationException on the next
                        // step.
                        alertlist.remove(al);
                        // The count drops and severity is recalculated with the lowered total only
                        // when an alert with a matching id was found.
                        alert.setAlertCount(alert.getAlertCount() - 1);
                        updateSeverityDetails(alert, al, false);
                        break;
                    }
                }
            }
        }
        LogUtils.LOGE("MD_SOCKET", "alert size after" + alerts.size());
        notifyDataSetChanged();
    }

    public String getCurrentSelectedPatient() {
        return currentSelectedPatient;
    }

    /**
     * Adds msg at the top of the first patient matching message's id that has an alert list;
     * patients without one are skipped and the search goes on. It returns whether anything was
     * added and redraws only in that case.
     */
    public boolean addAlert(AlertMessage message, Alert msg) {
        boolean added = false;

        for (AlertMessage alert : alerts) {
            if (message.getPatientId().equalsIgnoreCase(alert.getPatientId())) {
                ArrayList<Alert> alertlist = alert.getAlerts();
                if (alertlist == null)
                    continue;

                alertlist.add(0, msg);
                alert.setAlertCount(alert.getAlertCount() + 1);
                updateSeverityDetails(alert, msg, true);
                added = true;
                break;
            }
        }
        LogUtils.LOGE("MD_SOCKET", "alert size after" + alerts.size());
        if (added)
            notifyDataSetChanged();
        return added;
    }

    /**
     * Callers change the count before this call, so SeverityDetail always gets the total after the
     * change.
     */
    private void updateSeverityDetails(AlertMessage alert, Alert msg, boolean isIncremental) {
        SeverityDetail detail = alert.getSeverityDetail();
        if (isIncremental == true)
            detail.updateSevirity(alert.getAlertCount(), msg);
        else
            detail.decreaseSeverity(alert.getAlertCount(), msg);
    }

    /**
     * Works like the two-argument addAlert but matches on patientId; message is never read.
     */
    public boolean addAlert(AlertMessage message, Alert msg, String patientId) {
        boolean added = false;

        for (AlertMessage alert : alerts) {
            if (patientId.equalsIgnoreCase(alert.getPatientId())) {
                ArrayList<Alert> alertlist = alert.getAlerts();
                if (alertlist == null)
                    continue;
                alertlist.add(0, msg);
                alert.setAlertCount(alert.getAlertCount() + 1);
                updateSeverityDetails(alert, msg, true);
                added = true;
                break;
            }
        }
        LogUtils.LOGE("MD_SOCKET", "alert size after" + alerts.size());
        if (added)
            notifyDataSetChanged();
        return added;
    }

    /**
     * equalsIgnoreCase is called on each stored id, so a stored null id throws
     * NullPointerException, while a null argument just finds no match.
     */
    public boolean hasPatient(String patientId) {
        for (AlertMessage alert : alerts) {
            if (alert.getPatientId().equalsIgnoreCase(patientId)) {
                return true;
            }
        }
        return false;
    }

}
