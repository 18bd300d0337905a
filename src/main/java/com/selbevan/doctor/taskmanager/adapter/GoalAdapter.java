/*
 * Shows a list of goal lookups with single selection marked by a checkbox. Tapping a row's layout
 * stores its adapter position in posSelected and passes the goal's title, problem id, goal id and
 * user id, plus a trailing 0, to the supplied GoalSelectInterface. It then rebinds every row so
 * only the tapped row shows checked, and hides the keyboard. posSelected is the state shared
 * between the click listener and onBindViewHolder, and setDefaultPos clears it.
 */
package com.selbevan.doctor.taskmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.planofcare.view.add_task.AddCustomGoalActivity;
import com.selbevan.doctor.taskmanager.model.GoalLookUp;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class GoalAdapter extends RecyclerView.Adapter  {
    private Context mContext;
    /**
     * -1 means no selection: adapter positions start at 0, so no row matches and every checkbox
     * binds unchecked.
     */
    int posSelected = -1;
    private ArrayList<GoalLookUp> goalLookUpArrayList;
    private AddCustomGoalActivity.GoalSelectInterface notifyManager;

    public GoalAdapter(Context context,ArrayList<GoalLookUp> goalLookUpArrayList,
                       AddCustomGoalActivity.GoalSelectInterface notifyManager) {
        mContext = context;
        this.goalLookUpArrayList = goalLookUpArrayList;
        this.notifyManager = notifyManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cop_add_goal_item,parent,false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtGoalName;
        LinearLayout layoutLinear;
        CheckBox checkBox;
        public ViewHolder(View itemView) {
            super(itemView);
            txtGoalName = itemView.findViewById(R.id.txtGoalName);
            layoutLinear = itemView.findViewById(R.id.layoutLinear);
            checkBox = itemView.findViewById(R.id.checkBox);
            // The checkbox ignores taps so that selection goes only through the row layout's
            // listener and always follows posSelected.
            checkBox.setClickable(false);
            layoutLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posSelected = getAdapterPosition();
                    GoalLookUp selectedGoal = goalLookUpArrayList.get(posSelected);
                    notifyManager.setSelectedItem(selectedGoal.getTitle(),selectedGoal.getProblemId(),
                            selectedGoal.getGoalId(),selectedGoal.getUserId(), 0);
                    // Rebinding all rows is what unchecks the row that was selected before, since
                    // only the new position now matches posSelected.
                    notifyDataSetChanged();
                    Utils.hideKeypad(mContext);}
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        // The background is reset on every bind because holders are reused for other positions.
        holder1.layoutLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder1.txtGoalName.setText(goalLookUpArrayList.get(position).getTitle());
        // For example, with posSelected 2, row 2 binds checked and every other row binds
        // unchecked, including recycled holders.
        if (posSelected == position) {
            holder1.checkBox.setChecked(true);
        } else {
            holder1.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size; an empty list gives 0 rows.
        if(goalLookUpArrayList.size()>0)
        {
            return goalLookUpArrayList.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Only the field changes here, with no notify call, so the caller must refresh the list before
     * visible checkboxes clear.
     */
    public void setDefaultPos() {
        posSelected = -1;
    }
}
