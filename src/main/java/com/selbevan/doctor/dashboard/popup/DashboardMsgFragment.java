package com.selbevan.doctor.dashboard.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.doctor.dashboard.model.DashboardMessages;
import com.selbevan.hcp.connect.R;

public class DashboardMsgFragment extends BaseDashboardPopupFragment{
    private static final String ARG_PARAM = "arg_param";
    private DashboardMessages messages;
    private RecyclerView recyclerView;
    private View emptyView;
    private Context ctx;
    private String patientId = null;
    private String patientName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param patientId patientId.
     * @return A new instance of fragment DashboardMsgFragment.
     */
    public static DashboardMsgFragment newInstance(String patientId) {
        DashboardMsgFragment fragment = new DashboardMsgFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, patientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patientId = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboardalert_list, container, false);
        recyclerView = view.findViewById(R.id.recycleview_container);
        emptyView = view.findViewById(R.id.empty_view);


        if(Utils.isTablet(ctx)){
            Button btnAllAlerts = view.findViewById(R.id.btn_dashboard_alert);
            btnAllAlerts.setText(getString(R.string.all_msgs));
            btnAllAlerts.setOnClickListener(onClick);
        }
        setValues();
        return view;
    }

    private void setValues(){

        if(recyclerView != null) {
            MyDashboardMsgRecyclerViewAdapter alertsRecyclerViewAdapter = new
                    MyDashboardMsgRecyclerViewAdapter(messages, patientId, patientName);
            recyclerView.setAdapter(alertsRecyclerViewAdapter);
            alertsRecyclerViewAdapter.setListener(this);
        }
        if(messages == null || !messages.hasMsg()){
            showEmptyView();
        }
    }

    public void showEmptyView(){
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    final View.OnClickListener onClick = view -> {
        gotoMSG();
        dismisDialog();
    };

    private void gotoMSG(){
        AppSharedPref.setDoctorDashboardUnreadMsgFlag(ctx, false);
        AppSharedPref.setDoctorPatient(ctx, patientId);
        Utils.navigationDrawerActionWithDataBroadcast(ctx, 114,
                patientId);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
        sendRefreshBroadcast();
    }

    public void sendRefreshBroadcast() {
        LogUtils.LOGD("TAG", "sending broadcast for refresh dashboard");
        Utility.sendBadgeBroadcast(getContext(), "MD_DASHBOARD_REFRESH_ACTION");
    }

    public void setMessages(DashboardMessages messages) {
        this.messages = messages;
    }

    public void setPatientName(String patientName){
        this.patientName = patientName;
    }
}
