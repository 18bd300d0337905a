/*
 * Fetches CCM total-minutes chart data and lists it in a RecyclerView through CCMChartAdapter. On
 * phones, onActivityCreated calls getChartData, which shows the loader and requests minutes data
 * with the session token, CCMDashBoardFragment.monthDiff and the account id. The callback hides
 * the loader and either shows the no data text or parses the "message" array into
 * ccmChartModelList and calls setGraphData. setGraphData reads that field, shows the more details
 * text for longer lists, and hands the shown items and their largest value to the adapter.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.dashboard.adapter.CCMChartAdapter;
import com.selbevan.doctor.dashboard.model.MinuteChartModel;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCMMinutesGraphFragment extends Fragment {

    private LinearLayout progressBarLayout;
    private TextView noDataTV;
    private TextView tvMoreDetails;
    private TextView titleTv;
    private LinearLayout dataContainer;
    /**
     * Static and shared across instances; holds the application context set in getUiContrls.
     */
    static Context mContext;
    private RecyclerView mRecyclerView = null;
    /**
     * Shared between the callback and setGraphData, which reads this field rather than its
     * parameter.
     */
    List<com.selbevan.doctor.dashboard.model.MinuteChartModel> ccmChartModelList;
    public boolean isDestroy = false;

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ccm_revenue_graph_view,
                container, false);
        getUiContrls(v);

        // Runs after getUiContrls, so the loader toggled by show and hide is revenveloder; this
        // layout defines no other loader reference.
        setProgressBarLayout(v);

        return v;

    }

    public void setProgressBarLayout(View vv) {
        progressBarLayout = (LinearLayout) vv.findViewById(R.id.revenveloder);
    }

    public void showProgressBar() {
        if (progressBarLayout.getVisibility() != View.VISIBLE)
            progressBarLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE)
            progressBarLayout.setVisibility(View.GONE);
    }

    private void getUiContrls(View v) {
        // Sets the static context used by getChartData and the adapter, so this must run in
        // onCreateView before onActivityCreated issues a request.
        mContext = getActivity().getApplicationContext();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_history);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        tvMoreDetails = (TextView) v.findViewById(R.id.tv_more_details);
        titleTv = (TextView) v.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.patient_count_total_min));

        noDataTV = (TextView) v.findViewById(R.id.tv_no_data_found);
        dataContainer = (LinearLayout) v.findViewById(R.id.gpbmContainer);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only phones request data here; a Bundle without "accountId" sends null, while a missing
        // Bundle sends "".
        if (!Utils.isTablet(mContext))
            getChartData(getArguments() != null ? getArguments().getString("accountId") : "");
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject mJsonObject) {
            // Hidden first so the loader clears whatever the response contains; unlike
            // CCMChartGraphFragment, no success flag or destroyed state is checked.
            hideProgressBar();
            if (mJsonObject != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<MinuteChartModel>>() {
                }.getType();
                JSONArray jsonArray = mJsonObject.optJSONArray("message");
                // A missing or empty "message" array shows the no data view.
                if (jsonArray == null || jsonArray.length() == 0) {
                    dataContainer.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                    return;
                }
                String response = jsonArray.toString();
                dataContainer.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);
                // Each array element becomes a MinuteChartModel through the TypeToken list type.
                ccmChartModelList = gson.fromJson(response, listType);

                for (int i = 0; i < ccmChartModelList.size(); i++){
                    setGraphData(ccmChartModelList);
                }

            } else {
                dataContainer.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }
        }

    };

    private void setGraphData(List<MinuteChartModel> chartModelList) {

        List<MinuteChartModel> minuteChartModels;
        // Seven or more items show the more details text and list only the first three; six or
        // fewer are all listed with the text hidden.
        if (ccmChartModelList.size() > 6) {
            tvMoreDetails.setVisibility(View.VISIBLE);
            minuteChartModels = new ArrayList<>(ccmChartModelList.subList(0, 3));
        } else {
            tvMoreDetails.setVisibility(View.GONE);
            minuteChartModels = new ArrayList<>(ccmChartModelList);
        }

        // The largest value comes only from the listed items, not from the whole response.
        CCMChartAdapter adapter = new CCMChartAdapter(mContext, minuteChartModels, getMaxMinutes(minuteChartModels));
        mRecyclerView.setAdapter(adapter);

    }

    public void getChartData(String accountId) {
        showProgressBar();
        // The shared service is reset before each request so the call goes through a newly
        // obtained instance.
        DashBoardWebService.destroy();
        DashBoardWebService.getInstance(mContext).getCCMDashboardMinutesChartData(callback, UserPreference.getSessionToken(mContext), CCMDashBoardFragment.monthDiff + "", accountId);
    }

    /**
     * Returns the largest parsed getValue, or 0 for an empty list; for "8", "15" and "4" it
     * returns 15, and a non-numeric value throws NumberFormatException.
     */
    private int getMaxMinutes(List<MinuteChartModel> minuteChartModels) {
        int max = 0;
        for (MinuteChartModel model : minuteChartModels) {
            int i = Integer.parseInt(model.getValue());
            if (i > max)
                max = i;
        }
        return max;
    }

}
