package com.selbevan.doctor.alerts.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.hcp.connect.R;

/**
 * Holds the load-more row (alert_load_more_layout) shown at the end of a paged alert list while
 * the next page loads.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;

    public LoadingViewHolder(View view) {
        super(view);
        // Null when the inflated row has no view with the id progressBar.
        progressBar = view.findViewById(R.id.progressBar);
    }
}
