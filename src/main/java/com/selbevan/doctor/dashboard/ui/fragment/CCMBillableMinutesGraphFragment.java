/*
 * Fetches CCM chart data from the dashboard revenue chart endpoint and lists it in a RecyclerView
 * through CCMChartAdapter. On phones, onActivityCreated calls getChartData. That method shows the
 * loader and sends the session token, CCMDashBoardFragment.monthDiff and the account id. The
 * response lands in callback, which either shows the no data text or parses the "message" array
 * into MinuteChartModel items. It then hands a trimmed copy and its largest value to the adapter.
 * The static context is set in getUiContrls during onCreateView, which the fragment lifecycle runs
 * before onActivityCreated.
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

public class CCMBillableMinutesGraphFragment extends Fragment {

    private LinearLayout progressBarLayout;
    private LinearLayout dataContainer;
    private TextView labelTv;
    private TextView noDataTV;
    private TextView tvMoreDetails;
    private TextView titleTv;
    /**
     * Static and shared across instances; holds the application context set in getUiContrls.
     */
    static Context mContext;
    private RecyclerView mRecyclerView = null;
    /**
     * Holds the whole parsed response; the adapter only ever receives a copy of part or all of it.
     */
    List<com.selbevan.doctor.dashboard.model.MinuteChartModel> ccmChartModelList;
    public boolean isDestroy = false;

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        if (getArguments() != null) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ccm_revenue_graph_view,
                container, false);
        // getUiContrls first points progressBarLayout at common_layout, and setProgressBarLayout
        // then replaces it with revenveloder, so the show and hide methods toggle revenveloder.
        getUiContrls(v);

        setProgressBarLayout(v);

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only phones start a request here; on tablets nothing loads unless getChartData is
        // called. A null Bundle sends an empty account id, while a Bundle without "accountId"
        // sends null.
        if (!Utils.isTablet(mContext))
            getChartData(getArguments() != null ? getArguments().getString("accountId") : "");
    }

    public void setProgressBarLayout(View vv) {
        progressBarLayout = (LinearLayout) vv.findViewById(R.id.revenveloder);
    }

    public void showProgressBar() {
        // Checking the current visibility first skips redundant setVisibility calls.
        if (progressBarLayout.getVisibility() != View.VISIBLE)
            progressBarLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE)
            progressBarLayout.setVisibility(View.GONE);
    }

    private void getUiContrls(View v) {
        // Reads the application context into the shared static field, so getChartData and the
        // adapter depend on this having run in onCreateView.
        mContext = getActivity().getApplicationContext();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_history);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        tvMoreDetails = (TextView) v.findViewById(R.id.tv_more_details);
        titleTv = (TextView) v.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.ccm_graph2_header));

        tvMoreDetails.setVisibility(View.GONE);
        progressBarLayout = (LinearLayout) v.findViewById(R.id.common_layout);
        labelTv = (TextView) v.findViewById(R.id.tv_month);
        labelTv.setVisibility(View.INVISIBLE);
        noDataTV = (TextView) v.findViewById(R.id.tv_no_data_found);
        dataContainer = (LinearLayout) v.findViewById(R.id.gpbmContainer);

    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject mJsonObject) {
            // The loader is hidden before any check, so it clears even when the response is null.
            hideProgressBar();
            if (mJsonObject != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<MinuteChartModel>>() {
                }.getType();
                JSONArray jsonArray = mJsonObject.optJSONArray("message");
                // A response with no or an empty "message" array counts as no data.
                if (jsonArray == null || jsonArray.length() == 0) {
                    dataContainer.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                    return;
                }
                String response = jsonArray.toString();
                dataContainer.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);
                // Gson maps each array element to a MinuteChartModel through the TypeToken list
                // type.
                ccmChartModelList = gson.fromJson(response, listType);

                List<MinuteChartModel> minuteChartModels;
                // With five entries only the first three are shown; with four or fewer the whole
                // list is copied.
                if (ccmChartModelList.size() > 4) {
                    tvMoreDetails.setVisibility(View.GONE);
                    minuteChartModels = new ArrayList<>(ccmChartModelList.subList(0, 3));
                } else {
                    tvMoreDetails.setVisibility(View.GONE);
                    minuteChartModels = new ArrayList<>(ccmChartModelList);
                }

                // The adapter receives the shown items together with the largest value among them
                // only, not among the full response.
                CCMChartAdapter adapter = new CCMChartAdapter(mContext, minuteChartModels, getMaxMinutes(minuteChartModels));
                mRecyclerView.setAdapter(adapter);
            } else {
                dataContainer.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }
        }

    };

    public void getChartData(String accountId) {
        showProgressBar();
        DashBoardWebService.destroy();
        DashBoardWebService.getInstance(mContext).getCCMDashboardRevenueChartData(callback, UserPreference.getSessionToken(mContext), CCMDashBoardFragment.monthDiff + "", accountId);
    }

    /**
     * Returns the largest getValue among the models, parsed as an int. For values "12", "30" and
     * "7" the result is 30. An empty list, or one with only negative values, yields 0, and a
     * non-numeric value throws NumberFormatException.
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

    private void bindRecyclerView(List<MinuteChartModel> modelList) {
    }

}
