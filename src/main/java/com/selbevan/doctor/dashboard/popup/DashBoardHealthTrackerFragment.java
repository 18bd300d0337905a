/*
 * Shows the health-tracker graphs for one patient inside a dashboard popup. onCreate reads the
 * patient id and graph type from the arguments, onCreateView inflates the layout and wires the
 * spinner, and onViewCreated requests the graph list for the last 180 days. graphResponse parses
 * that list with Gson, fills the spinner and shows the first entry; each later spinner pick goes
 * through the same setGraphDetails path. setGraphDetails stores the entry's collection keys as its
 * API handles, and loadGraphView swaps a HighChartGraphFragment into the graph container, or shows
 * only the loading message when there is no entry.
 */
package com.selbevan.doctor.dashboard.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.graph.ui.HighChartGraphFragment;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.graph.ui.model.GraphValue;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.selbevan.doctor.dashboard.adapter.GraphsSpinnerAdapter;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoardHealthTrackerFragment extends BaseDashboardPopupFragment {
    /**
     * Argument keys read in onCreate; both newInstance overloads must use these keys for the
     * values to be found.
     */
    public static final String ARG_PATIENT_ID = "patientId";
    public static final String ARG_GRAPH_TYPE = "graphType";
    private static final String TAG = "DashBoardHealthTrackerFragment";
    /**
     * Bundle keys for the child chart fragment; they must match the keys that fragment reads.
     */
    private final String GRAPH_DETAILS = "graph_details";
    private final String PATIENT_ID = "patientId";
    private final String INFOSTRING = "infostring";
    private final String IS_DASHBOARD = "isDashboard";
    private String patientId;
    private String infoString = "";
    private boolean isTab;
    private String graphCollectionType;
    private AppCompatSpinner spinnerGraphs;
    private ArrayList<GraphCollections> graphsList = new ArrayList<>();
    private GraphsSpinnerAdapter graphsSpinnerAdapter;
    private Context ctx;
    private TextView tv_loading_msg;
    private LinearLayout ll_graph_view;
    LinearLayout ll_graph_with_title_container;

    public DashBoardHealthTrackerFragment() {
    }

    /**
     * param1 is the patient id and param2 the graph type used in the list request.
     */
    public static DashBoardHealthTrackerFragment newInstance(String param1, String param2) {
        DashBoardHealthTrackerFragment fragment = new DashBoardHealthTrackerFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PATIENT_ID, param1);
        args.putString(ARG_GRAPH_TYPE, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static DashBoardHealthTrackerFragment newInstance(Bundle args) {
        DashBoardHealthTrackerFragment fragment = new DashBoardHealthTrackerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        isTab = Utils.isTablet(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for the web service, the adapter and the app-type check.
        ctx = getActivity();
        if (getArguments() != null) {
            patientId = getArguments().getString(ARG_PATIENT_ID);
            graphCollectionType = getArguments().getString(ARG_GRAPH_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_ht_graph, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request is made only once the views exist, because the response fills the spinner
        // and the graph container.
        getGraphListFromWebService(graphCollectionType);
    }

    private void initViews(View view) {
        spinnerGraphs = (AppCompatSpinner) view.findViewById(R.id.spinner);
        spinnerGraphs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the position directly in graphsList, which matches the adapter because both
                // are set from the same list in graphResponse.
                GraphCollections graphCollections = graphsList.get(position);
                setGraphDetails(graphCollections, position);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ll_graph_view = view.findViewById(R.id.ll_graph_view);
        tv_loading_msg = view.findViewById(R.id.tv_loading_message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A null entry shows only the loading message and hides the chart and the spinner. Any other
     * entry shows both and replaces the chart. Errors are logged and not rethrown, so a failed
     * load leaves the views as they were just set.
     */
    private void loadGraphView(GraphCollections graphCollections, LinearLayout ll_graph, String patientId) {
        try {
            if (graphCollections == null) {
                ll_graph_view.setVisibility(View.GONE);
                tv_loading_msg.setVisibility(View.VISIBLE);
                spinnerGraphs.setVisibility(View.GONE);
                return;
            } else {
                tv_loading_msg.setVisibility(View.GONE);
                spinnerGraphs.setVisibility(View.VISIBLE);
                ll_graph_view.setVisibility(View.VISIBLE);
            }

            HighChartGraphFragment highChartFragment = new HighChartGraphFragment();
            // Hides the loading message once the chart reports that its data has loaded.
            highChartFragment.setOnVitalLoadedListener(() -> {
                tv_loading_msg.setVisibility(View.GONE);
            });

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable(GRAPH_DETAILS, graphCollections);
            bundle.putString(PATIENT_ID, patientId);
            bundle.putBoolean(IS_DASHBOARD, true);
            bundle.putBoolean("isHeaderHide", true);
            highChartFragment.setArguments(bundle);
            // Replacing inside the container keeps only one chart there, even when the spinner
            // selection changes.
            fragmentTransaction.replace(ll_graph.getId(), highChartFragment).commit();
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "loadGraphView() :: " + ex.getMessage());
        }
    }

    /**
     * Builds a 180-day window ending now. The route is filled in the order end date, start date,
     * graph type and then "false"; the doctor app adds the patient id as an extra query parameter.
     */
    private void getGraphListFromWebService(String graphType) {
        Calendar cal = Calendar.getInstance();
        String endDate = DateUtils.convertDateToServerFormat2(cal.getTime());
        cal.add(Calendar.DATE, -180);
        String startDate = DateUtils.convertDateToServerFormat2(cal.getTime());
        final String urlRoute = String.format(getString(R.string.graph_list_route), endDate, startDate, graphType, "false");

        String url = AppSharedPref.isDoctorApp(ctx) ? urlRoute + "&id=" + patientId : urlRoute;
        callGraphWebService(url);
    }

    private void callGraphWebService(String url) {

        MyProfileWebService.destroy();
        // Sends the request with the stored session token and passes the response to
        // graphResponse.
        MyProfileWebService.getInstance(ctx).getData(true, response -> graphResponse(response), UserPreference.getUserData(ctx).getSessionToken(), ctx, url);

    }

    private void graphResponse(JSONObject response) {
        // The reply can arrive after the fragment has been removed; returning here keeps it from
        // touching views or context it no longer has.
        if (!isAdded()) return;
        if (response != null) {
            Gson gson = new Gson();
            JSONArray graphArray = null;
            try {
                // optJSONArray gives null when the key is missing or is not an array, which the
                // check below handles.
                graphArray = response.optJSONArray(Constants.MESSAGE_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Type listType = new TypeToken<List<GraphCollections>>() {
            }.getType();
            // A missing message array goes to the no-graph state.
            if (graphArray == null) {
                setGraphDetails(null, 0);
                return;
            }
            // Gson builds the list of graph entries from the message array.
            graphsList = gson.fromJson(graphArray.toString(), listType);

            graphsSpinnerAdapter = new GraphsSpinnerAdapter(ctx, graphsList);
            spinnerGraphs.setAdapter(graphsSpinnerAdapter);


            // An empty list or a null parse result falls back to the no-graph state, as a missing
            // array does.
            if (graphsList != null && graphsList.size() > 0) {
                setGraphDetails(graphsList.get(0), 0);
            } else {
                setGraphDetails(null, 0);
            }
        } else {
            setGraphDetails(null, 0);
        }
    }

    /**
     * When several titles match, the last match wins; no match gives 0, which looks the same as a
     * match at index 0. Matching ignores case, and graphType must be non-null.
     */
    private int getIndexOfGraph(ArrayList<GraphCollections> graphsList, String graphType) {
        int selectedIndex = 0;
        for (int i = 0; i < graphsList.size(); i++) {
            if (graphType.equalsIgnoreCase(graphsList.get(i).getTitle())) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Same scan as getIndexOfGraph, but tells whether any title matches, ignoring case.
     */
    private boolean isIndexOfGraphAvailable(ArrayList<GraphCollections> graphsList, String graphType) {
        boolean isAvailable = false;
        for (int i = 0; i < graphsList.size(); i++) {
            if (graphType.equalsIgnoreCase(graphsList.get(i).getTitle())) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * The collection keys must be stored as the entry's API handles before the chart fragment
     * receives the entry in its bundle. A null entry skips this step and leads to the no-graph
     * state.
     */
    private void setGraphDetails(GraphCollections graphCollections, int selectedIndex) {
        try {
            if (graphCollections != null) {
                JSONArray collections = setCollections(graphCollections);
                graphCollections.setGraphApiHandles(collections.toString());
            }

            loadGraphView(graphCollections, ll_graph_view, patientId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts each key of the collections map into a JSON array, in the map's iteration order; for
     * example, keys A and B give ["A","B"]. Only the keys are kept, and the value lists are
     * ignored.
     */
    private JSONArray setCollections(GraphCollections graphModel) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<GraphValue>> entry : graphModel.getCollections().entrySet()) {
            String key = entry.getKey();
            list.put(key);
        }

        return list;
    }
}
