/*
 * Turns a list of CcmModel records into per-activity-type minute totals and draws them as a pie
 * chart with a legend on the right. initChartView sums minutes into the insertion-ordered map
 * chartData, then builds the map that is actually charted. With fewer than six types that map
 * holds all of them; otherwise it holds the first four plus one combined entry for the rest, and
 * the more-details link is shown to open TimeByActivityDialog on the full map. Records arrive
 * through newInstance, which stores them in a field via setAlertSummary rather than in the
 * arguments bundle, or later through initData once the views exist.
 */
package com.selbevan.doctor.timetracker.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.prineVio.ichframework.Utills.TimeTrackingPercentFormatter;
import com.prineVio.ichframework.ccm.model.CcmModel;
import com.selbevan.doctor.timetracker.adapter.ActivityTypeListAdapter;
import com.selbevan.doctor.timetracker.model.ActivityModel;
import com.selbevan.doctor.timetracker.utils.TimeTrackingUtils;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TimeByActivityFragment extends Fragment {
    private ArrayList<CcmModel> data;
    private RecyclerView mRecyclerAView;
    private ActivityTypeListAdapter activityTypeListAdapter = null;
    private ArrayList<ActivityModel> activityList = new ArrayList<>();
    private LinkedHashMap<String, ActivityModel> chartData = new LinkedHashMap<>();
    private PieChart mChart;
    private TextView tvMoreDetails;
    private TextView tvNoActivityFound;

    public static TimeByActivityFragment newInstance(ArrayList<CcmModel> ccm) {
        TimeByActivityFragment fragment = new TimeByActivityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setAlertSummary(ccm);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_time_by_activity, container, false);
        initViews(view);

        return view;
    }

    /**
     * Replaces the records and rebuilds the chart. It touches tvNoActivityFound and mChart, so it
     * must not be called before onCreateView has run initViews; a null or empty list shows the
     * no-activity text and hides the chart.
     */
    public void initData(ArrayList<CcmModel> data) {
        this.data = null;
        activityList.clear();
        this.data = data;

        if (data != null && data.size() != 0) {
            tvNoActivityFound.setVisibility(View.GONE);
            mChart.setVisibility(View.VISIBLE);
        } else {
            tvNoActivityFound.setVisibility(View.VISIBLE);
            mChart.setVisibility(View.GONE);
        }

        initChartView();
    }

    private void initViews(View view) {
        tvNoActivityFound = view.findViewById(R.id.tv_no_activity_found);
        mChart = (PieChart) view.findViewById(R.id.piechart);
        mChart.setUsePercentValues(true);
        mChart.setDrawEntryLabels(false);
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setExtraOffsets(15, 15, 15, 15);// left, top, right, bottom
        mChart.setDrawHoleEnabled(false);// draw/hide circl eand hole
        // With touch off, slices cannot be selected, and details are reached only through the
        // more-details link.
        mChart.setTouchEnabled(false);//to disable touch event

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        // The legend is a vertical column centred at the right edge, drawn outside the chart area
        // with no extra space between entries.
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);//legend position y
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//legend position x
        l.setOrientation(Legend.LegendOrientation.VERTICAL);//legend orientation
        l.setDrawInside(false);
        l.setXEntrySpace(0f);// space between the legend entries on the x-axis
        l.setYEntrySpace(0f);//space between the legend entries on the y-axis
        l.setYOffset(0f);
        l.setTypeface(tf);
        l.setTextSize(13f);

        mRecyclerAView = (RecyclerView) view.findViewById(R.id.rv_activity_types);
        mRecyclerAView.setHasFixedSize(true);
        mRecyclerAView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerAView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvMoreDetails = view.findViewById(R.id.tv_more_details);

        // Draws from whatever data is set at this point, which is the list given to newInstance,
        // so the chart is filled on first display without initData.
        tvMoreDetails.setOnClickListener(moreDetailsClickListener);
        initChartView();
    }

    private void initChartView() {

        // Clearing first makes every call a full rebuild, so repeated calls never add the same
        // minutes twice.
        chartData.clear();
        try {
            if (data != null && data.size() > 0) {
                for (CcmModel activityModel : data) {
                    // The first record of a type creates its entry, with a color looked up by type
                    // name; later records only add minutes. For example, A 10, B 5, A 20 gives A
                    // 30 then B 5, in first-seen order.
                    if (!chartData.containsKey(activityModel.getActivityType())) {
                        ActivityModel activity = new ActivityModel();
                        activity.setActivityName(activityModel.getActivityType());
                        activity.setMinutes(activityModel.getMinutes());
                        activity.setColor(Color.parseColor(TimeTrackingUtils.getCcmActivityColor(activityModel.getActivityType())));
                        chartData.put(activityModel.getActivityType(), activity);
                    } else {
                        ActivityModel activity = chartData.get(activityModel.getActivityType());
                        int count = activity.getMinutes() + activityModel.getMinutes();
                        activity.setMinutes(count);
                        chartData.put(activityModel.getActivityType(), activity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, ActivityModel> showData = new LinkedHashMap<>();
        int maxLength = 4;
        // Six or more types collapse into five slices: the first four in first-seen order plus one
        // summed entry. With 7 types of 10 minutes each, four slices of 10 and an other slice of
        // 30 are shown, while five or fewer types are all shown.
        if (chartData.size() >= 6) {
            tvMoreDetails.setVisibility(View.VISIBLE);
            for (int i = 0; i < maxLength; i++) {
                ActivityModel activityModel = new ArrayList<>(chartData.values()).
                        get(i);
                showData.put(activityModel.getActivityName(), activityModel);
            }

            int otherMinutes = 0;
            ActivityModel otherObject = new ActivityModel();
            otherObject.setActivityName(getString(R.string.tt_other_activites));

            // The combined entry's color comes from the same lookup, using the localized
            // other-activities string as the type name.
            otherObject.setColor(Color.parseColor(TimeTrackingUtils.getCcmActivityColor(getString(R.string.tt_other_activites))));

            for (int i = maxLength; i < chartData.size(); i++) {
                ActivityModel activityModel = new ArrayList<>(chartData.values()).
                        get(i);
                otherMinutes = otherMinutes + activityModel.getMinutes();
            }

            otherObject.setMinutes(otherMinutes);
            // This key must differ from the real type names used as keys above, or it would
            // replace one; the slice label comes from the entry's activity name, not the key.
            showData.put("Other ", otherObject);


        } else {
            // INVISIBLE keeps the link's space in the layout while it is hidden.
            tvMoreDetails.setVisibility(View.INVISIBLE);
            showData.clear();
            showData.putAll(chartData);
        }

        setGraphData(showData);

    }

    /**
     * Opens the full-screen dialog with the complete chartData rather than the grouped map, so
     * every type appears there. The title string is passed as the dialog tag, which the dialog
     * shows as its header.
     */
    private View.OnClickListener moreDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            TimeByActivityDialog confirmDialog = new TimeByActivityDialog();
            FragmentManager manager = activity.getSupportFragmentManager();
            Bundle args = new Bundle();
            args.putSerializable("graphData", chartData);
            confirmDialog.setArguments(args);
            confirmDialog.setCancelable(true);
            confirmDialog.show(manager, getString(R.string.tt_title_time_by_activity));
        }

    };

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

    public void setAlertSummary(ArrayList<CcmModel> data) {
        this.data = data;
    }

    private int getColor(int colorId) {
        return ContextCompat.getColor(getActivity(), colorId);
    }

    /**
     * Builds one slice per entry of showData, in map order, with that entry's stored color.
     */
    private void setGraphData(LinkedHashMap<String, ActivityModel> showData) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        ArrayList<Integer> colors = new ArrayList<>();

        // NOTE: The order of the entries when being added to the entries array determines their position around the center of the chart.
        for (Map.Entry<String, ActivityModel> entry : showData.entrySet()) {

            ActivityModel activityModel = entry.getValue();
            String label = activityModel.getActivityName();
            // These are the same doubled-minute values as in the dialog; because the chart is in
            // percent mode, the displayed shares equal the raw minute shares.
            PieEntry pieEntry = new PieEntry((activityModel.getMinutes() * 2), label);

            pieEntry.setData(activityModel.getMinutes() * 2);
            entries.add(pieEntry);
            colors.add(entry.getValue().getColor());
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setColors(colors);
        dataSet.setValueLinePart1Length(0.8f);
        dataSet.setValueLinePart2Length(-0.2f);
        dataSet.setValueLineColor(Color.TRANSPARENT);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new TimeTrackingPercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
    }

}
