/*
 * Shows a billable-minutes history list. When its view is created, it fetches history from the CCM
 * web service and parses a successful JSON reply into BillableHistoryResponse with Gson. It keeps
 * the full list in historyList and binds a short preview of it to the RecyclerView. When the list
 * is long, a link opens TimeTrackingBillableMinutesHistoryDialog and passes it the full list as a
 * serializable argument. The isDestroy flag is set in onDestroy and makes a late network reply
 * leave the views alone.
 */
package com.selbevan.doctor.timetracker.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.network.CcmWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.timetracker.adapter.TimeTrackingBillableHistoryListAdapter;
import com.selbevan.doctor.timetracker.model.BillableHistoryModel;
import com.selbevan.doctor.timetracker.model.BillableHistoryResponse;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class TimeTrackingBillableHistoryListFragment extends Fragment {

    private LinearLayout legendContainer;

    private RecyclerView mRecyclerView = null;

    /**
     * Holds the full, untruncated history from the last successful reply. The more-details dialog
     * receives this list, not the shorter preview bound to the RecyclerView.
     */
    private ArrayList<BillableHistoryModel> historyList = new ArrayList<>();

    private TextView tvMoreDetails;

    private TextView tvNoActivityFound;

    private Context mContext;

    private LinearLayout progressBarLayout;

    /**
     * Set in onDestroy. The network callback checks it first, so a reply that arrives after
     * destruction does nothing at all, not even hide the progress bar.
     */
    public boolean isDestroy = false;

    public static TimeTrackingBillableHistoryListFragment newInstance() {
        return new TimeTrackingBillableHistoryListFragment();
    }

    public TimeTrackingBillableHistoryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_time_tracking_history_list, container, false);
        // Must be assigned before initViews, because the LinearLayoutManager built there takes
        // this context.
        mContext = TimeTrackingBillableHistoryListFragment.this.getActivity();
        initViews(view);



        // Runs on every view creation, so a fragment whose view is recreated issues a new request
        // each time.
        getHistoryData();

        return view;
    }

    private void initViews(View view) {

        tvNoActivityFound = (TextView) view.findViewById(R.id.tv_no_activity_found);

        legendContainer = (LinearLayout) view.findViewById(R.id.ll_legend_container);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_history);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        tvMoreDetails = (TextView) view.findViewById(R.id.tv_more_details);

        tvMoreDetails.setOnClickListener(moreDetailsClickListener);

        // The progress overlay that showProgressBar and hideProgressBar toggle.
        progressBarLayout = view.findViewById(R.id.common_layout);

    }

    private void getHistoryData() {

        CcmWebService.destroy();

        showProgressBar();

        CcmWebService.getInstance(mContext).getHistory(false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {

                if(!isDestroy) {

                    hideProgressBar();

                    // Only a non-null reply whose success key equals 1 is parsed. Any other reply,
                    // or a reply with a null list, leaves the previous list and views as they
                    // were, apart from the progress bar already being hidden above.
                    if (response != null) {
                        int success = response.optInt(Constants.SUCCESS_KEY);
                        if (success == 1) {
                            Gson gson = new Gson();
                            BillableHistoryResponse historyResponse = gson.fromJson(response.toString(), BillableHistoryResponse.class);

                            if (historyResponse.getBillableHistoryList() != null) {

                                // Cleared before adding, so a repeated fetch replaces the stored
                                // history instead of appending to it.
                                historyList.clear();

                                historyList.addAll(historyResponse.getBillableHistoryList());

                                bindRecyclerView(historyResponse.getBillableHistoryList());
                            }
                        }
                    }
                }
            }
        });
    }

    private void bindRecyclerView(ArrayList<BillableHistoryModel> list) {

        // An empty list swaps the RecyclerView for the no-activity message. The adapter is still
        // set below with the empty list.
        if(list != null && list.size() != 0) {

            tvNoActivityFound.setVisibility(View.GONE);

            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else{
            tvNoActivityFound.setVisibility(View.VISIBLE);

            mRecyclerView.setVisibility(View.GONE);
        }

        ArrayList<BillableHistoryModel> sublist;

        // More than 6 entries shows the first 5 plus the more-details link. With 7 entries, items
        // 0 to 4 are shown. With exactly 6, all 6 are shown and the link is hidden.
        if(list.size() > 6){
            tvMoreDetails.setVisibility(View.VISIBLE);
            // Copied into a new ArrayList because subList returns a view backed by the original
            // list.
            sublist = new ArrayList<>(list.subList(0, 5));
        }
        else{
            tvMoreDetails.setVisibility(View.GONE);
            sublist = new ArrayList<>(list);
        }

        TimeTrackingBillableHistoryListAdapter mAdapter = new TimeTrackingBillableHistoryListAdapter(mContext, sublist);
        mRecyclerView.setAdapter(mAdapter);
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

    /**
     * Returns the largest billable plus non-billable total across the list, or 0 for an empty
     * list. For entries 10+5 and 20+0, it returns 20.
     */
    private int getMaxMinutes(ArrayList<BillableHistoryModel> list) {
        int maxMinute = 0;

        for(BillableHistoryModel obj : list){
            int totalMinute = obj.getBillable() + obj.getNonBillable();
            if(totalMinute > maxMinute){
                maxMinute = totalMinute;
            }
        }

        return maxMinute;
    }

    private View.OnClickListener moreDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The cast requires the host activity to be an AppCompatActivity and throws otherwise.
            AppCompatActivity activity = (AppCompatActivity) TimeTrackingBillableHistoryListFragment.this.getActivity();
            TimeTrackingBillableMinutesHistoryDialog samDialog = new TimeTrackingBillableMinutesHistoryDialog();
            FragmentManager fm2 = activity.getSupportFragmentManager();

            Bundle bundle = new Bundle();

            // The dialog reads this same key in its onCreateView, so the two keys must match.
            bundle.putSerializable("graphData", historyList);

            samDialog.setArguments(bundle);
            samDialog.setCancelable(true);
            samDialog.show(fm2, "History");
        }
    };

    public void showProgressBar(){

        if(progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }


        // The dim background is reapplied on every call, even when the overlay was already
        // visible.
        progressBarLayout.setBackgroundResource(R.color.transparent_black);
    }

    public void hideProgressBar(){
        // INVISIBLE hides the overlay but keeps its layout space, unlike GONE.
        progressBarLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        this.isDestroy = true;
        super.onDestroy();
    }

}
