/*
 * Shows a patient's dashboard tasks in a RecyclerView and flips a task between open and complete
 * when the adapter reports it. The patient id, task list and selected position come from the
 * fragment arguments, which are read in onCreate before onCreateView binds the list. Each toggled
 * task is sent as a local broadcast together with that selected position. The all-tasks button
 * sends a navigation broadcast with the patient id and then closes the popup: on phones it
 * finishes the activity, and on tablets it calls the base class's dismisDialog.
 */
package com.selbevan.doctor.dashboard.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.DividerItemDecoration;
import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.doctor.alerts.adapter.DashboardTasksListAdapter;
import com.selbevan.doctor.dashboard.model.DashBoardTaskModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Calendar;

public class DashBoardTasksFragment extends BaseDashboardPopupFragment {
    private static final String TAG = "DashBoardTasksFragment";
    public static final String ARG_TASKS = "tasks";
    public static final String ARG_PATIENT_ID = "patientId";
    public static final String ARG_SELECTED_POSITON = "selectedPosition";
    public static final String ARG_SELECTED_TASK = "task";
    private RecyclerView recyclerView;

    private ArrayList<DashBoardTaskModel> tasks;
    private DashboardTasksListAdapter dashboardTasksListAdapter;
    private String patientId = null;
    private Context ctx;
    private Button btnAll;
    private int selectedPosition;

    /**
     * Packs the three values under the keys that onCreate reads back; the task list is stored as a
     * Serializable.
     */
    public static DashBoardTasksFragment newInstance(String patientId, ArrayList<DashBoardTaskModel> tasks, int selectedPosition) {
        DashBoardTasksFragment myFragment = new DashBoardTasksFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_TASKS, tasks);
        args.putString(ARG_PATIENT_ID, patientId);
        args.putInt(ARG_SELECTED_POSITON, selectedPosition);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Uses a bundle built elsewhere as-is, so it must use the same ARG_ keys for onCreate to find
     * anything.
     */
    public static DashBoardTasksFragment newInstance(Bundle args) {
        DashBoardTasksFragment myFragment = new DashBoardTasksFragment();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, the divider decoration and both broadcasts.
        ctx = getActivity();
        // Without arguments, tasks stays null so bindData sets no adapter, patientId stays null
        // and selectedPosition stays 0.
        if (getArguments() != null) {
            patientId = getArguments().getString(ARG_PATIENT_ID);
            tasks = (ArrayList<DashBoardTaskModel>) getArguments().getSerializable(ARG_TASKS);
            selectedPosition = getArguments().getInt(ARG_SELECTED_POSITON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_tasks_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_container);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(ctx));

        btnAll = (Button) view.findViewById(R.id.btnDashboardAllTasks);
        btnAll.setOnClickListener(view1 -> gotoAllTasks());

        // Has to run after recyclerView is assigned above, because bindData sets the adapter on
        // it.
        bindData();
        return view;
    }

    private void bindData() {
        if (tasks != null) {
            // Each item the adapter reports goes to handleCallback, where it is toggled and
            // broadcast.
            dashboardTasksListAdapter = new DashboardTasksListAdapter(ctx, tasks, this::handleCallback);
            recyclerView.setAdapter(dashboardTasksListAdapter);
        }
    }

    private void gotoAllTasks() {
        // Sends 99 with the patient id through the shared navigation broadcast helper, and does so
        // before the popup closes while ctx is still the live activity.
        Utils.navigationDrawerActionWithDataBroadcast(ctx, 99, patientId);
        finishForActivity();
    }

    private void finishForActivity() {
        if (!Utils.isTablet(getActivity())) {
            getActivity().finish();
        } else {
            dismisDialog();
        }
    }

    private void callBroadCast(DashBoardTaskModel item) {
        // Receivers registered for this action get the toggled task under "task" and the position
        // from the arguments under "selectedPosition".
        Intent intent = new Intent("com.selbevan.md.dashboard");
        intent.putExtra(ARG_SELECTED_TASK, item);
        intent.putExtra(ARG_SELECTED_POSITON,selectedPosition);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * Changes the item in place, so the adapter's list holds the new status too. For example,
     * "Open" (case-insensitive) becomes "complete" with the current time as its complete date in
     * server format. Any other status, including "complete", becomes "open", and an earlier
     * complete date is left unchanged.
     */
    private void handleCallback(DashBoardTaskModel item) {
        //complete if open
        if (item.getStatus().equalsIgnoreCase("open")) {
            item.setStatus("complete");
            item.setCompleteDate(DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime()));
        } else {
            item.setStatus("open");
        }
        callBroadCast(item);
    }
}
