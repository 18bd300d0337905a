/*
 * Adapter for task rows shown under a grouping. The constructor fills fields inherited from
 * TaskManagerBaseAdapter. Each row inflates tm_child_list_item, and the base class binds it. This
 * class then hides the one field chosen by groupByTag, because that field is already shown by the
 * group the rows sit under.
 */
package com.selbevan.doctor.taskmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.listener.PatientListener;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class GroupByChildAdapter extends TaskManagerBaseAdapter {

    /**
     * Fixed for the adapter's life. Values other than 2 to 6 hide nothing, and 5 hides only on
     * phones.
     */
    private final int groupByTag ;

    public GroupByChildAdapter(Context context, ArrayList<CustomGoalModel> customGoalModelList, boolean
            isCareTeamTasks, int groupByTag, PatientListener listener) {

        this.context = context;
        this.customGoalModelList = customGoalModelList;
        this.isCareTeamTasks = isCareTeamTasks;
        this.groupByTag = groupByTag;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .tm_child_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The field is hidden after the base bind has filled the row. Views are never made visible
        // again here, but the tag never changes, so every recycled row hides the same view.
        super.onBindViewHolder(holder, position);
        // hide the field that the list is already grouped by
        if (groupByTag == 6) {
            viewHolder.goalLabel.setVisibility(View.GONE);
            // startDate, unlike the other views, is checked for null before it is hidden.
            if (viewHolder.startDate != null) {
                viewHolder.startDate.setVisibility(View.GONE);
            }
        } else if (groupByTag == 4) {
            viewHolder.priorityTv.setVisibility(View.GONE);
        } else if (groupByTag == 3) {
            viewHolder.patientName.setVisibility(View.GONE);
        } else if (groupByTag == 2) {
            viewHolder.dueDate.setVisibility(View.GONE);
        } else if (groupByTag == 5 && !Utils.isTablet(context)) {
            viewHolder.createdBy.setVisibility(View.GONE);
        }
    }
}
