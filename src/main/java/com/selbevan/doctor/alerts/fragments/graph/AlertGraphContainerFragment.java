/*
 * Hosts the alert graphs, fetches the alert summary and passes it to the four graph fragments.
 * onCreateView builds the views first, which also reads the tablet flag, and then sends the
 * request. The success callback stores the summary in the data field and redraws along the same
 * branch. On a tablet the four graph fragments are looked up in the child fragment manager and
 * each gets initData. On a phone a ViewPager with the page adapter shows them one at a time, and
 * until a summary is set or arrives both branches return without drawing.
 */
package com.selbevan.doctor.alerts.fragments.graph;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.doctor.alerts.model.AlertHelper;
import com.selbevan.doctor.alerts.model.AlertSummary;
import com.selbevan.hcp.connect.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class AlertGraphContainerFragment extends Fragment {
    private ViewPager mViewPager;
    private AlertGraphPageIndicator pageIndicator;
    private AlertGraphPageAdapter adapter;
    private AlertSummary data;

    /**
     * Set in initViews and read again in initGraphViews, so the callback redraws with the layout
     * branch chosen when the view was created.
     */
    private boolean isTab=false;

    public AlertGraphContainerFragment() {
        // Required empty public constructor
    }



    public static AlertGraphContainerFragment newInstance(String param1, String param2) {
        AlertGraphContainerFragment fragment = new AlertGraphContainerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alert_graph_container, container, false);
        initViews(view);
        sendAlertStatRequest();
        return view;
    }

    private void initViews(View view) {
        isTab = getResources().getBoolean(R.bool.IS_TABLET);

        if(isTab){
            initTabViews();
        }else {
            mViewPager = (ViewPager) view.findViewById(R.id.alert_graph_pager);
            // This first adapter has no data source, so the pages it builds get a null summary and
            // stay empty until initData replaces it.
            adapter=new AlertGraphPageAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            pageIndicator = (AlertGraphPageIndicator) view.findViewById(R.id.page_indicator);
            pageIndicator.setViewPager(mViewPager);
            initData();
        }
    }

    private void initTabViews(){
        // Returns while no summary is set; the request callback calls this again once data
        // arrives.
        if(data==null)
            return;

        FragmentManager fragmentManager = getChildFragmentManager();
        // The tablet layout must hold these four fragments under these ids in the child manager; a
        // missing one gives null and its initData call below throws.
        AlertGraphMostReportedFilterFragment reportedFragment= (AlertGraphMostReportedFilterFragment) fragmentManager.findFragmentById(R.id.mostFragment);
        AlertGraphFilterResolvedFragment resolvedFragment= (AlertGraphFilterResolvedFragment) fragmentManager.findFragmentById(R.id.resolvedFragment);
        AlertGraphSeverityFragment severityFragment= (AlertGraphSeverityFragment) fragmentManager.findFragmentById(R.id.severityFragment);
        AlertGraphFilterFragment filterFragment= (AlertGraphFilterFragment) fragmentManager.findFragmentById(R.id.filterFragment);
        reportedFragment.initData(data);
        resolvedFragment.initData(data);
        severityFragment.initData(data);
        filterFragment.initData(data);
    }

    public void initData(){
        if(data==null)
            return;

        // Pages get the summary only through newInstance in getItem, so a new adapter carrying the
        // data is set, which makes the pager build its pages again.
        adapter = new AlertGraphPageAdapter(getChildFragmentManager());
        adapter.setDataSource(data);
        mViewPager.setAdapter(adapter);
        pageIndicator.setViewPager(mViewPager);
        adapter.notifyDataSetChanged();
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
     * Lets a caller supply a summary before the view is built, so initViews draws it at once; a
     * later successful request replaces it.
     */
    public void setData(AlertSummary data) {
        this.data = data;
    }

    public void sendAlertStatRequest(){
        String emailID = AppSharedPref.getDoctorPatient(getContext());
        new AlertHelper().sendAlertStatRequest(emailID, getContext(), new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Results of any other type are ignored, and onError does nothing, so a failed
                // request leaves the graphs as they were.
                if(obj instanceof AlertSummary) {
                    data = (AlertSummary) obj;
                    initGraphViews();
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void initGraphViews(){
        if(isTab){
            initTabViews();
        }else {
            initData();
        }
    }
}
