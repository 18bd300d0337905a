/*
 * A RecyclerView paging adapter that renders alert rows and a loading row. Each alert row shows a
 * severity badge, the symptom, a relative date, the message split into bullet items and an
 * optional status line. A bullet list longer than four items keeps the rest behind a Show More
 * toggle. A null entry in the list stands for the loading row: setLoadingView appends one and
 * hideLoadMoreView removes the last entry. Tapping a row's action icon records that row's position
 * and opens a popup menu whose listener can then fetch the alert through getSelectedAlert. Badge
 * colors start from color resources and may be replaced by color strings from the severity summary
 * passed to the constructor.
 */
package com.selbevan.doctor.alerts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.selbevan.doctor.alerts.model.Alert;
import com.selbevan.doctor.alerts.model.AlertSummary;
import com.selbevan.doctor.alerts.popup.PopupAlertMenu;
import com.selbevan.doctor.alerts.utils.AlertUtils;
import com.selbevan.doctor.profile.model.SeverityDetail;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;

public class AlertDetailsPagingAdapter extends AlertPagingAdapter {
    private final static String TAG = "AlertDetailsPagingAdapter";
    private List<Alert> alertList = null;
    private PopupQuickDialog.OnActionItemClickListener popupListener;
    /**
     * Stays -1 until an action icon has been tapped.
     */
    private int selectedAlertPosition = -1;

    /**
     * Read only when a view holder is created, so a change affects holders created afterwards.
     */
    private boolean isStatus = false;

    /**
     * These start as color resource ids and are resolved to color values in the constructor.
     * initColor may replace them with parsed color values.
     */
    private int s1Color = R.color.s1_color,s2Color = R.color.s2_color,
            s3Color = R.color.s3_color,s4Color = R.color.s4_color;

    private String resolved = "Resolved";

    /**
     * resolveDefaultColors must run before initSeverityColor. Otherwise the parsed colors would be
     * overwritten by treating the color fields as resource ids.
     */
    public AlertDetailsPagingAdapter(AlertSummary.SeveritySummary severitySummary,
                                     List<Alert> alertList, RecyclerView rc) {
        super(alertList, rc);
        this.alertList = alertList;
        resolved = ctx.getResources().getString(R.string.resolved);
        resolveDefaultColors();
        initSeverityColor(severitySummary);
    }


    /**
     * Same steps as the other constructor, taking the colors from a SeverityDetail instead.
     */
    public AlertDetailsPagingAdapter(SeverityDetail severityDetail,
                                     List<Alert> alertList, RecyclerView rc) {

        super(alertList, rc);
        this.alertList = alertList;
        resolved = ctx.getResources().getString(R.string.resolved);
        resolveDefaultColors();
        initSeverityColor(severityDetail);
    }

    /**
     * View type 0 gives an alert row and 1 gives a loading row; any other type returns null. The
     * status line's visibility is fixed here from isStatus.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.alert_row_new1, parent, false);
            vh = new AlertViewHolder(view);

            if (isStatus) {
                ((AlertViewHolder) vh).txtViewStatus.setVisibility(View.VISIBLE);
            } else {
                ((AlertViewHolder) vh).txtViewStatus.setVisibility(View.GONE);
            }

        } else if (viewType == 1) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.alert_load_more_layout, parent, false);
            vh = new LoadingViewHolder(view);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof AlertViewHolder) {
            AlertViewHolder holder = (AlertViewHolder) viewHolder;
            setValues(holder, position);
            setListener(holder, position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    private void setListener(AlertViewHolder holder, int position) {
        // The position is stored in the tag and read back on click, so the listener sees the
        // position of the last bind.
        holder.imgAlertAction.setTag(position);
        holder.imgAlertAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                String alertStatus = alertList.get(pos).getStatus();
                //Get alert detail and perform action
                setPopupDlg(v, alertStatus);
            }
        });

        holder.btShowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle depends on the button text: it expands only when the text equals
                // "Show More" ignoring case. The R.string.ShowMore value set in setValues
                // therefore decides what the first tap does.
                if (holder.btShowmore.getText().toString().equalsIgnoreCase("Show More")) {
                    holder.msgLayout2.setVisibility(View.VISIBLE);
                    holder.btShowmore.setText("Show Less");
                } else {
                    holder.msgLayout2.setVisibility(View.GONE);
                    holder.btShowmore.setText("Show More");
                }
            }
        });
    }

    /**
     * A status of "Pending", in any case, gets the menu with the resolve action; every other
     * status gets the menu without it.
     */
    private void setPopupDlg(View v, String alertStatus) {
        selectedAlertPosition = (Integer) v.getTag();
        PopupAlertMenu popupAlertMenu = new PopupAlertMenu();
        if (alertStatus.equalsIgnoreCase("Pending")) {
            popupAlertMenu.showAlertMenuAction(v.getContext(),
                    v, popupListener);
        } else {
            popupAlertMenu.showAlertMenuWithOutResolveAction(v.getContext(),
                    v, popupListener);
        }
    }

    public void setPopupListener(PopupQuickDialog.OnActionItemClickListener listener) {
        this.popupListener = listener;
    }


    /**
     * The message is split on the literal "[:BulletPoint]" marker. For
     * "A[:BulletPoint]B[:BulletPoint]C[:BulletPoint]D[:BulletPoint]E" this gives five items. The
     * first item shows no bullet icon, A to D go into msgLayout1, and E goes into the hidden
     * msgLayout2 with Show More made visible.
     */
    private void setValues(AlertViewHolder holder, int position) {
        Alert alert = alertList.get(position);
        int severity = alert.getSeverity();
        String time = alert.getDate();
        String msg = alert.getMessage();
        String age = alert.getSymptom();
        String msg1[] = msg.split("\\[:BulletPoint\\]");
        // Holders are recycled, so the previous row's items are removed and the toggle is reset
        // before refilling.
        holder.msgLayout1.removeAllViews();
        holder.msgLayout2.removeAllViews();
        holder.btShowmore.setVisibility(View.GONE);
        holder.btShowmore.setText(ctx.getResources().getString(R.string.ShowMore));

        int i = 1;
        for (String s : msg1) {
            View vw = LayoutInflater.from(ctx).inflate(R.layout.dashboard_alert_row_new_msg_item, ((ViewGroup) holder.mView), false);
            TextView msgItem = (TextView) vw.findViewById(R.id.msg);
            TextView bullIcon = (TextView) vw.findViewById(R.id.bollIcon);
            if (i == 1)
                bullIcon.setVisibility(View.GONE);
            msgItem.setText(s);
            if (i <= 4) {
                holder.msgLayout1.addView(vw);
            } else {
                holder.btShowmore.setVisibility(View.VISIBLE);
                holder.msgLayout2.addView(vw);
                holder.msgLayout2.setVisibility(View.GONE);
            }
            i++;
        }

        holder.txtViewSymptom.setText(age);
        holder.txtViewDateTime.setText(time);

        setupSeverity(holder.imgViewSeverity, severity);
        // Replaces the raw date set just above with the text from AlertUtils.getDays.
        setDateTime(holder.txtViewDateTime, time);

        String status = alert.getStatus();
        Alert.ResolvedBy obj = alert.getResolvedBy();
        setStatus(holder.txtViewStatus, status, obj);
    }

    /**
     * A non-pending status builds "resolved by NAME on DATE". The name is left out when it is
     * "n/a", and the date is left out when conversion gives an empty string. A pending status
     * shows the unresolved text colored alert_red across its whole length, since the builder
     * starts empty and start is 0. Any exception is logged, and the view's text is not changed.
     */
    private void setStatus(TextView textViewStatus, String status, Alert.ResolvedBy resolvedBy) {
        try {
            Context context = textViewStatus.getContext();
            String strBy  = context.getString(R.string.by);
            String strOn = context.getString(R.string.on);
            String strStatus = context.getString(R.string.status_n);

            StringBuilder sb = new StringBuilder();
            if (!status.equalsIgnoreCase("pending")) {

                sb.append(resolved);
                String name = resolvedBy.getName();
                if(!name.equalsIgnoreCase("n/a"))
                    sb.append(" ").append(strBy).append(" ").append(name);
                String date = getConvertedDate(resolvedBy.getDate());
                if(date.length()>0)
                    sb.append(" ").append(strOn).append(" ").append(date);

                textViewStatus.setText(sb.toString());
            } else {
                String unresolved = context.getString(R.string.unresolved);
                int start = sb.length();
                sb.append(unresolved);
                int end = sb.length();
                Spannable spannableText = new SpannableString(sb);
                spannableText.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.alert_red)), start, end, 0);
                textViewStatus.setText(spannableText);
            }
        }catch (Exception e){
            LogUtils.LOGE(TAG, "setStatus() " + e.getMessage());
        }

    }

    /**
     * Returns an empty string when DateUtils throws, which setStatus reads as no date.
     */
    private String getConvertedDate(String date){
        String convertedDate = "";
        try {
            convertedDate = DateUtils.getMediumDateFormat(date);
        } catch (Exception e) {
            LogUtils.LOGE(TAG,"getConvertedDate()");
        }
        return convertedDate;
    }

    private void setAlertCount(TextView vw, int cnt) {
        vw.setText(String.valueOf(cnt));
    }


    private void setDateTime(TextView txtTime, String dateTime) {
        if (txtTime == null) {
            return;
        }
        dateTime = AlertUtils.getDays(dateTime, txtTime.getContext());
        txtTime.setText(dateTime);
    }

    /**
     * Severities 1 to 3 get their own colors, and any other value, including 0 or 5, gets s4Color.
     */
    private void setupSeverity(TextView txtAlert, int severityId) {
        txtAlert.getBackground().mutate();

        if (severityId == 1) {
            setBackgroundColorAndRetainShape(txtAlert.getBackground(), s1Color);

        } else if (severityId == 2) {
            setBackgroundColorAndRetainShape(txtAlert.getBackground(), s2Color);
        } else if (severityId == 3) {
            setBackgroundColorAndRetainShape(txtAlert.getBackground(), s3Color);
        } else {
            setBackgroundColorAndRetainShape(txtAlert.getBackground(), s4Color);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null loading entry.
        return alertList == null ? 0 : alertList.size();
    }

    private int getTagFromView(View vw) {
        int id = 0;
        try {
            id = Integer.parseInt((String) vw.getTag());
        } catch (Exception ex) {
            LogUtils.LOGE("AlertAdapter", "getTagFromView() :: " + ex.getMessage());
        }
        return id;
    }


    public Alert getSelectedAlert() {
        return alertList.get(selectedAlertPosition);
    }

    public void setShowStatus(boolean isStatus) {
        this.isStatus = isStatus;
    }


    /**
     * The alert must already be in the list by equals; otherwise indexOf gives -1 and set throws.
     */
    public void updateAlertStatus(Alert alert) {
        int index = alertList.indexOf(alert);
        alertList.set(index, alert);
        notifyDataSetChanged();
    }


    public void setLoadingView() {
        if (alertList == null) {
            return;
        }
        // The null entry is what marks the loading row at the end of the list.
        alertList.add(null);
        notifyItemInserted(alertList.size() - 1);
    }

    public void addAlerts(ArrayList<Alert> alerts) {
        if (alertList == null) {
            return;
        }

        alertList.addAll(alerts);
        notifyDataSetChanged();
    }

    public void hideLoadMoreView() {
        if (alertList == null) {
            return;
        }

        // Removes the last entry, which is taken to be the loading placeholder. After removal the
        // size equals its old index: with 10 alerts plus the placeholder, index 10 is removed, the
        // size becomes 10, and position 10 is notified.
        alertList.remove(alertList.size() - 1);
        notifyItemRemoved(alertList.size());
    }

    /**
     * Takes a color resource id, unlike setBackgroundColorAndRetainShape, which takes a color
     * value. Drawable types other than the three handled are left as they are.
     */
    public void updateColor(Drawable drawable, int newColorId) {
        if (drawable instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
            shapeDrawable.getPaint().setColor(ContextCompat.getColor(ctx, newColorId));
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(ContextCompat.getColor(ctx, newColorId));
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            colorDrawable.setColor(ContextCompat.getColor(ctx, newColorId));
        }
    }

    /**
     * The drawable is mutated before it is recolored, so the change does not spread to other views
     * sharing its constant state. Unsupported drawable types are only logged.
     */
    public static void setBackgroundColorAndRetainShape(Drawable drawable, int newColor) {
        if (drawable instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) drawable.mutate();
            shapeDrawable.getPaint().setColor(newColor);
        } else if (drawable instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
            gradientDrawable.setColor(newColor);
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable.mutate();
            colorDrawable.setColor(newColor);
        } else {
            LogUtils.LOGD(TAG, "Not a valid background type");
        }
    }

    /**
     * A missing severity entry throws inside the try block, so all four defaults are kept.
     */
    private void initSeverityColor(AlertSummary.SeveritySummary severitySummary) {
        if (severitySummary == null) {
            return;
        }

        try {
            String s1Color = severitySummary.getS1().getColor();
            String s2Color = severitySummary.getS2().getColor();
            String s3Color = severitySummary.getS3().getColor();
            String s4Color = severitySummary.getS4().getColor();
            initColor(s1Color, s2Color, s3Color, s4Color);
        } catch (Exception ex) {
            LogUtils.LOGD(TAG, "initSeverityColor() " + ex.getMessage());
        }

    }

    private void initSeverityColor(SeverityDetail severitySummary) {
        if (severitySummary == null) {
            return;
        }

        try {
            String s1Color = severitySummary.getS1().getColor();
            String s2Color = severitySummary.getS2().getColor();
            String s3Color = severitySummary.getS3().getColor();
            String s4Color = severitySummary.getS4().getColor();
            initColor(s1Color, s2Color, s3Color, s4Color);
        } catch (Exception ex) {
            LogUtils.LOGD(TAG, "initSeverityColor() " + ex.getMessage());
        }

    }

    /**
     * Turns the resource ids in the color fields into color values. After this the fields hold
     * colors, so a second call would misread them as ids.
     */
    private void resolveDefaultColors() {
        s1Color = ContextCompat.getColor(ctx, s1Color);
        s2Color = ContextCompat.getColor(ctx, s2Color);
        s3Color = ContextCompat.getColor(ctx, s3Color);
        s4Color = ContextCompat.getColor(ctx, s4Color);
    }

    /**
     * Color.parseColor returns an ARGB int, so any opaque color (alpha 0xFF) is negative; every
     * value other than 0 replaces the default. An unparsable string stops all later assignments.
     */
    private void initColor(String s1, String s2, String s3, String s4) {
        try {
            int color = Color.parseColor(s1);
            if (color != 0)
                s1Color = color;

            color = Color.parseColor(s2);
            if (color != 0)
                s2Color = color;

            color = Color.parseColor(s3);
            if (color != 0)
                s3Color = color;

            color = Color.parseColor(s4);
            if (color != 0)
                s4Color = color;

            LogUtils.LOGD(TAG, "s1 color " + s1 + " s2 color " + s2 + " s3 color " + s3 + " s4 color " + s4);
        } catch (Exception ex) {
            LogUtils.LOGD(TAG, "initColor() " + ex.getMessage());
        }
    }

    /**
     * A null alert is ignored; a new alert goes to the top of the list.
     */
    public void addAlert(Alert alert) {
        if (alertList == null || alert == null) {
            return;
        }

        alertList.add(0, alert);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the adapter renders, so changes to it show after the next notify.
     */
    public List<Alert> getAllAlerts() {
        return alertList;
    }

    /**
     * Counts "pending" statuses, ignoring case. If an entry throws, for example a null loading
     * entry, the count reached so far is returned.
     */
    public int getUnresolveAlertCount() {
        if (alertList == null) {
            return 0;
        }
        int unresolveCount = 0;

        try {

            for (Alert alert : alertList) {
                if (alert.getStatus().equalsIgnoreCase("pending")) {
                    unresolveCount += 1;
                }
            }
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "getUnresolveAlertCount() " + ex.getMessage());
        }
        return unresolveCount;
    }
}
