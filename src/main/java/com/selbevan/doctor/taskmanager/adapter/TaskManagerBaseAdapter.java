/*
 * Binds a list of task records (CustomGoalModel) into swipeable rows and sends per-row status
 * changes to the server. onBindViewHolder fills each row from its record, with labels and prefixes
 * that differ between phone and tablet layouts. The ViewHolder's buttons start delete, edit,
 * complete or reopen; delete and reopen ask for confirmation in a dialog first, and all status
 * changes go through markAsComplete as a PUT request. The fields model and indexOfDeletedValue
 * carry the pending action to the shared callback, which picks the toast, removes a deleted row
 * and refreshes the whole list.
 */
package com.selbevan.doctor.taskmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prineVio.ichframework.network.TaskManagerWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.TaskManagerNavigationHelper;
import com.selbevan.doctor.taskmanager.activities.TaskManagerAddTaskActivity;
import com.selbevan.doctor.taskmanager.listener.PatientListener;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are bound and clicked as the inner ViewHolder type, since onBindViewHolder casts every
 * holder to it; context must be an Activity for the edit action, which casts it to start a screen
 * for result.
 */
public class TaskManagerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The task last changed by the complete/reopen button; the callback reads its status to choose
     * between the "reopened" and "completed" toast.
     */
    CustomGoalModel model;
    /**
     * Position of the row awaiting a delete response, or -1 when the pending request is not a
     * delete; the callback removes this index from the list on success.
     */
    private int indexOfDeletedValue = -1;
    public ArrayList<CustomGoalModel> customGoalModelList;
    public PatientListener listener;
    /**
     * When true, rows show who the task is assigned to; otherwise they show who created it.
     */
    public boolean isCareTeamTasks;
    public static final String COMPLETED = "complete";
    public static final String PLAN_OF_CARE_KEY = "planOfCare";
    public static final String OPEN = "open";
    private static final String DELETE = "delete";
    private static final String COMPLETE_DATE = "completeDate";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // A null entry still counts in getItemCount but leaves its row as it was, since binding
        // stops here.
        final CustomGoalModel customGoalModel = customGoalModelList.get(position);
        if (customGoalModel == null)
            return;

        if (customGoalModel.getGoalLabel() != null) {
            viewHolder.goalLabel.setText(customGoalModel.getGoalLabel());
        }
        if (customGoalModel.getTaskLabel() != null) {
            viewHolder.taskLabel.setText(customGoalModel.getTaskLabel());
        }
        // setReAdmitRiskData writes the priority label into priorityTv and returns the colour used
        // here as its background.
        if (customGoalModel.getPriority() != null)
            viewHolder.priorityTv.setBackgroundColor(setReAdmitRiskData(viewHolder.priorityTv, customGoalModel.getPriority()));
        // A start date that is today shows the localized "today" text; any other date is
        // shortened, and a parse failure or missing date shows "-".
        if (customGoalModel.getTaskStartDate() != null && viewHolder.startDate != null) {
            try {
                if (DateUtils.isTodayWithoutTimeZone(customGoalModel.getTaskStartDate()))
                    viewHolder.startDate.setText(context.getString(R.string.today));
                else
                    viewHolder.startDate.setText(DateUtils.getShortFormatWithoutTimeZone(customGoalModel.getTaskStartDate()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.startDate.setText("-");

            }
        } else {
            if (viewHolder.startDate != null)
                viewHolder.startDate.setText("-");

        }

        // The due prefix differs by device: on a phone it is the uppercased "due" string followed
        // by "- " and always stays in front of the date; on a tablet it is "-" and is dropped when
        // a due date longer than one character exists. With no date or a failed parse, the phone
        // shows only the prefix and the tablet shows "-".
        String dash = "";
        if (!Utils.isTablet(context))
            dash = context.getString(R.string.due).toUpperCase() + "- ";
        else
            dash = "-";
        if (customGoalModel.getTaskDueDate() != null && viewHolder.dueDate != null) {
            try {
                if (Utils.isTablet(context)) {
                    if (customGoalModel.getTaskDueDate().length() > 1) {
                        dash = "";
                    }
                }
                if (DateUtils.isTodayWithoutTimeZone(customGoalModel.getTaskDueDate()))
                    viewHolder.dueDate.setText(dash + context.getString(R.string.today));
                else
                    viewHolder.dueDate.setText(dash + DateUtils.getShortFormatWithoutTimeZone(customGoalModel.getTaskDueDate()));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.dueDate.setText(dash);
            }
        } else {
            if (viewHolder.dueDate != null)
                viewHolder.dueDate.setText(dash);
        }


        AssignedTo assignedTo;
        // Care-team rows use the assignee, and other rows use the creator. The creator text with
        // its uppercased prefix is set on every device, but the tablet branch below overwrites it
        // with the bare name or "-".
        if (isCareTeamTasks) {
            assignedTo = customGoalModel.getAssignedTo();
                if (!Utils.isTablet(context)) {
                    viewHolder.createdBy.setVisibility(View.VISIBLE);
                    dash = context.getString(R.string.poc_assigned_to) + ": ";
                    dash = dash.toUpperCase();
                    viewHolder.createdBy.setText(dash + assignedTo.getFullName());
                }
        } else {
            assignedTo = customGoalModel.getCreatedBy();
                viewHolder.createdBy.setVisibility(View.VISIBLE);
                dash = context.getString(R.string.created_by) + ": ";
                dash = dash.toUpperCase();
                viewHolder.createdBy.setText(dash + (assignedTo != null ? assignedTo.getFullName() : "-"));
        }

        // On a tablet, createdBy shows only the person's name, with no prefix.
        if (assignedTo != null && viewHolder.createdBy != null && Utils.isTablet(context))
            viewHolder.createdBy.setText(assignedTo.getFullName());
        else if (viewHolder.createdBy != null && Utils.isTablet(context))
            viewHolder.createdBy.setText("-");

        // The tablet and phone layouts use different views for the plan-of-care tag, so each
        // device toggles its own view. The tablet view is null-checked only in the hide branch.
        if (customGoalModel.getSource().equalsIgnoreCase(PLAN_OF_CARE_KEY)) {
                if (Utils.isTablet(context))
                    viewHolder.planOfCareTabTag.setVisibility(View.VISIBLE);
                else {
                    viewHolder.planOfCareTag.setVisibility(View.VISIBLE);
                }
        } else {
            if (Utils.isTablet(context)) {
                if (viewHolder.planOfCareTabTag != null)
                    viewHolder.planOfCareTabTag.setVisibility(View.GONE);
            } else {
                viewHolder.planOfCareTag.setVisibility(View.GONE);
            }
        }
        // Phones put an uppercased "patient: " label in front of the name; tablets show the name
        // alone.
        if (!Utils.isTablet(context)) {
            dash = (context.getString(R.string.patient)) + ": ";
            dash = dash.toUpperCase();
        } else
            dash = "";

        // The click listener is cleared first so that a row without a named patient cannot keep
        // the popup listener from an earlier binding.
        viewHolder.patientName.setOnClickListener(null);
        if (customGoalModel.getRelatedPatient() != null) {
            final AssignedTo relatedPatient = customGoalModel.getRelatedPatient();
            if (relatedPatient.getFullName() != null && relatedPatient.getFullName().length() > 0) {
                viewHolder.patientName.setText(dash + relatedPatient.getFullName());
                // Clicking a named patient asks the listener to open that patient's popup by id.
                viewHolder.patientName.setOnClickListener(view -> listener.openPatientPopup(relatedPatient.get_id()));
            } else {
                viewHolder.patientName.setText(dash + "-");
            }
        } else {
            viewHolder.patientName.setText(dash + "-");
        }


        // The attachment icon appears only when either attachment list has at least one item.
        // INVISIBLE rather than GONE keeps the row layout fixed.
        if (customGoalModel.getTaskAttachments() == null && customGoalModel.getAttachments() == null) {
            viewHolder.attachmentIv.setVisibility(View.INVISIBLE);
        } else {
            if ((customGoalModel.getTaskAttachments() != null && customGoalModel.getTaskAttachments().size() > 0)
                    || (customGoalModel.getAttachments() != null && customGoalModel.getAttachments().size() > 0))
                viewHolder.attachmentIv.setVisibility(View.VISIBLE);
            else
                viewHolder.attachmentIv.setVisibility(View.INVISIBLE);
        }

        // A status matching "complete" in any case gives a struck-through, greyed task and a
        // "reopen" action. Every other status, including null, clears the strike-through and shows
        // "mark as completed" on the app colour.
        if (customGoalModel.getStatus() != null && customGoalModel.getStatus().equalsIgnoreCase(COMPLETED)) {
            viewHolder.taskLabel.setPaintFlags(viewHolder.taskLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.taskLabel.setTextColor(Utils.getColor(context, R.color.black_99));
            viewHolder.goalLabel.setTextColor(Utils.getColor(context, R.color.black_99));
            viewHolder.completedIv.setImageResource(R.drawable.tm_reopen);
            viewHolder.markAsCompleteTv.setText(context.getString(R.string.reopen_task));
            viewHolder.markAsCompleteTv.setTextColor(Utils.getColor(context, R.color.black_33));
            viewHolder.markAsComplete.setBackgroundColor(Utils.getColor(context, R.color.tm_light_gray_bg));

        } else {
            viewHolder.taskLabel.setPaintFlags(viewHolder.goalLabel.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            viewHolder.taskLabel.setTextColor(Utils.getColor(context, R.color.black_33));
            viewHolder.goalLabel.setTextColor(Utils.getColor(context, R.color.black_33));
            viewHolder.markAsCompleteTv.setText(context.getString(R.string.mark_as_completed));
            viewHolder.markAsCompleteTv.setTextColor(Utils.getColor(context, R.color.white));
            viewHolder.completedIv.setImageResource(R.drawable.tm_completed);
            viewHolder.markAsComplete.setBackgroundColor(Utils.getColor(context, R.color.app_color));

        }

        viewHolder.notesIV.setOnClickListener(view -> {
            TaskManagerNavigationHelper.callNotesActivity(customGoalModel,context);
        });

        // The details screen receives the whole list and this row's position, not just the one
        // task.
        viewHolder.swipe_containerRelative.setOnClickListener(view -> callTaskManagerDetails(customGoalModelList,position));


    }

    @Override
    public int getItemCount() {
        return customGoalModelList.size();
    }

    /**
     * Each position is its own view type, so RecyclerView passes the position to
     * onCreateViewHolder as i and reuses a pooled holder only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Matches Low, High, and Med or Medium without regard to case, sets the matching localized
     * label and returns its colour. Any other value, or null, leaves the text unchanged and
     * returns transparent; for example "MEDIUM" gives the medium label and colour.
     */
    private int setReAdmitRiskData(TextView tv, String source) {
        if (source != null) {
            if (source.equalsIgnoreCase("Low")) {
                tv.setText(context.getResources().getString(R.string.ms_low));
                return Utils.getColor(context, R.color.color_r_risk_low);

            } else if (source.equalsIgnoreCase("High")) {
                tv.setText(context.getResources().getString(R.string.ms_high));
                return Utils.getColor(context, R.color.color_r_risk_high);
            } else if (source.equalsIgnoreCase("Med") || source.equalsIgnoreCase("Medium")) {
                tv.setText(context.getResources().getString(R.string.ms_med));
                return Utils.getColor(context, R.color.color_r_risk_medium);

            }
        }
        return Utils.getColor(context, R.color.transparent);
    }


    private void callTaskManagerDetails(ArrayList<CustomGoalModel> customGoalModelArrayList, int position) {
         TaskManagerNavigationHelper.navigateToTaskDetails(customGoalModelArrayList,context,position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView goalLabel;
        public final TextView priorityTv;
        final TextView taskLabel, dueDate;
        final TextView markAsCompleteTv;
        final View swipeLayout;
        final LinearLayout markAsComplete;
        final LinearLayout editTask;
        final LinearLayout deleteTask;
        final LinearLayout patientLayout;
        final LinearLayout swipe_containerRelative;
        final ImageView completedIv;
        final ImageView attachmentIv;
        public final TextView patientName;
        public final TextView createdBy;
        final TextView planOfCareTabTag;
        final SwipeRevealLayout swipeRevealLayout;
        ImageView notesIV;
        final View planOfCareTag;
        public final TextView startDate;

        /**
         * Looks up every row view by id and sends the three swipe actions (complete, edit, delete)
         * to onClick. Views missing from a layout come back null, which is why binding null-checks
         * some of them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            swipeRevealLayout = itemView.findViewById(R.id.lyt_container);
            completedIv = itemView.findViewById(R.id.completedIv);
            goalLabel = itemView.findViewById(R.id.goalLabel);
            taskLabel = itemView.findViewById(R.id.taskLabel);
            attachmentIv = itemView.findViewById(R.id.attachmentIv);
            priorityTv = itemView.findViewById(R.id.priorityTv);
            patientName = itemView.findViewById(R.id.patientName);
            createdBy = itemView.findViewById(R.id.createdBy);
            startDate = itemView.findViewById(R.id.startDate);
            dueDate = itemView.findViewById(R.id.dueDate);
            notesIV = itemView.findViewById(R.id.notesIv);
            planOfCareTag = itemView.findViewById(R.id.planOfCareTag);
            notesIV = itemView.findViewById(R.id.notesIv);
            deleteTask = itemView.findViewById(R.id.deleteTask);
            editTask = itemView.findViewById(R.id.editTask);
            markAsComplete = itemView.findViewById(R.id.markAsComplete);
            markAsCompleteTv = itemView.findViewById(R.id.markAsCompleteTv);
            patientLayout = itemView.findViewById(R.id.patientLayout);
            planOfCareTabTag = itemView.findViewById(R.id.planOfCare);
            markAsComplete.setOnClickListener(this);
            editTask.setOnClickListener(this);
            deleteTask.setOnClickListener(this);
            swipe_containerRelative = itemView.findViewById(R.id.swipe_containerRelative);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);

        }

        /**
         * The task is read with getAdapterPosition at click time, so it matches the row's current
         * place in the list even after items above it were removed.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.deleteTask) {
                showConfirmationDialog(customGoalModelList.get(getAdapterPosition()), getAdapterPosition());
                if (swipeRevealLayout.isOpened()) {
                    swipeRevealLayout.close(true);
                }
            } else if (view.getId() == R.id.editTask) {
                CustomGoalModel goal = customGoalModelList.get(getAdapterPosition());
                Intent intent = new Intent(context, TaskManagerAddTaskActivity.class);
                intent.putExtra("isGoal", true);
                intent.putExtra("goal", goal);
                intent.putExtra("isFromAdapter", true);
                ((Activity) context).startActivityForResult(intent, TaskManagerNavigationHelper.REQUEST_CODE);
            } else if (view.getId() == R.id.markAsComplete) {
                model = customGoalModelList.get(getAdapterPosition());
                String status;
                String completeDate;
                // An open task is marked complete right away, with the current time in server
                // format set on the model before the request. Any other status goes to the reopen
                // path, which waits for confirmation.
                if (model.getStatus().equalsIgnoreCase(OPEN)) {
                    completeDate = DateUtils.getCurrentDateInServerFormat();
                     status = COMPLETED;
                    model.setStatus(status);
                    model.setCompleteDate(completeDate);
                    markAsComplete(model.getProblemId(), model.getGoalId(), model.getTaskId(),
                            status, completeDate, model.getOwnerId());
                } else {
                    status = OPEN;
                    showReopenAlert(model, status, "");
                }
                // The swipe panel closes after the action so the row returns to its normal state.
                if (swipeRevealLayout.isOpened()) {
                    swipeRevealLayout.close(true);
                }
            }
        }
    }

    /**
     * The dialog's positive button carries the "no" label and only dismisses; the negative button
     * is "yes" and starts the delete. The delete marks the task with the delete status, remembers
     * its position for the callback, and sends that status with an empty completion date.
     */
    private void showConfirmationDialog(CustomGoalModel task, int position) {
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                task.setStatus(DELETE);
                indexOfDeletedValue = position;
                markAsComplete(task.getProblemId(), task.getGoalId(), task.getTaskId(),
                        DELETE, "", task.getOwnerId());
            }
        })
                .setSubTitle(context.getResources().getString(R.string.are_you_sure_you_want_to_remove))
                .setPositiveButton(context.getResources().getString(R.string.cp_no))
                .setNegativeButton(context.getResources().getString(R.string.cp_yes))
                .showDialog();
    }

    /**
     * Builds the status-update URL by filling the problem, goal and task ids into a string
     * resource, adds the owner when needed, and sends status and completeDate as a PUT with the
     * session token. Responses arrive in the shared callback.
     */
    private void markAsComplete(String problemId, String goalId, String taskId, String status, String completeDate,
                                String taskOwnerId) {

        String _url = String.format(context.getString(R.string.task_manager_updatestatus), problemId, goalId, taskId);
        String url = makeURL(_url, taskOwnerId);

        // Any request other than a delete resets the pending index, so that a completed or
        // reopened task is never removed from the list when its response arrives.
        if (!DELETE.equals(status))
            indexOfDeletedValue = -1;
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);

            // completeDate is always sent, even when empty, as it is for delete and reopen.
            map.put("completeDate", completeDate);


        String sessionToken = UserPreference.getSessionToken(context);
        TaskManagerWebService taskManagerWebService = TaskManagerWebService.getInstance(context);
        taskManagerWebService.putData(true, callback, sessionToken, context, url, map);

    }


    //Reopen alert dialog
    private void showReopenAlert(CustomGoalModel taskToOpen, String status, String completeDate) {
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                taskToOpen.setStatus(status);
                markAsComplete(taskToOpen.getProblemId(), taskToOpen.getGoalId(), taskToOpen.getTaskId(),
                        status, completeDate, taskToOpen.getOwnerId());

            }
        })
                .setTitle(context.getResources().getString(R.string.reopen_task))
                .setSubTitle(context.getResources().getString(R.string.are_you_sure_reopen_task))
                .setPositiveButton(context.getResources().getString(R.string.cp_no))
                .setNegativeButton(context.getResources().getString(R.string.cp_yes))
                .showDialog();

    }

    /**
     * Adds the task owner as a query parameter only when it differs, ignoring case, from the
     * signed-in user. For example, owner "abc" and user "xyz" give url + "?ownerId=abc", while a
     * matching owner leaves the URL unchanged.
     */
    private String makeURL(String url, String taskOwnerId) {
        String currentUserId = UserPreference.getUserData(context).getId();
        if (!taskOwnerId.equalsIgnoreCase(currentUserId))
            url = url + "?ownerId=" + taskOwnerId;
        return url;
    }

    /**
     * Acts only when success is 1; optInt gives 0 for a missing key, so such a response changes
     * nothing. A pending delete takes priority and removes its row. Otherwise the status already
     * set on model decides the message, and notifyDataSetChanged then rebinds every row so the new
     * status styling shows.
     */
    private final WebServiceV2.WebServiceCallback callback = json -> {

        if (json.optInt("success") == 1) {
            if (indexOfDeletedValue >= 0) {
                Toast.makeText(context, context.getResources().getString(R.string.Task_deleted_successfully), Toast.LENGTH_SHORT).show();
                customGoalModelList.remove(indexOfDeletedValue);
                indexOfDeletedValue = -1;
            } else if (model.getStatus().equalsIgnoreCase(OPEN)) {
                Toast.makeText(context, context.getString(R.string.Task_hasbeen_reopend), Toast.LENGTH_SHORT).show();


            } else {
                Toast.makeText(context, context.getString(R.string.Task_hasbeen_completed), Toast.LENGTH_SHORT).show();


            }

            notifyDataSetChanged();
        }

    };

}
