/*
 * Holds the views of one alert row, each looked up once by id, so code that binds the paging
 * adapter's rows can fill them without searching again.
 */
package com.selbevan.doctor.alerts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.hcp.connect.R;

public class AlertViewHolder extends RecyclerView.ViewHolder{
    protected final TextView txtViewSymptom,txtViewStatus,txtViewMsg,txtViewDateTime,imgViewSeverity,btShowmore;
    protected final ImageView imgAlertAction;
    public final View mView;
    protected final LinearLayout msgLayout1,msgLayout2;
    public AlertViewHolder(View view) {
        super(view);
        this.mView = view;
        // Each cast assumes alert_row_new declares these ids with these view types; a wrong type
        // throws ClassCastException, and a missing id leaves the final field null.
        this.imgViewSeverity = (TextView) mView.findViewById(R.id.sever);
        this.txtViewDateTime = (TextView) mView.findViewById(R.id.date_time);
        this.txtViewMsg = (TextView) mView.findViewById(R.id.msg);
        this.imgAlertAction = (ImageView) mView.findViewById(R.id.alert_action);
        this.txtViewStatus = (TextView) mView.findViewById(R.id.status);
        this.txtViewSymptom = (TextView) mView.findViewById(R.id.symptom);
        this.btShowmore=(TextView)mView.findViewById(R.id.btShowmore);
        this.msgLayout1=(LinearLayout)mView.findViewById(R.id.msgLayout1);
        this.msgLayout2=(LinearLayout)mView.findViewById(R.id.msgLayout2);
    }
}
