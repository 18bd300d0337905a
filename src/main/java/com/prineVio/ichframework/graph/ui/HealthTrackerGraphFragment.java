/*
 * Reads the GraphCollections argument for its title, sets up the chart and a table adapter built
 * with the spinner and no-data text, then requests the graph's details for the last 180 days with
 * the title as the graph name. The reply callback checks the fragment is still attached, hides the
 * progress bar, and either shows a retrieval error or turns each data set's points into one value
 * list for the chart and hands the whole details to the table adapter.
 */
package com.prineVio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.graph.ui.adapter.GraphTableViewAdapter;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.healthtracker.view.HTBaseFragment;
import com.prineVio.ichframework.model.GraphDetailModal;
import com.prineVio.ichframework.model.GraphModel;
import com.prineVio.ichframework.network.HealthTrackerWebservice;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One graph of the health tracker (argument "graph_details", a GraphCollections) over the last
 * 180 days: its points fetched by data set, drawn as lines and listed in a table, newest first.
 */
public class HealthTrackerGraphFragment extends HTBaseFragment {

    /**
     * Reads the points' server dates as wall-clock time of the device's zone, as the other
     * screens do; GraphTableViewAdapter then moves them to local time with
     * DateUtils.convertToLocalTimeZone.
     */
    public static SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    private HighChartGraphFragment.GraphView chart;
    private GraphTableViewAdapter tableAdapter;
    private TextView noData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ht_graph_fragment, container, false);
        setProgressBarLayout(view);
        // Arguments are required here: graph_details must hold a GraphCollections.
        GraphCollections graph = (GraphCollections) getArguments().getSerializable("graph_details");
        ((TextView) view.findViewById(R.id.htg_title)).setText(graph.getTitle());
        chart = view.findViewById(R.id.htg_chart);
        noData = view.findViewById(R.id.htg_no_data);
        Spinner spinner = view.findViewById(R.id.htg_spinner);
        RecyclerView table = view.findViewById(R.id.htg_table);
        table.setLayoutManager(new LinearLayoutManager(getActivity()));
        tableAdapter = new GraphTableViewAdapter(getActivity(), spinner, noData);
        table.setAdapter(tableAdapter);

        Calendar calendar = Calendar.getInstance();
        String endDate = DateUtils.convertDateToServerFormat2(calendar.getTime());
        calendar.add(Calendar.DATE, -180);
        String startDate = DateUtils.convertDateToServerFormat2(calendar.getTime());
        // The bar stays until the callback runs, which hides it before any other step.
        showProgressBar();
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(ctx).getGraphDetails(ctx, false, this::onGraphDetails,
                UserPreference.getUserData(ctx).getSessionToken(), endDate, startDate, graph.getTitle());
        return view;
    }

    private void onGraphDetails(JSONObject response) {
        // A reply that arrives after the fragment has left its activity is dropped before touching
        // views or resources.
        if (!isAdded()) {
            return;
        }
        hideProgressBar();
        JSONObject message = response == null ? null : response.optJSONObject(Constants.MESSAGE_KEY);
        // A null reply, a success flag other than 1, or a message that is not a JSON object all
        // show the retrieval error; chart and table keep their empty state.
        if (response == null || response.optInt(Constants.SUCCESS_KEY) != 1 || message == null) {
            noData.setText(R.string.error_retrieving_data_try_again_);
            noData.setVisibility(View.VISIBLE);
            return;
        }
        GraphDetailModal details = new Gson().fromJson(message.toString(), GraphDetailModal.class);
        List<List<Double>> points = new ArrayList<>();
        // Each data set becomes one line; its values come in the order the point map iterates.
        for (GraphModel set : details.getGraphLists()) {
            List<Double> values = new ArrayList<>();
            for (GraphModel.GraphPointItem point : set.getGraphPointListMap().values()) {
                values.add(point.graphValue);
            }
            points.add(values);
        }
        // Chart and table get the same details, so both describe one reply.
        chart.setPoints(points);
        tableAdapter.setData(details);
    }
}
