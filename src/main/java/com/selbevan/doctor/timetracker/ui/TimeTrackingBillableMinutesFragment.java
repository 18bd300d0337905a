/*
 * Draws a two-slice pie chart of billable versus non-billable minutes summed from a list of
 * CcmModel entries. The list is stored by setData, which newInstance calls, or by initData.
 * initChartView sums both categories; it shows a no-activity message when both totals are zero and
 * otherwise fills the chart. Because initChartView touches views, initData may only be called
 * after onCreateView has run initViews. initViews itself draws the chart once from whatever list
 * was set before the view existed.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.prineVio.ichframework.Utills.TimeTrackingPercentFormatter;
import com.prineVio.ichframework.ccm.model.CcmModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class TimeTrackingBillableMinutesFragment extends Fragment {

    private PieChart mChart;

    private TextView mBillable;
    private TextView mNonBillable;
    private TextView tvNoActivityFound;

    /**
     * May be null. In that case both totals are 0 and the no-activity message shows.
     */
    private ArrayList<CcmModel> data;

    public static TimeTrackingBillableMinutesFragment newInstance(ArrayList<CcmModel> data) {
        TimeTrackingBillableMinutesFragment fragment = new TimeTrackingBillableMinutesFragment();
        // The arguments bundle stays empty, and the list is held only in the field set by setData.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setData(data);
        return fragment;
    }

    public TimeTrackingBillableMinutesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_time_tracking_billable_minutes, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {

        tvNoActivityFound = (TextView) view.findViewById(R.id.tv_no_activity_found);

        mChart = view.findViewById(R.id.piechart);
        // Slices show percentages of the combined total rather than raw minutes.
        mChart.setUsePercentValues(true);
        mChart.setDrawEntryLabels(false);
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);

        // These offsets leave room around the pie for the value labels drawn outside the slices.
        mChart.setExtraOffsets(15.f, 15.f, 15.f, 15.f);
        mChart.setDrawHoleEnabled(false);

        // With touch disabled, slices cannot be selected or rotated by the user.
        mChart.setTouchEnabled(false);

        // Loaded from the app's assets. createFromAsset throws if the font file cannot be found.
        Typeface mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");

        // Places the legend vertically, centred at the right, outside the chart area.
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);

        l.setXEntrySpace(0f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        l.setTypeface(mTfLight);
        l.setTextSize(13f);

        mBillable = (TextView)view.findViewById(R.id.tv_billable);

        mNonBillable = (TextView)view.findViewById(R.id.tv_non_billable);

        // Draws from data set before the view existed, for example the list passed to newInstance.
        initChartView();

    }

    /**
     * Replaces the list and redraws immediately, so it requires the views that initViews assigns.
     */
    public void initData(ArrayList<CcmModel> data) {
        this.data = data;
        initChartView();
    }

    private void initChartView(){
        int billableMinutes = calculateBillableMinutes();
        int nonBillableMinutes = calculateNonBillableMinutes();

        // Both totals are zero also when data is null or empty, so the chart is hidden in those
        // cases too.
        if (billableMinutes == 0 && nonBillableMinutes == 0){
            tvNoActivityFound.setVisibility(View.VISIBLE);

            mChart.setVisibility(View.GONE);
        } else {
            tvNoActivityFound.setVisibility(View.GONE);

            mChart.setVisibility(View.VISIBLE);

            setGraphData(billableMinutes, nonBillableMinutes);
        }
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

    public void setData(ArrayList<CcmModel> data) {
        this.data = data;
    }

    private int getColor(int color) {
        return ContextCompat.getColor(getActivity(), color);
    }

    /**
     * Sums the minutes of entries whose isBillable is true. For example, entries (10, billable),
     * (5, not), (20, billable) give 30 here and 5 from calculateNonBillableMinutes.
     */
    private int calculateBillableMinutes() {
        int billableMinutes = 0;

        if (data != null && data.size() > 0) {
            for (CcmModel ccmModel : data){
                if (ccmModel.isBillable()){
                    billableMinutes += ccmModel.getMinutes();
                }
            }
        }
        return billableMinutes;
    }

    private int calculateNonBillableMinutes() {

        int nonBillableMinutes = 0;

        if (data != null && data.size() > 0) {
            for (CcmModel ccmModel : data){
                if (!ccmModel.isBillable()){
                    nonBillableMinutes += ccmModel.getMinutes();
                }
            }
        }
        return nonBillableMinutes;
    }

    private void setGraphData(int billableMinutes, int nonBillableMinutes) {

        ArrayList<PieEntry> yVals1 = new ArrayList<>();

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The non-billable entry and its color are both added first, so colors line up with
        // entries by index. Reordering one list without the other would give a slice the wrong
        // color.
        PieEntry pie = new PieEntry(nonBillableMinutes, getString(R.string.ccm_non_billable_lower_case));

        // The raw minutes are kept as the entry's payload, because the drawn value becomes a
        // percentage. For example, 30 billable and 10 non-billable minutes draw as 75 and 25.
        pie.setData(nonBillableMinutes);

        yVals1.add(pie);
        colors.add(getColor(R.color.ccm_non_billable_color));

        pie = new PieEntry(billableMinutes, getString(R.string.ccm_billable_lowe_case));

        pie.setData(billableMinutes);

        yVals1.add(pie);
        colors.add(getColor(R.color.ccm_billable_color));

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setColors(colors);
        dataSet.setValueLinePart1Length(0.8f);
        dataSet.setValueLinePart2Length(-0.2f);
        // The value lines are transparent, so labels sit outside the slices with no visible
        // connector.
        dataSet.setValueLineColor(Color.TRANSPARENT);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);

        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new TimeTrackingPercentFormatter());
        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.BLACK);

        mChart.setData(pieData);
        // Clears any highlight before invalidate requests a redraw with the new data.
        mChart.highlightValues(null);
        mChart.invalidate();

    }

}
