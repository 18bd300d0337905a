/*
 * Shows four alert counts from the summary's count summary as plain numbers: today, the last seven
 * days, the last thirty days and lifetime. The summary can arrive before the view exists, through
 * newInstance, or afterwards, through initData. setData runs from both initViews and initData and
 * returns while either the summary or the views are missing, so whichever comes last fills the
 * text.
 */
package com.selbevan.doctor.alerts.fragments.graph;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbevan.doctor.alerts.model.AlertSummary;
import com.selbevan.hcp.connect.R;

public class AlertGraphFilterFragment extends Fragment {

    private AlertSummary alertSummary;
    private TextView today,last7Days,last30Day,lifetime;

    public AlertGraphFilterFragment() {
    }

    public static AlertGraphFilterFragment newInstance(AlertSummary alertSummary) {
        AlertGraphFilterFragment fragment = new AlertGraphFilterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setAlertSummary(alertSummary);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_graph_filter, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        today=(TextView)view.findViewById(R.id.filterToday);
        last7Days=(TextView)view.findViewById(R.id.last_seven_day_filter);
        last30Day=(TextView)view.findViewById(R.id.last_thirty_days_filter);
        lifetime=(TextView)view.findViewById(R.id.lifetime_filter);
        setData();
    }

    /**
     * String.valueOf is needed because TextView.setText(int) would treat the number as a string
     * resource id.
     */
    private void setDataToTextView(int value,TextView textView){
        textView.setText(String.valueOf(value));
    }

    public void initData(AlertSummary alertSummary){
        this.alertSummary=alertSummary;
        setData();
    }


    private void setData(){
        // The today view stands in for all four, since it is null until initViews has run.
        if(alertSummary==null || this.today==null)
            return;
        // With no count summary the texts keep whatever they showed before.
        AlertSummary.AlertCountSummary alertCountSummary=alertSummary.getAlertCountSummary();
        if(alertCountSummary==null)
            return;
        // This local shadows the today field, so the view is reached as this.today below.
        int today=alertCountSummary.getToday();
        int week=alertCountSummary.getWeek();
        int month=alertCountSummary.getMonth();
        int total=alertCountSummary.getTotal();

        setDataToTextView(today,this.today);
        setDataToTextView(week,last7Days);
        setDataToTextView(month,last30Day);
        setDataToTextView(total,lifetime);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Only stores the summary; nothing is shown until onCreateView runs setData.
     */
    public void setAlertSummary(AlertSummary alertSummary) {
        this.alertSummary = alertSummary;
    }
}
