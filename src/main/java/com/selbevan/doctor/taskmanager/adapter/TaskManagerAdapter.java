/*
 * Adapter for the plain, ungrouped task list. The constructor fills the fields inherited from
 * TaskManagerBaseAdapter. Each row inflates tm_list_item and is bound entirely by the base class.
 */
package com.selbevan.doctor.taskmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.listener.PatientListener;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class TaskManagerAdapter extends TaskManagerBaseAdapter {

    /**
     * Unlike GroupByChildAdapter, this adapter takes no grouping tag, so every field of the row
     * stays visible.
     */
    public TaskManagerAdapter(Context context, ArrayList<CustomGoalModel> customGoalModelList, boolean isCareTeamTasks,
                              PatientListener listener) {
        this.context = context;
        this.customGoalModelList = customGoalModelList;
        this.isCareTeamTasks = isCareTeamTasks;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .tm_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is left wholly to the base class, with no extra steps.
        super.onBindViewHolder(holder, position);
    }
}
