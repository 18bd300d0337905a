package com.selbevan.doctor.alerts.fragments.graph;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.PieChartView;
import com.selbevan.doctor.alerts.model.AlertSummary;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

/**
 * Shows the alerts by severity (S1 to S4) as a pie, in each severity's colour, with the count and
 * percentage of each.
 */
public class AlertGraphSeverityFragment extends Fragment {

    private static final String TAG = "AlertGraphSeverityFragment";
    private static final int[] DEFAULT_COLORS = {R.color.s1_color, R.color.s2_color, R.color.s3_color, R.color.s4_color};

    private AlertSummary alertSummary;
    private PieChartView chart;
    private TextView[] counts;

    public static AlertGraphSeverityFragment newInstance(AlertSummary alertSummary) {
        AlertGraphSeverityFragment fragment = new AlertGraphSeverityFragment();
        fragment.setArguments(new Bundle());
        // The summary is held in a field; the arguments bundle stays empty.
        fragment.alertSummary = alertSummary;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_graph_severity, container, false);
        chart = view.findViewById(R.id.severity_chart);
        counts = new TextView[]{view.findViewById(R.id.s1_count), view.findViewById(R.id.s2_count),
                view.findViewById(R.id.s3_count), view.findViewById(R.id.s4_count)};
        // Shows a summary that was set before the view existed.
        setData();
        return view;
    }

    /**
     * May run before the view exists; the summary is then shown when it is created.
     */
    public void initData(AlertSummary alertSummary) {
        this.alertSummary = alertSummary;
        setData();
    }

    /**
     * Leaves the views as they are while there is no view, summary or severity summary.
     */
    private void setData() {
        // chart is null until onCreateView runs.
        if (chart == null || alertSummary == null || alertSummary.getSeveritySummary() == null) {
            return;
        }
        AlertSummary.SeveritySummary summary = alertSummary.getSeveritySummary();
        AlertSummary.Severity[] severities = {summary.getS1(), summary.getS2(), summary.getS3(), summary.getS4()};
        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < severities.length; i++) {
            AlertSummary.Severity severity = severities[i];
            // A missing severity counts as 0 alerts at 0%.
            int count = severity == null ? 0 : severity.getCount();
            int percent = severity == null ? 0 : severity.getPercent();
            values.add(count);
            // DEFAULT_COLORS[i] is the app colour of severity i + 1, used when the server's colour
            // can't be used.
            colors.add(colorOf(severity, DEFAULT_COLORS[i]));
            // i + 1 numbers the severity, S1 to S4.
            counts[i].setText(getString(R.string.alert_severity_count, i + 1, count, percent));
        }
        chart.setData(values, colors);
    }

    /** The severity's colour from the server ("#RRGGBB"), or the app's colour for it. */
    private int colorOf(AlertSummary.Severity severity, int defaultColor) {
        // Exception is caught so that a null severity, a null colour and an unparsable one all
        // fall back.
        try {
            return Color.parseColor(severity.getColor());
        } catch (Exception e) {
            LogUtils.LOGD(TAG, "colorOf() " + e.getMessage());
            return ContextCompat.getColor(requireContext(), defaultColor);
        }
    }
}
