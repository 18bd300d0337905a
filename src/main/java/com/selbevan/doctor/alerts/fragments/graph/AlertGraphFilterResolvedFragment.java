/*
 * Shows the resolved and unresolved alert counts and the resolved percentage, which is drawn on a
 * seekbar the user cannot move. newInstance or initData stores the summary, and setData writes it
 * to the views once they exist. Setting the progress fires the seekbar listener. After a 100 ms
 * delay the listener moves a percentage label under the thumb and sets its text, so the label is
 * driven by the progress rather than written by setData.
 */
package com.selbevan.doctor.alerts.fragments.graph;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.LogUtils;
import com.selbevan.doctor.alerts.model.AlertSummary;
import com.selbevan.hcp.connect.R;

public class AlertGraphFilterResolvedFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private AlertSummary alertSummaery;
    private TextView progressCount,resolvedCount,unresolvedCount;
    private SeekBar seekbar;

    public AlertGraphFilterResolvedFragment() {
        // Required empty public constructor
    }


    public static AlertGraphFilterResolvedFragment newInstance(AlertSummary alertSummary) {
        AlertGraphFilterResolvedFragment fragment = new AlertGraphFilterResolvedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setAlertSummaery(alertSummary);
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

        View view = inflater.inflate(R.layout.fragment_alert_graph_resolved_filter, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        progressCount=(TextView)view.findViewById(R.id.alert_seekbar_progress_indicator);
        resolvedCount=(TextView)view.findViewById(R.id.resolvedCount);
        unresolvedCount=(TextView)view.findViewById(R.id.unresolvedCount);
        seekbar=(SeekBar)view.findViewById(R.id.alert_seekbar);
        // The listener is attached before setData at the end of initViews, so the progress set
        // there already reaches it; if the new percent equals the current progress no callback
        // fires and the label is left as it was.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int i, boolean b) {
                // Position the percentage label under the thumb once the seekbar has laid out
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // These LinearLayout params assume the label sits in a LinearLayout, and
                        // they replace its layout params entirely.
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                        // The left margin is the thumb's centre x in the seekbar's own
                        // coordinates, so a thumb centred at 120 px puts the label's left edge at
                        // 120 px.
                        params.setMargins(seekbar.getThumb().getBounds().centerX(),0,0,0);
                        progressCount.setLayoutParams(params);
                        // i is the progress captured when the change fired, so 40 is shown as 40%.
                        progressCount.setText(String.valueOf(i)+"%");
                    }
                },100);
                LogUtils.LOGD("Seek","onProgressChanged"+i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        setData();
    }

    public void initData(AlertSummary alertSummaery){
        this.alertSummaery=alertSummaery;
        // Before the view exists the summary is only kept, and setData in initViews shows it
        // later.
        if(seekbar!=null)
            setData();
    }

    private void setData(){
        if(alertSummaery==null)
            return;
        AlertSummary.ResolvedSummary resolvedSummary=alertSummaery.getResolvedSummary();
        if(resolvedSummary==null)
            return;

        int resolved=resolvedSummary.getResolved();
        int unresolated=resolvedSummary.getUnresolved();
        // The percentage is taken as given, not computed from the two counts.
        int resolvedPercentage=resolvedSummary.getResolvedPercent();
        resolvedCount.setText(String.valueOf(resolved));
        unresolvedCount.setText(String.valueOf(unresolated));

        setSeekbarProgress(resolvedPercentage);
    }

    private void setSeekbarProgress(int percent){
        // setProgress clamps the value to the seekbar's range, and disabling the bar afterwards
        // makes it display-only.
        seekbar.setProgress(percent);
        seekbar.setEnabled(false);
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

    /**
     * Only stores the summary, for use when the view is built.
     */
    public void setAlertSummaery(AlertSummary alertSummaery) {
        this.alertSummaery = alertSummaery;
    }
}
