/*
 * Requests the category's graph list for a window from 180 days ago to now, turns the reply's
 * message array into GraphCollections with Gson, and shows the titles in a list. The initial load
 * and each tap call showGraph, which passes the chosen position to the adapter and replaces the
 * detail pane with a HealthTrackerGraphFragment carrying that graph. When no graphs come back, a
 * text tells a failed request from an empty result.
 */
package com.prineVio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.graph.ui.adapter.GraphItemAdapter;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.network.HealthTrackerWebservice;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The graphs of one category (extra "graphtype", e.g. "healthtracker") over the last 180 days:
 * their titles, and under them the graph chosen (the first at start).
 */
public class GraphListActivity extends BaseToolBarActivity {

    /**
     * Starts empty so the empty check below works even when the reply is unusable.
     */
    private ArrayList<GraphCollections> graphs = new ArrayList<>();
    private GraphItemAdapter adapter;
    private ListView list;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.health_tracker));
        getLayoutInflater().inflate(R.layout.graph_list_activity, findViewById(R.id.fl_base_toolbar_container), true);
        list = findViewById(R.id.graph_list);
        empty = findViewById(R.id.graph_list_empty);
        list.setOnItemClickListener((parent, view, position, id) -> showGraph(position));

        // The end date is taken before the calendar is moved back 180 days; the request takes the
        // end date before the start date.
        Calendar calendar = Calendar.getInstance();
        String endDate = DateUtils.convertDateToServerFormat2(calendar.getTime());
        calendar.add(Calendar.DATE, -180);
        String startDate = DateUtils.convertDateToServerFormat2(calendar.getTime());
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(this).getGraphList(this, true, this::onGraphList,
                UserPreference.getUserData(this).getSessionToken(), endDate, startDate,
                getIntent().getStringExtra("graphtype"));
    }

    private void onGraphList(JSONObject response) {
        // The reply can come after the activity has begun closing; its views are then left alone.
        if (isFinishing()) {
            return;
        }
        JSONArray message = response == null ? null : response.optJSONArray(Constants.MESSAGE_KEY);
        if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1 && message != null) {
            // A TypeToken keeps the element type, so Gson builds GraphCollections objects rather
            // than plain maps.
            graphs = new Gson().fromJson(message.toString(), new TypeToken<ArrayList<GraphCollections>>() {
            }.getType());
        }
        if (graphs.isEmpty()) {
            // A null reply or a success flag other than 1 reads as a retrieval error; success with
            // a missing or empty array reads as no data.
            empty.setText(response == null || response.optInt(Constants.SUCCESS_KEY) != 1
                    ? R.string.error_retrieving_data_try_again_ : R.string.no_data_found);
            empty.setVisibility(View.VISIBLE);
            return;
        }
        adapter = new GraphItemAdapter(this, graphs, 0, Utils.isTablet(this));
        list.setAdapter(adapter);
        showGraph(0);
    }

    private void showGraph(int position) {
        // The list has no adapter until a non-empty reply arrives, so no tap can reach this before
        // the adapter exists.
        adapter.setGraphList(position);
        adapter.notifyDataSetChanged();
        HealthTrackerGraphFragment fragment = new HealthTrackerGraphFragment();
        Bundle args = new Bundle();
        args.putSerializable("graph_details", graphs.get(position));
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the swap happen even if the reply arrives after the state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.graph_detail, fragment).commitAllowingStateLoss();
    }
}
