/*
 * Shows task groups as a list of collapsible cards, one per entry of a sorted map of group key to
 * task models, each card holding a nested list built by GroupByChildAdapter. The first task of
 * each group stands for the whole group: it supplies the header text, keeps the card's expanded
 * state, and seeds the add-task screen. The fixed groupByTag picks which field heads the card,
 * which row column is hidden, what a header tap does, and which extras the add-task Intent
 * carries. selectedGroupByValue and selectedAssignedToObject are scratch state, filled by
 * getGroupByTypeValue just before callAddTaskActivity reads them.
 */
package com.selbevan.doctor.taskmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.dashboard.adapter.PatientsListAdapter;
import com.selbevan.doctor.taskmanager.TaskManagerNavigationHelper;
import com.selbevan.doctor.taskmanager.activities.TaskManagerAddTaskActivity;
import com.selbevan.doctor.taskmanager.listener.PatientListener;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

public class TaskManagerGroupByAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Intent extra keys written in callAddTaskActivity: the group type number, a plain string
     * value for due date or priority, or an AssignedTo object for the other types.
     */
    public static final String GROUP_BY_TYPE = "groupByType";
    public static final String GROUP_BY_VALUE = "groupByValue";
    public static final String GROUP_BY_OBJECT = "groupByObject";

    private final Context context;
    /**
     * Only its size is read after construction, so the card count follows the map while card
     * content follows groupByList.
     */
    private final TreeMap<String, List<CustomGoalModel>> groupByHashMap;
    /**
     * Snapshot of the map's values in sorted key order, taken once in the constructor; position N
     * in the list is the group with the Nth smallest key, and it lines up with getItemCount only
     * while the map keeps the same entries.
     */
    private final List<List<CustomGoalModel>> groupByList;
    /**
     * Chooses between the "assigned to" and "created by" column header and is passed on to each
     * child adapter.
     */
    private final boolean isCareTeamTasks;
    // group by type: 2 = due date, 3 = patient, 4 = priority, 5 = assigned to, 6 = goal
    private final int groupByTag;
    /**
     * Used for the patient popup on header tap and passed on to every child adapter.
     */
    private final PatientListener listener;
    /**
     * Written only for group types 2 and 4, and read by callAddTaskActivity right after
     * getGroupByTypeValue runs.
     */
    private String selectedGroupByValue;
    /**
     * Written only for group types 3 and 5; since groupByTag never changes, it stays null for type
     * 6 and is sent as null there.
     */
    private AssignedTo selectedAssignedToObject;

    public TaskManagerGroupByAdapter(Context context, TreeMap<String, List<CustomGoalModel>> groupByHashMap, boolean isCareTeamTasks, int groupByTag, PatientListener listener) {
        this.context = context;
        this.groupByTag = groupByTag;
        this.groupByHashMap = groupByHashMap;
        this.groupByList = new ArrayList<>(groupByHashMap.values());
        this.isCareTeamTasks = isCareTeamTasks;
        this.listener = listener;
    }

    /*
     * Create view holder object
     * */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tm_groupby_rounded_view, parent, false);
        return new ViewHolder(view);
    }

    /*
     * Binding data with view holder object
     * */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The first model of the group is the card's representative; a blank model is used for the
        // header only when the list itself is null.
        List<CustomGoalModel> list = groupByList.get(position);
        CustomGoalModel singleModel = new CustomGoalModel();
        if (list != null)
            singleModel = list.get(0);
        setGroupByTypeLabel(singleModel, viewHolder.groupByType, viewHolder.groupByName);
        // set assigned to or created by header according to tab selection
        if (isCareTeamTasks) {
            if (viewHolder.assignedToHeader != null)
                viewHolder.assignedToHeader.setText(context.getString(R.string.poc_assigned_to));
        } else {
            if (viewHolder.assignedToHeader != null)
                viewHolder.assignedToHeader.setText(context.getString(R.string.poc_created_by));
        }
        // Expanded state lives on the group's first model, not the holder, so a rebind after
        // scrolling restores what the user last chose.
        if (singleModel.isChildVisible()) {
            showChildView(viewHolder.recyclerView, viewHolder.expandCollapseIv);
        } else {
            hideChildView(viewHolder.recyclerView, viewHolder.expandCollapseIv);
        }
        /*
         * handle click on expand arrow icon
         * */
        viewHolder.expandCollapseIv.setOnClickListener(v -> {
            // check if the child view is visible or not
            if (viewHolder.recyclerView.isShown()) {
                // child is visible so when user click on icon again then hide the child view
                list.get(0).setChildVisible(false);
                hideChildView(viewHolder.recyclerView, viewHolder.expandCollapseIv);
            } else {
                // show the child
                list.get(0).setChildVisible(true);
                showChildView(viewHolder.recyclerView, viewHolder.expandCollapseIv);
            }
        });
        // check group by type and make some views invisible
        if (groupByTag == 2) {
            if (viewHolder.dueDateHeader != null)
                viewHolder.dueDateHeader.setVisibility(View.GONE);
        } else if (groupByTag == 4) {
            if (viewHolder.priorityLayout != null)
                viewHolder.priorityLayout.setVisibility(View.GONE);
        } else if (groupByTag == 3) {
            if (viewHolder.patientLayout != null)
                viewHolder.patientLayout.setVisibility(View.GONE);
        } else if (groupByTag == 6) {
            if (viewHolder.startDate != null) {
                viewHolder.startDate.setVisibility(View.GONE);
            }
        }
        /*
         * handle click event on add task icon
         * */
        viewHolder.addTaskIv.setOnClickListener(v -> callAddTaskActivity(list.get(0)));
        // Must come after setGroupByTypeLabel, which replaced the text; a group of 3 tasks under a
        // goal label ends up showing that label followed by " (3)".
        viewHolder.groupByName.append(" (" + Objects.requireNonNull(list).size() + ")");
        if (groupByTag == 3) {
            // Only patient groups open a popup, keyed by the related patient's id; when the group
            // has no patient the tap does nothing.
            viewHolder.groupByName.setOnClickListener(v -> {
                if (list.get(0).getRelatedPatient() != null)
                    listener.openPatientPopup(list.get(0).getRelatedPatient().get_id());
            });
        } else if (groupByTag == 6) {
            // Goal groups open task details with a copy of the whole group, starting at tab 0.
            viewHolder.groupByName.setOnClickListener(v -> callTaskManagerDetails(new ArrayList<>(list), 0));
        }
        // Each bind builds a fresh child adapter over a copy of the group, so the nested list
        // never shares the outer list object.
        GroupByChildAdapter adapter = new GroupByChildAdapter(context, new ArrayList<>(list),
                isCareTeamTasks, groupByTag, listener);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    private void callTaskManagerDetails(ArrayList<CustomGoalModel> list, int currentTab) {
        TaskManagerNavigationHelper.navigateToTaskDetails(list, context, currentTab);
    }

    /**
     * method for showing child view
     */
    private void showChildView(RecyclerView recyclerView, ImageView expandCollapseIv) {
        expandCollapseIv.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * method for hiding child view
     */
    private void hideChildView(RecyclerView recyclerView, ImageView expandCollapseIv) {
        expandCollapseIv.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * method to set the group by label and value of task model on view holder
     */
    private void setGroupByTypeLabel(CustomGoalModel singleModel, TextView groupByType, TextView groupByName) {
        // Both start empty, so a group type outside 2 to 6 leaves the header blank.
        String typeValue = "";
        String typeLabel = "";
        AssignedTo assignedTo;
        if (groupByTag == 3) {
            if (singleModel.getRelatedPatient() != null) {
                assignedTo = singleModel.getRelatedPatient();
                // A missing name or a "-" name counts as no patient and shows the "no patient"
                // text.
                if (assignedTo.getFullName() == null || assignedTo.getFullName().equalsIgnoreCase("-")) {
                    typeValue = context.getString(R.string.tm_no_patient_groupby);
                } else {
                    typeValue = assignedTo.getFullName();
                }
            } else {
                typeValue = context.getString(R.string.tm_no_patient_groupby);
            }
            typeLabel = context.getString(R.string.patient);
        } else if (groupByTag == 4) {
            typeLabel = context.getString(R.string.poc_priority);
            if (singleModel.getPriority() != null && !singleModel.getPriority().equalsIgnoreCase("-")) {
                // The stored priority is turned into a localized word by setReAdmitRiskData; a
                // value it does not know becomes an empty header.
                typeValue = setReAdmitRiskData(singleModel.getPriority());
            } else {
                typeValue = context.getString(R.string.tm_no_priority_groupby);
            }
        } else if (groupByTag == 6) {
            typeLabel = context.getString(R.string.GOAL);
            if (singleModel.getGoalLabel() != null && !singleModel.getGoalLabel().equalsIgnoreCase("-")) {
                typeValue = singleModel.getGoalLabel();
            } else {
                typeValue = context.getString(R.string.tm_no_goal_groupby);
            }
        } else if (groupByTag == 2) {
            typeLabel = context.getString(R.string.DUE_DATE);
            // A due date of null, "-" or an empty string falls to the "no due date" text; any
            // other value is reformatted by DateUtils.getMediumDateFormat.
            if (singleModel.getTaskDueDate() != null && !singleModel.getTaskDueDate().equalsIgnoreCase("-") && singleModel.getTaskDueDate().length() != 0) {
                typeValue = DateUtils.getMediumDateFormat(singleModel.getTaskDueDate());
            } else {
                typeValue = context.getString(R.string.tm_no_due_date_groupby);
            }
        } else if (groupByTag == 5) {
            typeLabel = context.getString(R.string.poc_assigned_to);
            if (singleModel.getAssignedTo() != null) {
                assignedTo = singleModel.getAssignedTo();
                if (assignedTo.getFullName() != null) {
                    typeValue = assignedTo.getFullName();
                } else {
                    typeValue = context.getString(R.string.tm_no_assigned_groupby);
                }
            } else {
                typeValue = context.getString(R.string.tm_no_assigned_groupby);
            }
        }
        groupByName.setText(typeValue);
        groupByType.setText(typeLabel);
        // The label text is set but the label view is always hidden, so only the group value and
        // count are visible.
        groupByType.setVisibility(View.GONE);
    }


    /**
     * method to get value of selected task item group by type
     */
    private void getGroupByTypeValue(CustomGoalModel assignedToTaskModel) {
        // Mirrors setGroupByTypeLabel but keeps raw data instead of display text: a null or "-"
        // patient name yields null rather than a placeholder.
        if (groupByTag == 3) {
            if (assignedToTaskModel.getRelatedPatient() != null) {
                AssignedTo assignedTo = assignedToTaskModel.getRelatedPatient();
                if (assignedTo.getFullName() == null || assignedTo.getFullName().equalsIgnoreCase("-")) {
                    selectedAssignedToObject = null;
                } else {
                    selectedAssignedToObject = assignedTo;
                }
            } else {
                selectedAssignedToObject = null;
            }
        } else if (groupByTag == 4) {
            if (assignedToTaskModel.getPriority() != null && !assignedToTaskModel.getPriority().equalsIgnoreCase("-")) {
                selectedGroupByValue = assignedToTaskModel.getPriority();
            } else {
                selectedGroupByValue = null;
            }
        } else if (groupByTag == 2) {
            // Passes the stored due date string as is; unlike the header, an empty string is not
            // treated as missing here.
            if (assignedToTaskModel.getTaskDueDate() != null && !assignedToTaskModel.getTaskDueDate().equalsIgnoreCase("-")) {
                selectedGroupByValue = assignedToTaskModel.getTaskDueDate();
            } else {
                selectedGroupByValue = null;
            }
        } else if (groupByTag == 5) {
            if (assignedToTaskModel.getAssignedTo() != null) {
                AssignedTo assignedTo = assignedToTaskModel.getAssignedTo();
                if (assignedTo.getFullName() != null) {
                    selectedAssignedToObject = assignedTo;
                } else {
                    selectedAssignedToObject = null;
                }
            } else {
                selectedAssignedToObject = null;
            }
        }
    }

    /**
     * method to call add task activity screen with pre-populate data of selected value of group by
     */
    private void callAddTaskActivity(CustomGoalModel singleModel) {
        // Fills the selected fields first, since the extras below read them.
        getGroupByTypeValue(singleModel);
        Intent intent = new Intent(context, TaskManagerAddTaskActivity.class);
        intent.putExtra(GROUP_BY_TYPE, groupByTag);
        // Goal groups also send the whole representative model under the "model" key.
        if (groupByTag == 6) {
            // if goal then get selected goal data
            intent.putExtra("model", singleModel);
        }
        // Due date and priority travel as a string; every other type, goal included, sends the
        // AssignedTo object, which may be null.
        if (groupByTag == 2 || groupByTag == 4) {
            intent.putExtra(GROUP_BY_VALUE, selectedGroupByValue);
        } else {
            intent.putExtra(GROUP_BY_OBJECT, selectedAssignedToObject);
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return groupByHashMap.size();
    }

    /**
     * Case-insensitive match of the stored priority: "HIGH" maps to the high string, and "med" or
     * "Medium" both map to the medium string; anything else, or null, gives "".
     */
    private String setReAdmitRiskData(String riskValue) {
        if (riskValue != null) {
            if (riskValue.equalsIgnoreCase("low")) {
                return context.getResources().getString(R.string.ms_low);
            } else if (riskValue.equalsIgnoreCase("High")) {
                return context.getResources().getString(R.string.ms_high);
            } else if (riskValue.equalsIgnoreCase("med") || riskValue.equalsIgnoreCase("Medium")) {
                return context.getResources().getString(R.string.ms_med);
            }
        }
        return "";
    }

    /**
     * Custom ViewHolder for Group by types
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView groupByType;
        private final TextView groupByName;
        private final TextView assignedToHeader;
        private final TextView priorityHeader;
        private final LinearLayout priorityLayout;
        private final LinearLayout patientLayout;
        private final TextView startDate;
        private final TextView dueDateHeader;
        private final RecyclerView recyclerView;
        private final ImageView addTaskIv;
        private final ImageView expandCollapseIv;

        ViewHolder(View itemView) {
            super(itemView);

            groupByType = itemView.findViewById(R.id.groupByType);
            groupByName = itemView.findViewById(R.id.groupByName);
            assignedToHeader = itemView.findViewById(R.id.assignedTo);
            recyclerView = itemView.findViewById(R.id.childRecyclerView);
            addTaskIv = itemView.findViewById(R.id.addTaskIv);
            expandCollapseIv = itemView.findViewById(R.id.expandCollapseIv);
            priorityHeader = itemView.findViewById(R.id.priorityHeader);
            dueDateHeader = itemView.findViewById(R.id.dueDateHeader);
            startDate = itemView.findViewById(R.id.startDate);
            priorityLayout = itemView.findViewById(R.id.priorityLayout);
            patientLayout = itemView.findViewById(R.id.patientLayout);

            // Auto-measure lets the nested list size itself to its rows inside the card.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            // set layout manager wrap content of inner recycler view child layout
            layoutManager.setAutoMeasureEnabled(true);
            // Added once when the holder is built, so rebinding does not stack extra dividers.
            recyclerView.addItemDecoration(new PatientsListAdapter.DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(layoutManager);
        }

        @Override
        public void onClick(View v) {
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position,
        // and columns hidden for one card cannot leak into another.
        return position;
    }

}
