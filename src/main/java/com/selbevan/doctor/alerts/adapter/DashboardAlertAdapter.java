/*
 * Binds a list of dashboard alerts into a paged RecyclerView, with view type 0 for an alert row
 * and view type 1 for a loading footer that setLoadingView adds as a null list entry. Each alert's
 * message is split on bullet markers into rows: the first four are always visible, and the rest go
 * into a collapsed section opened by a show-more button. Severity tints a badge, and a pending
 * status shows in red. A click on the action icon stores the row position and opens a menu, whose
 * choice reaches the caller through the popup listener; the caller then reads getSelectedAlert.
 */
package com.selbevan.doctor.alerts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.selbevan.doctor.alerts.popup.PopupAlertMenu;
import com.selbevan.doctor.alerts.utils.AlertUtils;
import com.selbevan.doctor.dashboard.model.DashboardAlert;
import com.selbevan.hcp.connect.R;

import java.util.List;

public class DashboardAlertAdapter extends AlertPagingAdapter {
    private final static String TAG = "DashboardAlertAdapter";
    /**
     * This is the same list handed to the superclass. setLoadingView, hideLoadMoreView and
     * removeAlert change it in place, so while a page loads it can end with one null entry.
     */
    private List<DashboardAlert> alertList = null;
    /**
     * setPopupDlg fills this from the clicked icon's tag. It stays null until a popup has been
     * opened, so getSelectedAlert must only be called after that.
     */
    private Integer selectedAlertPosition;
    private PopupQuickDialog.OnActionItemClickListener popupListener;
    /**
     * Set through setShowStatus and read only in onCreateViewHolder, so a change affects only rows
     * created after it.
     */
    private boolean isStatus = true;

    /**
     * These hold colour resource IDs, not colour values; updateColor turns them into colours with
     * ContextCompat.getColor.
     */
    private int s1Color = R.color.s1_color;
    private int s2Color = R.color.s2_color;
    private int s3Color = R.color.s3_color;
    private int s4Color = R.color.s4_color;

    public DashboardAlertAdapter(List<DashboardAlert> alertlist, RecyclerView recyclerView) {
        super(alertlist, recyclerView);
        this.alertList = alertlist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates an alert row and type 1 inflates the load-more footer; any other type
        // returns null.
        if (viewType == 0) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.dashboard_alert_row_new, parent, false);
            AlertViewHolder alertViewHolder = new AlertViewHolder(view);
            if (isStatus) {
                alertViewHolder.txtViewStatus.setVisibility(View.GONE);
            } else {
                alertViewHolder.txtViewStatus.setVisibility(View.GONE);
            }
            alertViewHolder.imgAlertAction.setVisibility(View.GONE);
            return alertViewHolder;
        } else if (viewType == 1) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.alert_load_more_layout, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof AlertViewHolder) {
            AlertViewHolder alertHolder = (AlertViewHolder) holder;
            setValues(alertHolder, position);
            setListener(alertHolder, position);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    private void setListener(final AlertViewHolder holder, final int position) {
        // The position is stored in the icon's tag on every bind. A recycled holder's tag
        // therefore always points at the row it currently shows, and the click handler and
        // setPopupDlg both read it.
        holder.imgAlertAction.setTag(position);
        holder.imgAlertAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                // When the list is empty, no menu opens.
                if (alertList.size() > 0) {
                    String status = alertList.get(pos).getStatus();
                    setPopupDlg(view, status);
                }
            }
        });

        holder.btShowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label holds the toggle state. If it reads the show-more text
                // (case ignored), the extra bullets open and the label switches to show-less;
                // otherwise they close and the label switches back.
                if (holder.btShowmore.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.ShowMore))) {
                    holder.msgLayout2.setVisibility(View.VISIBLE);
                    holder.btShowmore.setText(ctx.getResources().getString(R.string.ShowLess));
                } else {
                    holder.msgLayout2.setVisibility(View.GONE);
                    holder.btShowmore.setText(ctx.getResources().getString(R.string.ShowMore));
                }
            }
        });
    }

    private void setPopupDlgNew(View view, String status) {
        selectedAlertPosition = (Integer) view.getTag();
        PopupAlertMenu popupAlertMenu = new PopupAlertMenu();
        if (status.equalsIgnoreCase("Pending")) {
            popupAlertMenu.showAlertMenuAction(view.getContext(), view, popupListener);
        } else {
            popupAlertMenu.showAlertMenuWithOutResolveAction(view.getContext(), view, popupListener);
        }
    }

    private void setPopupDlg(View imgAlertAction, String status) {
        // The menu depends on status. A pending alert (any letter case) gets the menu with the
        // resolve action; every other status gets the menu without it.
        selectedAlertPosition = (Integer) imgAlertAction.getTag();
        PopupAlertMenu popupAlertMenu = new PopupAlertMenu();
        if (status.equalsIgnoreCase("Pending")) {
            popupAlertMenu.showAlertMenuAction(imgAlertAction.getContext(), imgAlertAction, popupListener);
        } else {
            popupAlertMenu.showAlertMenuWithOutResolveAction(imgAlertAction.getContext(), imgAlertAction, popupListener);
        }
    }

    /**
     * Each popup opened afterwards receives this listener, so set it before any row icon can be
     * clicked.
     */
    public void setPopupListener(PopupQuickDialog.OnActionItemClickListener listener) {
        this.popupListener = listener;
    }

    private void setValues(AlertViewHolder alertViewHolder, int position) {
        DashboardAlert dashboardAlert = alertList.get(position);
        int severity = dashboardAlert.getSeverity();
        String date = dashboardAlert.getDate();
        String message = dashboardAlert.getMessage();
        String symptom = dashboardAlert.getSymptom();

        // The message is made of parts separated by bullet point markers
        String arr[] = null;
        // For example, "Fever[:BulletPoint]Cough[:BulletPoint]Rash" splits into three parts.
        // String.split drops trailing empty strings, so a marker at the end adds no empty row, but
        // a marker at the start yields an empty first part.
        String regex = "\\[:BulletPoint\\]";
        arr = message.split(regex);

        // A recycled holder still has the previous alert's rows and button state. Both layouts are
        // therefore cleared, and the button is reset to hidden with the show-more label, before
        // refilling.
        alertViewHolder.msgLayout1.removeAllViews();
        alertViewHolder.msgLayout2.removeAllViews();
        alertViewHolder.btShowmore.setVisibility(View.GONE);
        alertViewHolder.btShowmore.setText(ctx.getResources().getString(R.string.ShowMore));

        int i = 1;
        for (String msg : arr) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.dashboard_alert_row_new_msg_item, (ViewGroup) alertViewHolder.mView, false);
            TextView tvMsg = (TextView) view.findViewById(R.id.msg);
            TextView bollIcon = (TextView) view.findViewById(R.id.bollIcon);

            // Only the first part lacks a bullet icon. Parts 1 to 4 go into the always-visible
            // layout; part 5 onward goes into the collapsed one and reveals the button. Six parts
            // give four visible rows and two hidden behind show-more.
            if (i == 1) {
                bollIcon.setVisibility(View.GONE);
            }
            tvMsg.setText(msg);

            if (i <= 4) {
                alertViewHolder.msgLayout1.addView(view);
            } else {
                alertViewHolder.btShowmore.setVisibility(View.VISIBLE);
                alertViewHolder.msgLayout2.addView(view);
                // Hiding the section each time an overflow row is added means it always starts
                // closed, whatever the holder showed before.
                alertViewHolder.msgLayout2.setVisibility(View.GONE);
            }
            i++;
        }

        alertViewHolder.txtViewSymptom.setText(symptom);
        // setDateTime replaces this raw date right afterwards with the text from
        // AlertUtils.getDays.
        alertViewHolder.txtViewDateTime.setText(date);

        setupSeverity(alertViewHolder.imgViewSeverity, severity);
        setDateTime(alertViewHolder.txtViewDateTime, date);

        String status = dashboardAlert.getStatus();
        setStatus(alertViewHolder.txtViewStatus, status, dashboardAlert.getResolvedBy());
    }

    /**
     * A pending status (any case) shows the label, a colon and the unresolved text, with only the
     * unresolved text in red. Any other status shows the raw status string with no label. Any
     * exception, for example from a null status, is logged and leaves the view as it was.
     */
    private void setStatus(TextView textView, String status, String resolvedBy) {
        try {
            Context context = textView.getContext();
            String by = context.getString(R.string.by);
            String on = context.getString(R.string.on);
            String statusLbl = context.getString(R.string.status_n);
            StringBuilder builder = new StringBuilder(statusLbl);
            builder.append(": ");
            if (status.equalsIgnoreCase("pending")) {
                String pending = context.getString(R.string.unresolved);
                // start is read before the append and end after it, so the span covers only the
                // unresolved word. With a label of "Status", the prefix "Status: " is 8
                // characters, so the span runs from 8 to 8 plus the word's length.
                int start = builder.length();
                builder.append(pending);
                SpannableString span = new SpannableString(builder);
                int end = builder.length();
                span.setSpan(new ForegroundColorSpan(Color.RED), start, end, 0);
                textView.setText(span);
            } else {
                textView.setText(status);
            }

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setStatus() " + e.getMessage());
        }
    }

    private void setAlertCount(TextView alertCount, int count) {
        alertCount.setText(String.valueOf(count));
    }

    private void setDateTime(TextView txtViewDateTime, String Date) {
        // A missing view is skipped silently.
        if (txtViewDateTime == null) {
            return;
        }
        String date = AlertUtils.getDays(Date, txtViewDateTime.getContext());
        txtViewDateTime.setText(date);
    }

    /**
     * Severities 1, 2 and 3 map to s1, s2 and s3. Every other value, including 0 and negatives,
     * falls through to s4.
     */
    private void setupSeverity(TextView imgViewSeverity, int severity) {
        // mutate gives this view's background its own drawable state, so the tint does not spread
        // to other views that share the same background resource.
        imgViewSeverity.getBackground().mutate();
        if (severity == 1) {
            updateColor(imgViewSeverity.getBackground(), s1Color);
        } else if (severity == 2) {
            updateColor(imgViewSeverity.getBackground(), s2Color);
        } else if (severity == 3) {
            updateColor(imgViewSeverity.getBackground(), s3Color);
        } else {
            updateColor(imgViewSeverity.getBackground(), s4Color);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. The count includes a trailing null loading entry while
        // one is present.
        return alertList == null ? 0 : alertList.size();
    }

    private int getTagFromView(View view) {
        try {
            return Integer.parseInt((String) view.getTag());
        } catch (Exception e) {
            LogUtils.LOGE("AlertAdapter", "getTagFromView() :: " + e.getMessage());
        }
        return 0;
    }

    public DashboardAlert getSelectedAlert() {
        // Returns the alert at the position stored by the most recent popup opening.
        return alertList.get(selectedAlertPosition);
    }

    public void setShowStatus(boolean status) {
        this.isStatus = status;
    }

    public void updateAlertStatus(DashboardAlert dashboardAlert) {
        // Finds the entry equal to the given alert according to DashboardAlert's equals, puts the
        // given object in that slot, then redraws every row.
        int position = alertList.indexOf(dashboardAlert);
        alertList.set(position, dashboardAlert);
        notifyDataSetChanged();

    }

    public void setLoadingView() {
        if (alertList == null) return;
        // The null entry becomes the footer at the new last index. With 10 alerts, the footer sits
        // at index 10 and the insertion is reported there.
        alertList.add(null);
        notifyItemInserted(alertList.size() - 1);
    }

    public void hideLoadMoreView() {
        if (alertList == null) return;
        // Removes the last entry on the assumption that it is the footer. Afterwards the size
        // equals the old last index, so with 11 entries, index 10 is removed and reported.
        alertList.remove(alertList.size() - 1);
        notifyItemRemoved(alertList.size());
    }

    public void updateColor(Drawable drawable, int color) {
        // The resolved colour is applied in the way each drawable type needs. Any other drawable
        // type is left unchanged.
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(ContextCompat.getColor(ctx, color));
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(ContextCompat.getColor(ctx, color));
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(ContextCompat.getColor(ctx, color));
        }
    }

    public void removeAlert(String alertId) {
        // Null footer entries are skipped, and the id match ignores case. The loop ends right
        // after one removal, because continuing to iterate a list changed outside its iterator
        // normally throws ConcurrentModificationException. No notify call is made here, so the
        // rows on screen change only when the caller notifies the adapter.
        for (DashboardAlert alert : alertList) {
            if (alert != null && alert.getId().equalsIgnoreCase(alertId)) {
                alertList.remove(alert);
                break;
            }
        }
    }
}
