/*
 * Holds the views of one patient alert row, looked up once by id, so the new alerts adapter can
 * bind them directly; mItem keeps the AlertMessage last bound to this row.
 */
package com.selbevan.doctor.alerts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.PieChartView;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.hcp.connect.R;

public class AlertsNewViewHolder extends RecyclerView.ViewHolder{
    public final View mView;
    public final TextView name;
    public final TextView datetime;
    public final TextView count;
    public final ImageView profileView;
    public final PieChartView pieChart;
    /**
     * Not final, because each bind replaces it, so it always refers to the patient the row
     * currently shows.
     */
    public AlertMessage mItem;
    public final View viewActive;

    public  AlertsNewViewHolder(View view) {
        super(view);
        this.mView = view;
        this.profileView = (ImageView) mView.findViewById(R.id.profile_img);
        this.name = (TextView) mView.findViewById(R.id.name);
        this.datetime = (TextView) mView.findViewById(R.id.date_time);
        this.count = (TextView) mView.findViewById(R.id.count);
        this.pieChart = (PieChartView) mView.findViewById(R.id.pie_chart);
        // Kept as a plain View because the adapter only changes its visibility.
        this.viewActive= mView.findViewById(R.id.ms_inactive_layout);

    }
}
