/*
 * Binds a list of CcmModel activities to RecyclerView rows and reports taps and deletions back to
 * its host through two optional listeners. The host swaps the whole list with updateActivityList
 * or drops one row with removeItem, which also asks refreshListener to reload. Either listener may
 * be left unset, because each is checked for null at the moment it would be called.
 */
package com.selbevan.doctor.timetracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.ccm.model.CcmModel;
import com.selbevan.doctor.timetracker.callback.IActivityItemClickListener;
import com.selbevan.doctor.timetracker.callback.IRefreshCcmDataListener;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

/**
 * The month's CCM activities of the patient, a row each (type, provider, date, minutes,
 * billable or not); a tap hands the activity to the click listener.
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ItemHolder> {

    private final Context context;
    /**
     * May be null, and getItemCount then reports zero rows. It is not final, since
     * updateActivityList replaces it.
     */
    private ArrayList<CcmModel> activityList;
    private IActivityItemClickListener clickListener;
    private IRefreshCcmDataListener refreshListener;

    public ActivityListAdapter(Context context, ArrayList<CcmModel> activityList) {
        this.context = context;
        this.activityList = activityList;
    }

    public void setOnActivityItemClickListener(IActivityItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRefreshCcmListener(IRefreshCcmDataListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void updateActivityList(ArrayList<CcmModel> activityList) {
        this.activityList = activityList;
        notifyDataSetChanged();
    }

    /**
     * The position must lie within the list, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public CcmModel getItem(int position) {
        return activityList.get(position);
    }

    /** Drops a deleted activity from the list and asks the host to reload the month's totals. */
    public void removeItem(int position) {
        // The item leaves the list before notifyItemRemoved, so the count the RecyclerView reads
        // afterwards already matches. The refresh runs after both steps.
        activityList.remove(position);
        notifyItemRemoved(position);
        if (refreshListener != null) {
            refreshListener.refreshCccmData();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // the RecyclerView attaches it itself.
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tt_activity_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        CcmModel ccmModel = activityList.get(position);
        holder.tvActivityType.setText(ccmModel.getActivityType());
        holder.tvProvider.setText(ccmModel.getProviderName());
        // A null date shows as empty text instead of being formatted.
        holder.tvDate.setText(ccmModel.getDate() == null ? "" : DateUtils.getDateTimeInMediumFormat(ccmModel.getDate()));
        holder.tvMinutes.setText(String.valueOf(ccmModel.getMinutes()));
        // Calls setText with a string resource id, chosen by the billable flag.
        holder.tvBillable.setText(ccmModel.isBillable() ? R.string.ccm_billable_lowe_case : R.string.ccm_non_billable_lower_case);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps. The lambda holds the model bound to this row.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onActivityClick(view, ccmModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return activityList == null ? 0 : activityList.size();
    }

    /** Views of one activity row. */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView tvActivityType;
        final TextView tvProvider;
        final TextView tvDate;
        final TextView tvMinutes;
        final TextView tvBillable;

        ItemHolder(View view) {
            super(view);
            tvActivityType = view.findViewById(R.id.tv_activity_type);
            tvProvider = view.findViewById(R.id.tv_provider_name);
            tvDate = view.findViewById(R.id.tv_activity_date);
            tvMinutes = view.findViewById(R.id.tv_activity_minutes);
            tvBillable = view.findViewById(R.id.tv_activity_billable);
        }
    }
}
