/*
 * Draws a horizontal bar chart of symptom counts, with one coloured bar per symptom and its label
 * on the category axis. initData, public or private, reads the symptom list. setupMaxY then
 * collects the counts in ascending order so getYMax can take the last as the largest.
 * initGraphViews configures both value axes from that maximum, and setData builds the bar entries
 * and the position-to-label map that the axis formatter reads. Bars sit at x = 0, 10, 20 and so
 * on, and configureChartYAxisLabels rounds the top of the value axis up to a whole number of
 * steps.
 */
package com.selbevan.doctor.alerts.fragments.graph;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.prineVio.ichframework.Utills.LogUtils;
import com.selbevan.doctor.alerts.model.AlertSummary;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AlertGraphMostReportedFilterFragment extends Fragment {

    private HorizontalBarChart chart;
    private AlertSummary summary;
    /**
     * This palette has five colours; setData takes them in symptom order, from the first again
     * after the fifth.
     */
    ArrayList<Integer> color=new ArrayList<>();
    /**
     * Counts in ascending order, rebuilt by setupMaxY and again by setData; getYMax reads the last
     * element.
     */
    private ArrayList<Integer> values;

    {
        // An instance initializer, so every instance fills its palette before the constructor body
        // runs.
        color.add(Color.parseColor("#F8BC19"));
        color.add(Color.parseColor("#028EE4"));
        color.add(Color.parseColor("#33BDDA"));
        color.add(Color.parseColor("#E44A04"));
        color.add(Color.parseColor("#6BAA05"));
    }


    /**
     * Maps each bar's x position, as a float such as 20f, to its symptom label; setData builds it
     * and the category-axis formatter reads it.
     */
    private HashMap<Float,String> titleValue;
    public AlertGraphMostReportedFilterFragment() {
    }


    public static AlertGraphMostReportedFilterFragment newInstance(AlertSummary summary) {
        AlertGraphMostReportedFilterFragment fragment = new AlertGraphMostReportedFilterFragment();
        Bundle args = new Bundle();
        fragment.setAlertSummary(summary);
        fragment.setArguments(args);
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
        View view = inflater.inflate(R.layout.fragment_alert_graph_most_reported_filter, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        chart = (HorizontalBarChart) view.findViewById(R.id.chart);
        initData();
    }

    public void initData(AlertSummary summary){
        // If this is called before the view exists, chart is null and initGraphViews fails inside
        // its own catch, but the summary stays stored and is drawn when initViews runs; any other
        // exception is logged here.
        try {

            this.summary = summary;
            initData();
        }catch (Exception e){
            LogUtils.LOGE("ALERT_GRAPH"," initData()"+e.getMessage());
        }

    }

    private void initData(){
        if(summary==null)
            return;
        ArrayList<AlertSummary.Symptom> symptoms= summary.getSymptomsSummary();
        // A missing or empty list leaves the chart as it was.
        if(symptoms==null || symptoms.size()==0)
            return;
        setupMaxY(symptoms);
        initGraphViews(symptoms);
    }

    /**
     * For counts 3, 7 and 5 the list becomes 3, 5, 7, so getYMax returns 7.
     */
    private void setupMaxY(ArrayList<AlertSummary.Symptom> data){
        int size = data.size();
        values = new ArrayList<>();
        for (int i = 0;i< size; i++){
            AlertSummary.Symptom symptom=data.get(i);
            String label = symptom.getLabel();
            int count = symptom.getCount();
            values.add(count);
        }

        Collections.sort(values);
    }

    private void initGraphViews(final ArrayList<AlertSummary.Symptom> data){
        try {


            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);

            Description description = new Description();
            description.setText("");
            chart.setDescription(description);

            chart.setPinchZoom(false);
            chart.setScaleXEnabled(false);
            chart.setScaleYEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setExtraRightOffset(8);

            XAxis xl = chart.getXAxis();
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setDrawGridLines(false);
            // Granularity 1 asks for labels at whole x values; positions between bars, such as 21,
            // have no map entry and get an empty label.
            xl.setGranularity(1f);
            xl.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String label=titleValue.get(value);
                    if(label!=null)
                        return label;
                    return "";
                }
            });

            YAxis yl = chart.getAxisLeft();

            yl.setDrawAxisLine(true);
            yl.setDrawGridLines(true);
            yl.setAxisMinimum(0f); // this replaces setStartAtZero(true)
            // Zero when there are no counts; configureChartYAxisLabels later sets the axis maximum
            // again to a rounded value.
            float maxY=getYMax();


            yl.setAxisMaximum(maxY);

            configureChartYAxisLabels(yl,maxY);


            // The right axis gets the same range and steps as the left, so both edges show the
            // same scale.
            YAxis yr = chart.getAxisRight();
            yr.setDrawAxisLine(true);
            yr.setDrawGridLines(false);
            yr.setAxisMinimum(0f); // this replaces setStartAtZero(true)
            LogUtils.LOGD("CHART","max y axis " +maxY);
            yr.setAxisMaximum(maxY);

            configureChartYAxisLabels(yr,maxY);



            chart.setFitBars(true);
            chart.animateY(2500);
            chart.getLegend().setEnabled(false);
            chart.setPinchZoom(false);
            chart.setDoubleTapToZoomEnabled(false);
            // Passing null clears any highlighted bar.
            chart.highlightValue(null);
            setData(data);
        }catch (Exception e){
        }
    }

    private int getYMax(){


        if(values==null)
            return 0;
        int index = values.size()-1;

        if(index>=0){
            return values.get(index);
        }


        return 0;
    }

    private void setData(final ArrayList<AlertSummary.Symptom> data) {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        titleValue= new HashMap<>();

        int size = data.size();
        values = new ArrayList<>();
        for (int i = 0;i< size; i++){
            AlertSummary.Symptom symptom=data.get(i);
            String label = symptom.getLabel();
            int count = symptom.getCount();
            values.add(count);
            // Bars go at multiples of 10 and are 9 wide, set by setBarWidth below, which leaves a
            // gap of 1 between neighbours; the label map uses the same positions.
            barEntries.add(new BarEntry(i*10, count));
            titleValue.put((float)(i*10), label);
        }



        // With few bars, add an empty entry so the bars keep a sensible width
        if(barEntries.size()<=2){
            // The padding bar has value 0, so the value formatter prints no number for it; with
            // one symptom it sits at x 9, with two at x 18.
            barEntries.add(new BarEntry(size*9,0));
        }

        Collections.sort(values);



        BarData barData;

        // On a repeat call only the entries are replaced; colours, bar width and formatter from
        // the first call stay, so the palette is not rebuilt for a different number of symptoms.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {


            BarDataSet barDataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            barDataSet.setValues(barEntries);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {


            BarDataSet barDataSet = new BarDataSet(barEntries, "");
            ArrayList<Integer> colors=new ArrayList<>();
            for (int index=0;index<size;index++){
                colors.add(color.get(index % color.size()));
            }
            barDataSet.setColors(colors);

            ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
            iBarDataSets.add(barDataSet);

            barData = new BarData(iBarDataSets);
            barData.setValueTextSize(10f);

            barData.setBarWidth(9f);
            barData.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    // Counts are printed as integers, and zero, including the padding bar, prints
                    // nothing.
                    if(value>0)
                        return String.valueOf((int)value);
                    return "";
                }
            });

            chart.setData(barData);
        }
    }

    /**
     * Only stores the summary; drawing waits for onCreateView.
     */
    public void setAlertSummary(AlertSummary summary) {
        this.summary = summary;
    }

    /**
     * Prints whole values only, so 2.5 gives an empty label and 3.0 gives 3.
     */
    private IAxisValueFormatter yAxisValueFormatter=new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            float fraction = value%1;

            LogUtils.LOGD("CHART1234","Values "+value);
            LogUtils.LOGD("CHART1234","Values fraction "+fraction);

            if(!(fraction==0.0||fraction==0f)) {
                LogUtils.LOGD("CHART1234","Values fraction blank ");
                return "";
            }
            int intValue=(int)value;
            LogUtils.LOGD("CHART1234","return value Values "+String.valueOf(intValue));

            if(intValue==0){
                return "0";
            }

            return String.valueOf(intValue);
        }
    };


    // Doubles the step size until at most 4 steps cover maxValue, then sets the axis max and label count
    public static void configureChartYAxisLabels(YAxis chartYAxis, float maxValue) {

        // axisMaxValue holds the step size and is doubled before the first test, so the steps
        // tried are 1, 2, 4, 8 and so on.
        float axisMaxValue = 0.5f;
        int axisMaximumLabels = 0;
        int axisStepLabels = 0;

        // For maxValue 7, step 1 needs 7 steps and step 2 needs ceil(3.5) = 4, so the loop stops
        // at step 2 with 4 steps.
        while (true){
            axisMaxValue*=2f;
            axisStepLabels = (int)Math.ceil(maxValue/axisMaxValue);
            if(axisStepLabels<=4){
                break;
            }
        }

        // When the maximum lands exactly on the top step, one more step is added, which leaves
        // headroom above the tallest bar: maxValue 8 with step 2 gives 5 steps and a top of 10,
        // and maxValue 0 gives one step of 1.
        if(maxValue==axisStepLabels*axisMaxValue){
            axisStepLabels++;
        }


        axisMaximumLabels = axisStepLabels;
        chartYAxis.setAxisMaxValue(axisStepLabels*axisMaxValue);

        // Forcing steps + 1 labels puts one label on every step, so a top of 8 with step 2 is
        // labelled 0, 2, 4, 6, 8.
        chartYAxis.setLabelCount(axisMaximumLabels +1 , true);
    }

}
