/*
 * Draws a pie chart of minutes per CCM activity for the dashboard's month offset and can open a
 * per-activity breakdown dialog. On phones, onActivityCreated calls getChartData, which shows the
 * loader and asks the dashboard service for chart data. Its callback parses the "message" array
 * into CCMChartModel items and passes either the whole list or a five-slice summary to
 * setGraphData, which builds the PieData. The more details text is shown only for summarised
 * lists. Clicking it copies the full parsed list into an ActivityModel map for
 * TimeByActivityDialog. The static context and all views come from getUiContrls in onCreateView,
 * before onActivityCreated starts a request.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.CustomPercentFormatter;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.dashboard.model.CCMChartModel;
import com.selbevan.doctor.timetracker.model.ActivityModel;
import com.selbevan.doctor.timetracker.ui.TimeByActivityDialog;
import com.selbevan.doctor.timetracker.utils.TimeTrackingUtils;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCMChartGraphFragment extends Fragment {

    /**
     * Largest list drawn slice for slice; a longer list becomes four slices plus one combined
     * slice, which also makes five slices.
     */
    public static final int GRAPH_SIZE = 5;

    /**
     * Full parsed response, kept so the details dialog can show every activity rather than the
     * summarised slices.
     */
    List<CCMChartModel> ccmChartModelList;
    private LinearLayout progressBarLayout;
    private TextView noDataTv;
    private TextView moreDetailsTv;
    private TextView titleTv;
    private PieChart mChart;
    /**
     * Static and shared by every instance; holds the application context set in getUiContrls.
     */
    static Context context;
    ArrayList<CCMChartModel> chartList;
    public boolean isDestroy = false;

    /**
     * Keyed by activity name and insertion ordered, so the dialog sees activities in response
     * order; a repeated name overwrites the earlier value but keeps its first position.
     */
    private LinkedHashMap<String, ActivityModel> chartData = new LinkedHashMap<>();

    /**
     * Stores the given list in chartList and attaches an empty Bundle, so getArguments is non-null
     * but holds no "accountId".
     */
    public static CCMChartGraphFragment newInstance(ArrayList<CCMChartModel> ccmChartModels) {

        CCMChartGraphFragment fragment = new CCMChartGraphFragment();
        Bundle args = new Bundle();
        fragment.setCCMChartList(ccmChartModels);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For a fragment built with newInstance the Bundle is empty, so getString returns null and
        // null is sent as the account id; only a missing Bundle sends "".
        if (!Utils.isTablet(context))
            getChartData(getArguments() != null ? getArguments().getString("accountId") : "");
    }

    public void getChartData(String accountId) {
        showProgressBar();
        DashBoardWebService.destroy();
        // Any exception thrown while building or sending the request is printed and dropped, which
        // leaves the loader visible.
        try {
            DashBoardWebService.getInstance(context).getCCMDashboardChartData(callback, UserPreference.getSessionToken(context), CCMDashBoardFragment.monthDiff + "", accountId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject mJsonObject) {
            // A response arriving after onDestroy returns before touching any view.
            if (isDestroy)
                return;
            hideProgressBar();
            // Runs after the loader is hidden, so a detached fragment still clears its loader but
            // draws nothing.
            if (!isAdded())
                return;
            // Needs both a body and success equal to 1; any other response shows the no data text
            // and hides the chart and more details.
            if (mJsonObject != null && mJsonObject.optInt("success") == 1) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<CCMChartModel>>() {
                }.getType();
                JSONArray jsonArray = mJsonObject.optJSONArray("message");
                // A missing "message" array is treated like an empty list by the size check below.
                if (jsonArray == null) {
                    ccmChartModelList = null;
                } else {
                    String response = jsonArray.toString();
                    ccmChartModelList = gson.fromJson(response, listType);
                }

                if (ccmChartModelList != null && ccmChartModelList.size() > 0) {
                    noDataTv.setVisibility(View.GONE);
                    mChart.setVisibility(View.VISIBLE);
                    // With five or fewer items every activity gets its own slice and there is
                    // nothing more to show.
                    if(ccmChartModelList.size() <= GRAPH_SIZE) {
                        moreDetailsTv.setVisibility(View.GONE);
                        for (int i = 0; i < ccmChartModelList.size(); i++) {
                            setGraphData(ccmChartModelList);
                        }
                    }else{
                        moreDetailsTv.setVisibility(View.VISIBLE);

                        // first four activities, the rest summed up as one slice
                        List<CCMChartModel> modelList = new ArrayList<>(ccmChartModelList.subList(0, 4));
                        CCMChartModel model = new CCMChartModel();
                        model.setActivity(context.getString(R.string.other_activities));
                        // The colour is looked up by the fixed English key, while the label comes
                        // from the localised string resource.
                        model.setColor(TimeTrackingUtils.getCcmActivityColor("Other Activities"));
                        int sum = 0;
                        for (int i = 4; i < ccmChartModelList.size(); i++) {
                            // Minutes arrive as strings, so a non-numeric value throws
                            // NumberFormatException here.
                            sum += Integer.parseInt(ccmChartModelList.get(i).getMinutes());
                        }
                        model.setMinutes(sum + "");
                        modelList.add(model);
                        setGraphData(modelList);
                    }
                } else {
                    noDataTv.setVisibility(View.VISIBLE);
                    mChart.setVisibility(View.GONE);
                }
            } else {
                noDataTv.setVisibility(View.VISIBLE);
                mChart.setVisibility(View.GONE);
                moreDetailsTv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Turns each model into a PieEntry and a matching colour in the same order, so colour index i
     * belongs to slice i.
     */
    private void setGraphData(List<CCMChartModel> ccmChartModelList) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();
        for (int i = 0; i < ccmChartModelList.size(); i++) {
            String activity = ccmChartModelList.get(i).getActivity();
            int minutes = Integer.parseInt(ccmChartModelList.get(i).getMinutes());
            // Rows with zero minutes and zero percent are skipped, so a list of only such rows
            // ends in the no data view below.
            if (minutes == 0 && ccmChartModelList.get(i).getPercent() == 0)
                continue;
            // Doubling every value scales all slices equally, so with percent values enabled in
            // getUiContrls the drawn shares are unchanged: 10 and 30 minutes still give 25% and
            // 75%.
            PieEntry pieEntry = new PieEntry(minutes*2, activity);
            pieEntry.setData(minutes*2);
            entries.add(pieEntry);
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            colorList.add(Color.parseColor(ccmChartModelList.get(i).getColor()));
        }
        // Without this check an empty PieDataSet would be passed to the chart.
        if (entries.size() == 0) {
            noDataTv.setVisibility(View.VISIBLE);
            mChart.setVisibility(View.GONE);
            return;
        }
        PieDataSet set = new PieDataSet(entries, "");
        set.setColors(colorList);
        // A negative second part length together with the transparent line colour places the
        // labels outside the slices without visible connector lines.
        set.setValueLinePart1Length(0.8f);
        set.setValueLinePart2Length(-0.2f);
        set.setValueLineColor(Color.TRANSPARENT);
        set.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        set.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        set.setSliceSpace(0.05f);
        set.setSelectionShift(5f);

        PieData pieData = new PieData(set);
        // Values are shown through CustomPercentFormatter, matching the percent mode set on the
        // chart.
        pieData.setValueFormatter(new CustomPercentFormatter());
        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.BLACK);
        mChart.setData(pieData);
        // Clears any highlighted slice left over from earlier data before redrawing.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ccm_chart_graph_view,
                container, false);
        getUiContrls(v);
        setProgressBarLayout(v);

        return v;

    }

    public void setProgressBarLayout(View vv) {
        progressBarLayout = (LinearLayout) vv.findViewById(R.id.chartLoader);
    }

    public void showProgressBar() {
        // Unlike hideProgressBar, a failure here, such as the view not yet existing, is printed
        // and ignored.
        try {
            if (progressBarLayout.getVisibility() != View.VISIBLE)
                progressBarLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE)
            progressBarLayout.setVisibility(View.GONE);
    }

    private void getUiContrls(View v) {
        // Fills the static context shared by all instances, which getChartData and the response
        // handler rely on.
        context = getActivity().getApplicationContext();
        noDataTv = (TextView) v.findViewById(R.id.tv_no_data_found);
        // The no data text is set once here and reused for every empty or failed response.
        noDataTv.setText(R.string.ccm_no_activites);
        moreDetailsTv = (TextView) v.findViewById(R.id.tv_more_details);
        moreDetailsTv.setOnClickListener(moreDetailsClickListener);
        titleTv = (TextView) v.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.ccm_graph1_header));
        mChart = (PieChart) v.findViewById(R.id.chart1);
        // Percent mode makes the formatter show each slice's share of the total rather than its
        // raw doubled minutes.
        mChart.setUsePercentValues(true);
        mChart.setNoDataText("");
        mChart.setDrawEntryLabels(false);
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setExtraOffsets(5f, 10f, 5f, 5f);
        mChart.setDrawHoleEnabled(false);
        // The chart is disabled and takes no touches, so slices cannot be selected and it only
        // displays data.
        mChart.setEnabled(false);
        mChart.setTouchEnabled(false);
        Legend l = mChart.getLegend();
        // The legend sits vertically to the right of the pie with no extra spacing, and serves as
        // the only activity labels since entry labels are turned off.
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setTextSize(12f);
        l.setXEntrySpace(0f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
    }

    private View.OnClickListener moreDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Passes the full parsed list, not the summarised slices, so the dialog lists every
            // activity.
            showGraphDetails(ccmChartModelList);
        }
    };

    private void setCCMChartList(ArrayList<CCMChartModel> chartModelArrayList) {
        chartList = chartModelArrayList;
    }

    private void showGraphDetails(List<CCMChartModel> modelArrayList) {

        // Cleared first so a repeated click does not keep entries from an earlier response.
        chartData.clear();
        for (int i = 0; i < modelArrayList.size(); i++) {

            CCMChartModel chartModel = modelArrayList.get(i);

            ActivityModel activity = new ActivityModel();
            activity.setActivityName(chartModel.getActivity());
            activity.setColor(Color.parseColor(chartModel.getColor()));
            // Minutes and colour are parsed again here, so the same bad values that fail in
            // setGraphData also fail here.
            activity.setMinutes(Integer.parseInt(chartModel.getMinutes()));
            chartData.put(modelArrayList.get(i).getActivity(), activity);
        }
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        TimeByActivityDialog timeByActivityDialog = new TimeByActivityDialog();
        Bundle bundle = new Bundle();
        // The map is passed as a Serializable under "graphData", the key the dialog reads.
        bundle.putSerializable("graphData", chartData);
        timeByActivityDialog.setArguments(bundle);
        timeByActivityDialog.setCancelable(true);
        timeByActivityDialog.show(fragmentManager, getString(R.string.ccm_graph1_header));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super so a late network callback returns early instead of touching destroyed
        // views.
        isDestroy = true;
    }
}
