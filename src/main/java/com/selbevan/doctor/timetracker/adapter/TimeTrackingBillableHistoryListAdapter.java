/*
 * Binds one row per BillableHistoryModel in a RecyclerView. Each row shows the label, the billable
 * and non-billable minutes and their sum, and sizes the two minute views by layout weight inside a
 * container whose weight sum is 50. The three weight fields are shared scratch state: loadView
 * overwrites the billable and non-billable weights for the row, applies them, then restores 50, 30
 * and 20 so the next bind starts from the same caps. Each bind also replays a one-second slide-in
 * on both minute views.
 */
package com.selbevan.doctor.timetracker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.timetracker.model.BillableHistoryModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;

public class TimeTrackingBillableHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BillableHistoryModel> billableHistoryList = new ArrayList<>();
    private Context context;
    /**
     * Weight sum of the row's bar container; billable weight is capped at 30 and non-billable at
     * 20, so together they can fill it exactly.
     */
    int containerWeight = 50;
    int billableContainerWeight = 30;
    int nonBillableContainerWeight = 20;

    public TimeTrackingBillableHistoryListAdapter(Context context,
                                                  List<BillableHistoryModel> ccmActivityModelList) {
        this.billableHistoryList = ccmActivityModelList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_traking_billable_history_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadView((ItemHolder) holder, position);

    }

    private void loadView(ItemHolder holder, int position) {

        // A null label leaves whatever text the recycled holder last showed.
        if (billableHistoryList.get(position).getLabel() != null) {
            holder.tvMonth.setText(billableHistoryList.get(position).getLabel());
        }

        LinearLayout.LayoutParams paramsBillabletvView = (LinearLayout.LayoutParams)
                holder.tvBillable.getLayoutParams();

        LinearLayout.LayoutParams paramsNonBillabletvView = (LinearLayout.LayoutParams)
                holder.tvNonBillable.getLayoutParams();

        LinearLayout.LayoutParams paramsBlankSpacetvView = (LinearLayout.LayoutParams)
                holder.tvBlankSpace.getLayoutParams();

        holder.mBillableContainer.setWeightSum(containerWeight);

        int billableMinutes;

        billableMinutes = billableHistoryList.get(position).getBillable();

        // Billable weight is the minute count capped at 30, with counts from 1 to 9 raised to 5: 4
        // gives 5, 15 gives 15, 45 gives 30, and 0 gives 0.
        if (billableMinutes < billableContainerWeight) {

            if (billableMinutes < 10 && billableMinutes > 0) {
                billableContainerWeight = 5;
            } else
                billableContainerWeight = billableMinutes;
        } else {
            billableContainerWeight = 30;
        }

        paramsBillabletvView.weight = billableContainerWeight;

        int nonBillableMinutes = billableHistoryList.get(position).getNonBillable();

        // Same rule with a cap of 20: 7 gives 5, 12 gives 12, 25 gives 20.
        if (nonBillableMinutes < nonBillableContainerWeight) {

            if (nonBillableMinutes < 10 && nonBillableMinutes > 0) {
                nonBillableContainerWeight = 5;
            } else
                nonBillableContainerWeight = nonBillableMinutes;
        } else {
            nonBillableContainerWeight = 20;
        }

        paramsNonBillabletvView.weight = nonBillableContainerWeight;

        // Setting the params back makes the views lay out again with the changed weights; the
        // blank-space params are reapplied unchanged.
        holder.tvBillable.setLayoutParams(paramsBillabletvView);
        holder.tvNonBillable.setLayoutParams(paramsNonBillabletvView);
        holder.tvBlankSpace.setLayoutParams(paramsBlankSpacetvView);
        holder.tvBillable.setText(String.valueOf(billableHistoryList.get(position).getBillable()));
        holder.tvNonBillable.setText(String.valueOf(billableHistoryList.get(position).getNonBillable()));
        // The total is the plain uncapped sum, so 45 and 25 display 70 even though the bars are
        // capped at 30 and 20.
        holder.tvTotalMinutes.setText(String.valueOf(billableHistoryList.get(position).getBillable() + billableHistoryList.get(position).getNonBillable()));
        // Restores the caps used above. Without this the next row would compare against the
        // previous row's weights: after a 12-minute row, a later 15-minute row would fail the
        // first test and get 30.
        containerWeight = 50;
        billableContainerWeight = 30;
        nonBillableContainerWeight = 20;
        setAnimation(holder.tvBillable);
        setAnimation(holder.tvNonBillable);
    }


    /**
     * Loads a fresh slide-in-from-left animation and stretches it to 1000 ms; it runs on every
     * bind, so rows scrolled back into view replay it.
     */
    private void setAnimation(View viewToAnimate) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        animation.setDuration(1000);
        viewToAnimate.startAnimation(animation);
    }

    private int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    private Drawable getDrawables(int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public int getItemCount() {
        return billableHistoryList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so each bind can reuse them.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvBillable, tvNonBillable, tvTotalMinutes, tvMonth, tvBlankSpace;
        LinearLayout mBillableContainer;

        public ItemHolder(View itemView) {
            super(itemView);
            tvBillable = itemView.findViewById(R.id.tv_billable);
            tvNonBillable = itemView.findViewById(R.id.tv_non_billable);
            tvTotalMinutes = itemView.findViewById(R.id.tv_total_minutes);
            tvMonth = itemView.findViewById(R.id.tv_month);
            tvBlankSpace = itemView.findViewById(R.id.tv_blank_space);
            mBillableContainer = itemView.findViewById(R.id.billable_container);

        }
    }
}
