/*
 * Full-screen dialog that shows every activity total from the map passed in its arguments under
 * "graphData", as a pie chart of the minutes plus a two-column grid built by
 * ActivityTypeListAdapter. onCreateView reads the map, drops the title bar and calls
 * getUiControls. That method wires the views, configures the chart and grid, and calls
 * initChartView, which sets the grid adapter and hands off to setGraphData for the slices. onStart
 * runs after the view exists and stretches the window to fill the screen, and the header shows the
 * tag given to show().
 */
package com.selbevan.doctor.timetracker.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.prineVio.ichframework.Utills.TimeTrackingPercentFormatter;
import com.selbevan.doctor.timetracker.adapter.ActivityTypeListAdapter;
import com.selbevan.doctor.timetracker.model.ActivityModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TimeByActivityDialog extends DialogFragment {
    private TextView headerTitle;
    private TextView saveButton;
    private Context mContext;
    private ImageView mBack;
    private RecyclerView mRecyclerAView;
    private PieChart mChart;
    private LinkedHashMap<String, ActivityModel> chartData;


    public TimeByActivityDialog() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not being shown as a dialog, so the window
        // is only resized when one exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps the window's other settings, so only
            // size, gravity and background change.
            wlp.copyFrom(dialog.getWindow().getAttributes());
            wlp.width = width;
            wlp.height = height;
            wlp.gravity = Gravity.TOP;
            // Replaces the default dialog background with a transparent one, so only the inflated
            // layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(wlp);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        /**
         * Inflating the layout to the view, converting XML into instance of view
         */
        View v = inflater.inflate(R.layout.ccm_time_by_activity_fullview_dialog, container, false);

        mContext = getActivity();

        // The map must be present: chartData stays null otherwise, and initChartView iterates it
        // directly.
        if (getArguments() != null && getArguments().containsKey("graphData")) {
            chartData = (LinkedHashMap<String, ActivityModel>) getArguments().getSerializable("graphData");
        }
        // This must run before the dialog's window receives its content, which a DialogFragment
        // sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getUiControls(v);

        return v;
    }

    /**
     * @param view the parent view
     */
    private void getUiControls(View view) {
        headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
        saveButton = (TextView) view.findViewById(R.id.tv_dialog_done);

        // INVISIBLE rather than GONE keeps the done button's space in the header.
        saveButton.setVisibility(View.INVISIBLE);
        // The tag is the one passed to show(), so callers put the title text there.
        headerTitle.setText(getTag());

        /** Button to close a dialog */
        mBack = (ImageView) view.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogDismiss();
            }
        });


        mChart = (PieChart) view.findViewById(R.id.piechart);
        // Percent mode shows each slice as a share of the total, so the doubled values in
        // setGraphData display the same percentages as the raw minutes.
        mChart.setUsePercentValues(true);
        mChart.setDrawEntryLabels(false);
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);

        mChart.setExtraOffsets(15, 15, 15, 15);// left, top, right, bottom
        mChart.setDrawHoleEnabled(false);// draw/hide circl eand hole
        mChart.getLegend().setEnabled(false);


        mRecyclerAView = (RecyclerView) view.findViewById(R.id.rv_activity_types);

        mRecyclerAView.setHasFixedSize(true);
        mRecyclerAView.setItemAnimator(new DefaultItemAnimator());
        // Lays out the activity items in two columns.
        mRecyclerAView.setLayoutManager(new GridLayoutManager(getActivity(), 2));// span count

        initChartView();
    }


    /**
     * @Function: dialogDismiss
     * @Return: void
     */
    private void dialogDismiss() {
        dismiss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initChartView() {

        ArrayList<Integer> xVals = new ArrayList<>();
        ArrayList<Integer> yvals = new ArrayList<>();
        for (Map.Entry<String, ActivityModel> entry : chartData.entrySet()) {

            ActivityModel activityModel = entry.getValue();
            xVals.add(activityModel.getMinutes());
            yvals.add(activityModel.getColor());
        }

        // The grid gets the whole map, so it lists the same activities, in the same order, as the
        // chart slices.
        ActivityTypeListAdapter activityTypeListAdapter = new ActivityTypeListAdapter(//showing activities list
                mContext, chartData);
        mRecyclerAView.setAdapter(activityTypeListAdapter);

        setGraphData();
    }

    private void setGraphData() {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        ArrayList<Integer> colors = new ArrayList<>();

        // NOTE: The order of the entries when being added to the entries array determines their position around the center of the chart.
        for (Map.Entry<String, ActivityModel> entry : chartData.entrySet()) {
            ActivityModel activityModel = entry.getValue();
            String label = activityModel.getActivityName();
            // Minutes are doubled for both the slice value and its attached data; with percent
            // mode on, 10 and 30 minutes become 20 and 60 and still show 25% and 75%.
            PieEntry pieEntry = new PieEntry((activityModel.getMinutes() * 2), label);
            pieEntry.setData(activityModel.getMinutes() * 2);
            entries.add(pieEntry);
            colors.add(entry.getValue().getColor());
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setColors(colors);
        dataSet.setValueLinePart1Length(0.8f);
        dataSet.setValueLinePart2Length(-0.2f);
        // Value labels sit outside their slices and the connector lines are transparent, so only
        // the text shows beside each slice.
        dataSet.setValueLineColor(Color.TRANSPARENT);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // No gap between slices; a selected slice shifts out by 5.
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new TimeTrackingPercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        // Forces a redraw with the data just set.
        mChart.invalidate();
    }
}
