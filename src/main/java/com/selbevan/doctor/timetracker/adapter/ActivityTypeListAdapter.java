/*
 * Turns the chart's ordered map of ActivityModel slices into a fixed list of legend rows. Each row
 * is drawn with its slice's colour, name and minutes.
 */
package com.selbevan.doctor.timetracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.timetracker.model.ActivityModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The legend of the time-by-activity chart: a row per activity with its colour, name and minutes,
 * in the chart's order.
 */
public class ActivityTypeListAdapter extends RecyclerView.Adapter<ActivityTypeListAdapter.ItemHolder> {

    /**
     * A copy taken once in the constructor, so later changes to the map do not reach the rows.
     */
    private final List<ActivityModel> activities;

    public ActivityTypeListAdapter(Context context, LinkedHashMap<String, ActivityModel> chartData) {
        // LinkedHashMap returns its values in insertion order, so rows appear in the order the
        // slices were put into the map. The keys are not used.
        this.activities = new ArrayList<>(chartData.values());
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tt_activity_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ActivityModel activity = activities.get(position);
        // The colour is an ARGB int, applied as the background of the swatch view.
        holder.vColor.setBackgroundColor(activity.getColor());
        holder.tvName.setText(activity.getActivityName());
        holder.tvMinutes.setText(String.valueOf(activity.getMinutes()));
    }

    @Override
    public int getItemCount() {
        // Fixed from construction on, as the list is never changed afterwards.
        return activities.size();
    }

    /** Views of one legend row. */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final View vColor;
        final TextView tvName;
        final TextView tvMinutes;

        ItemHolder(View view) {
            super(view);
            vColor = view.findViewById(R.id.v_activity_color);
            tvName = view.findViewById(R.id.tv_activity_name);
            tvMinutes = view.findViewById(R.id.tv_activity_minutes);
        }
    }
}
