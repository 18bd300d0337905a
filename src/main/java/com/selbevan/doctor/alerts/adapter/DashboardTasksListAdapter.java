/*
 * Shows dashboard care-plan tasks as rows with a start date, a due date, a priority badge, an
 * attachment icon and a checkbox for completion. Checking a box sends a "complete" status stamped
 * with the current time. Unchecking first asks for confirmation and sends "open" with an empty
 * completion date only if the user confirms. The request path is built from the task's problem,
 * goal and task IDs, plus the owner ID when the current user is not the owner. On a success
 * response the callback is told, all rows redraw and a toast reports the result.
 */
package com.selbevan.doctor.alerts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.CarePlanWebService;
import com.prineVio.ichframework.newcareplan.utils.CarePlanUtils;
import com.selbevan.doctor.dashboard.callback.TaskStatusUpdatedListener;
import com.selbevan.doctor.dashboard.model.DashBoardTaskModel;
import com.selbevan.hcp.connect.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class DashboardTasksListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position in loadView; it must not be null, because getItemCount calls size on it.
     */
    private List<DashBoardTaskModel> tasks;
    private Context context;
    /**
     * May be null; the success handler checks before calling it.
     */
    private TaskStatusUpdatedListener callback;

    public DashboardTasksListAdapter(Context context, List<DashBoardTaskModel> tasks, TaskStatusUpdatedListener callback) {
        this.tasks = tasks;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, whatever the view type.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dahboard_item_task, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        loadView(itemHolder, position);
    }

    private void loadView(ItemHolder itemHolder, final int position) {

        DashBoardTaskModel task = tasks.get(position);

        // INVISIBLE keeps the icon's space, so rows with and without attachments line up the same
        // way.
        if (task.hasAttachment()) {
            itemHolder.ivAttach.setVisibility(View.VISIBLE);
        } else {
            itemHolder.ivAttach.setVisibility(View.INVISIBLE);
        }
        // A date stays null when the server value is null or formatting throws, and it is then
        // shown as "-".
        String taskStartDate = null;
        String dueDate = null;

        String serStartDate = task.getServerStartDate();
        String serDueDate = task.getServerDueDate();

        if (serStartDate != null) {
            try {
                // A date on today's date shows the localized word for today; any other date shows
                // in the short format.
                if (DateUtils.isToday(serStartDate)) {
                    taskStartDate = context.getString(R.string.today);
                } else {
                    taskStartDate = DateUtils.getShortFormatWithoutTimeZone(serStartDate);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (serDueDate != null) {
            try {
                if (DateUtils.isToday(serDueDate)) {
                    dueDate = context.getString(R.string.today);
                } else {
                    dueDate = DateUtils.getShortFormatWithoutTimeZone(serDueDate);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        itemHolder.tvTaskStartDate.setText(taskStartDate == null ? "-" : taskStartDate);
        itemHolder.tvDueDate.setText(dueDate == null ? "-" : dueDate);


        // The due date is grey by default and red when the model reports the task as overdue.
        int taskOverdueTextColor = R.color.black_66;
        boolean taskOverDue = task.isTaskOverDue();
        if (taskOverDue) {
            taskOverdueTextColor = R.color.task_red_svg;
        }
        itemHolder.tvDueDate.setTextColor(CarePlanUtils.getColor(context, taskOverdueTextColor));
        String status = task.getStatus();
        // With a null status, neither the checkbox nor the label colour is set here, so both keep
        // what the holder showed before. A status of "complete" in any case counts as done.
        if (status != null) {
            if (status.equalsIgnoreCase("complete")) {
                itemHolder.tvTaskTitle.setChecked(true);
                itemHolder.tvTaskLabel.setTextColor(CarePlanUtils.getColor(context, R.color.colorDashboardCompletedTask));
            } else {
                itemHolder.tvTaskTitle.setChecked(false);
                itemHolder.tvTaskLabel.setTextColor(CarePlanUtils.getColor(context, R.color.black_66));
            }
        }

        String priority = task.getPriority();
        // "High", "Med" and "Low" (any case) each set a badge colour and text. A null or other
        // priority leaves the badge as the holder last showed it.
        if (priority != null) {
            if (priority.equalsIgnoreCase("High")) {
                itemHolder.tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_high));
                itemHolder.tvTaskPriority.setText(context.getString(R.string.ms_high));
            } else if (priority.equalsIgnoreCase("Med")) {
                itemHolder.tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_medium));
                itemHolder.tvTaskPriority.setText(context.getString(R.string.ms_med));
            } else if (priority.equalsIgnoreCase("Low")) {
                itemHolder.tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_low));
                itemHolder.tvTaskPriority.setText(context.getString(R.string.ms_low));
            }
        }

        itemHolder.tvTaskTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> body = new HashMap<>();
                // The click has already toggled the box when this runs. Checked means the user is
                // completing the task; unchecked means the user is reopening it.
                if (itemHolder.tvTaskTitle.isChecked()) {
                    body.put("status", "complete");
                    body.put("completeDate", DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime()));
                    callStatusChangeWebService(task, body);
                } else {
                    body.put("status", "open");
                    body.put("completeDate", "");
                    // Keep the box checked until the reopen is confirmed
                    itemHolder.tvTaskTitle.setChecked(true);
                    showReopenAlert(task, body);
                }
            }
        });

        // A null title or assignee becomes an empty string, so a recycled row never keeps the
        // previous task's text.
        if (task.getTitle() != null) {
            itemHolder.tvTaskLabel.setText(task.getTitle());
        } else {
            itemHolder.tvTaskLabel.setText("");
        }

        if (task.getAssignedToTitle() != null) {
            itemHolder.tvAssignedPersonName.setText(task.getAssignedToTitle());
        } else {
            itemHolder.tvAssignedPersonName.setText("");
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * The positive button is labelled No and only dismisses. The negative button, labelled Yes,
     * dismisses and sends the reopen update. Because the box was re-checked beforehand, answering
     * No leaves the row showing complete.
     */
    void showReopenAlert(DashBoardTaskModel task, HashMap<String, String> body) {
        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                callStatusChangeWebService(task, body);
            }
        });
        alertDialog.setTitle(context.getResources().getString(R.string.reopen_task))
                .setSubTitle(context.getResources().getString(R.string.are_you_sure_reopen_task))
                .setPositiveButton(context.getResources().getString(R.string.cp_no))
                .setNegativeButton(context.getResources().getString(R.string.cp_yes))
                .showDialog();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Looks up each row's views once when the row is inflated. tvTaskTitle is the completion
     * checkbox, not a plain text view.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        CheckBox tvTaskTitle;
        TextView tvTaskStartDate;
        TextView tvDueDate;
        TextView tvTaskPriority;
        TextView tvTaskLabel;
        TextView tvAssignedPersonName;
        ImageView ivAttach;

        public ItemHolder(View view) {
            super(view);
            tvTaskTitle = view.findViewById(R.id.tv_task_title);
            ivAttach = view.findViewById(R.id.ivTaskAttachment);
            tvDueDate = view.findViewById(R.id.tvTaskDueDate);
            tvTaskStartDate = view.findViewById(R.id.tvTaskStartDate);
            tvTaskLabel = view.findViewById(R.id.tv_task_label);
            tvTaskPriority = view.findViewById(R.id.tvTaskPriority);
            tvAssignedPersonName = view.findViewById(R.id.tvAssignedPersonName);

        }
    }

    private void callStatusChangeWebService(DashBoardTaskModel task, HashMap<String, String> body) {
        StringBuilder builder = new StringBuilder();
        // The resource template is filled with the problem ID, goal ID and task ID, in that order,
        // to form the request path.
        builder.append(String.format(context.getString(R.string.task_manager_updatestatus), task.getProblemId(), task.getGoalId(), task.get_id()));
        String ownerId = task.getOwnerId();
        // Tasks owned by someone else need the owner passed along
        if (!(UserPreference.getUserId(context).equals(ownerId))) {
            builder.append("?").append("ownerId").append("=").append(task.getOwnerId());
        }
        CarePlanWebService.destroy();
        CarePlanWebService carePlanWebService = CarePlanWebService.getInstance(context);
        carePlanWebService.updateStatus(true, (response) -> {
            try {
                // Only a non-null response whose success key holds 1 counts as success; any other
                // response does nothing visible. The toast depends on the task's status at that
                // moment: "open" shows the reopened message, and anything else shows the completed
                // message.
                if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                    if (callback != null) {
                        callback.onTaskStatusUpdated(task);
                    }
                    notifyDataSetChanged();
                    if (task.getStatus().equalsIgnoreCase("open")) {
                        Toast.makeText(context, context.getString(R.string.Task_hasbeen_reopend), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.Task_hasbeen_completed), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }, body, builder.toString());
    }

}
