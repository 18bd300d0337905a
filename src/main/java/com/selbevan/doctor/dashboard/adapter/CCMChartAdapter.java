/*
 * Binds each MinuteChartModel to a row holding a label, the value as text and two side-by-side
 * weighted views: the bar, weighted by the value, and the rest, weighted by maxValue minus the
 * value, so the bar fills value / maxValue of the width. maxValue is fixed at construction and
 * supplied by the caller, and the row layout's parent for the two views must be a LinearLayout for
 * these weights to apply.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.dashboard.model.MinuteChartModel;
import com.selbevan.hcp.connect.R;

import java.util.List;

/**
 * The bars of a CCM minutes chart: a row a value, its label, its number and a bar as long as the
 * value is against the largest one.
 */
public class CCMChartAdapter extends RecyclerView.Adapter<CCMChartAdapter.BarHolder> {

    private final Context context;
    private final List<MinuteChartModel> bars;
    private final int maxValue;

    public CCMChartAdapter(Context context, List<MinuteChartModel> bars, int maxValue) {
        this.context = context;
        this.bars = bars;
        this.maxValue = maxValue;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BarHolder(LayoutInflater.from(context).inflate(R.layout.item_ccm_chart_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        MinuteChartModel bar = bars.get(position);
        // The value must be an integer string; any other text throws NumberFormatException here.
        int value = Integer.parseInt(bar.getValue());
        holder.label.setText(bar.getName());
        holder.value.setText(bar.getValue());
        // With maxValue 60 and value 15 the weights are 15 and 45, so the bar takes a quarter of
        // the width; with maxValue 0 they are 0 and 1, leaving an empty bar.
        holder.bar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                maxValue > 0 ? value : 0));
        holder.rest.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                maxValue > 0 ? maxValue - value : 1));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; unlike the accounts adapter, there is no null check here.
        return bars.size();
    }

    static class BarHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;
        final View bar;
        final View rest;

        BarHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_bar_label);
            value = itemView.findViewById(R.id.tv_bar_value);
            bar = itemView.findViewById(R.id.view_bar);
            rest = itemView.findViewById(R.id.view_bar_rest);
        }
    }
}
