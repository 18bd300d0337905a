/*
 * Shows one care-plan task passed in through the fragment arguments, lets the user complete or
 * reopen it, and opens the notes and edit screens. onActivityCreated reads the serialized
 * CustomGoalModel, and bindViews fills the labels, builds a goal-level and a task-level attachment
 * list and hosts them in a child TaskManagerAttachmentFragment. The status button sends a status
 * change through CarePlanWebService. On success the local model is flipped in place, a local
 * broadcast goes out, and updateStatusLabel redraws the button, task name and completed date. The
 * context and selectedTask fields are shared by every handler, so the click, scroll and menu code
 * expects bindViews to have set them first.
 */
package com.selbevan.doctor.taskmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.CarePlanWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.Attachment;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.TaskManagerNavigationHelper;
import com.selbevan.doctor.taskmanager.activities.EditTaskGoalActivity;
import com.selbevan.doctor.taskmanager.activities.TaskManagerAddTaskActivity;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskManagerTaskDetailsFragment extends Fragment
{
    private TextView tvDiagnosisProblemGoal;
    private TextView tvTaskPriority;
    private TextView tvStartDueDate;
    private TextView tvTaskName;
    private TextView tvAssignedPersonName;
    private ImageView ivTaskAddNote;
    private LinearLayout llAssignedToContainer;

    /**
     * Separator appended after each label, giving text such as "START: Today".
     */
    private final String COLON = ": ";
    private TextView tvCreatedBy;

    private TextView tvBtnStatus;
    /**
     * The task on screen. It comes from the "pocTaskData" argument, and its status and complete
     * date are changed in place after a successful status update.
     */
    private CustomGoalModel selectedTask;
    private Context context;

    private TextView tvPatientName;
    /**
     * Stays null until addAttachmentView runs, which is why onPageChanged checks it.
     */
    private TaskManagerAttachmentFragment attachmentFragment = null;

    private NestedScrollView scrollView;

    /**
     * True while the status button is in its compact form: wrap-content width, right-aligned, with
     * empty text. Java initializes it to false, so the button starts in its full form.
     */
    private boolean isWidthShrink;

    private TextView tvCompletedDate;

    /**
     * The bundle is expected to carry the task as a Serializable under "pocTaskData", which
     * onActivityCreated reads.
     */
    public static TaskManagerTaskDetailsFragment newInstance(Bundle bundle)
    {
        TaskManagerTaskDetailsFragment fragment = new TaskManagerTaskDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.poc_task_details_fragment, container, false);
        // The activity is kept as the context for every later string, color, preference and
        // network call. onActivityCreated runs after this, so bindViews already has it.
        context = getActivity();
        initView(v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
    }


    private void initView(View v)
    {
        tvDiagnosisProblemGoal = (TextView) v.findViewById(R.id.tvDiagnosisProblemGoal);
        tvTaskPriority = (TextView) v.findViewById(R.id.tvTaskPriority);
        tvStartDueDate = (TextView) v.findViewById(R.id.tvStartDueDate);
        tvTaskName = (TextView) v.findViewById(R.id.tvTaskName);
        tvAssignedPersonName = (TextView) v.findViewById(R.id.tvAssignedPersonName);
        ivTaskAddNote = (ImageView) v.findViewById(R.id.ivTaskAddNote);
        // The listener fields are initialized when the fragment is constructed, so they are
        // already set when this method runs.
        ivTaskAddNote.setOnClickListener(addTaskNoteClickListener);
        llAssignedToContainer = (LinearLayout) v.findViewById(R.id.llAssignedToContainer);
        tvCompletedDate = (TextView) v.findViewById(R.id.tvCompletedDate);

        tvCreatedBy = (TextView) v.findViewById(R.id.tvCreatedBy);

        tvBtnStatus = (TextView) v.findViewById(R.id.tvBtnStatus);
        tvBtnStatus.setOnClickListener(btnStatusClickListener);
        tvPatientName = (TextView) v.findViewById(R.id.tvPatientName);
        tvPatientName.setVisibility(View.VISIBLE);


        scrollView = v.findViewById(R.id.scrollView);
        // Each scroll event goes to nestedScrollListener, which collapses or restores the status
        // button through setWidth.
        scrollView.setOnScrollChangeListener(nestedScrollListener);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null)
        {
            // getSerializable returns null when the key is missing, and bindViews skips all
            // binding in that case.
            selectedTask = (CustomGoalModel) extras.getSerializable("pocTaskData");
            bindViews(selectedTask);
        }
    }


    private void bindViews(CustomGoalModel selectedTask)
    {
        if (selectedTask != null)
        {
            Attachment videoLinkAttachment = null;
            Attachment queVideoAttachment = null;
            // A non-empty goal link becomes a synthetic Attachment flagged as a video link and is
            // placed first. Example: a goal link plus two goal attachments gives a list of three,
            // with the link at index 0.
            if (selectedTask.getGoalLinks() != null && !selectedTask.getGoalLinks().isEmpty())
            {
                queVideoAttachment = new Attachment();
                queVideoAttachment.setUrl(selectedTask.getGoalLinks());
                queVideoAttachment.setHasVideoLink(true);
            }

            ArrayList<Attachment> diagnosisAttachments = selectedTask.getAttachments();
            ArrayList<Attachment> mergedAttachmentList = new ArrayList<>();
            if (queVideoAttachment != null)
            {
                mergedAttachmentList.add(queVideoAttachment);
            }
            // A null or empty attachment list adds nothing, so the merged list may stay empty, but
            // it is never null.
            if (diagnosisAttachments != null && diagnosisAttachments.size() > 0)
            {
                mergedAttachmentList.addAll(diagnosisAttachments);
            }

            // The task-level list is built the same way: the task link comes first, then the
            // task's own attachments.
            if (selectedTask.getTaskLinks() != null && !selectedTask.getTaskLinks().isEmpty())
            {
                videoLinkAttachment = new Attachment();
                videoLinkAttachment.setUrl(selectedTask.getTaskLinks());
                videoLinkAttachment.setHasVideoLink(true);
            }
            ArrayList<Attachment> taskAttachments = selectedTask.getTaskAttachments();

            ArrayList<Attachment> mergedtaskAttachments = new ArrayList<>();
            if (videoLinkAttachment != null)
            {
                mergedtaskAttachments.add(videoLinkAttachment);
            }
            if (taskAttachments != null && taskAttachments.size() > 0)
            {
                mergedtaskAttachments.addAll(taskAttachments);
            }
            // Both lists are handed to the child fragment, even when they are empty.
            addAttachmentView(mergedAttachmentList, mergedtaskAttachments);

            String diagnosisLabel = selectedTask.getGoalLabel();
            tvDiagnosisProblemGoal.setText(diagnosisLabel);


            // Matching ignores case, so "HIGH" and "high" both select the high style. A null
            // priority or any other value leaves the view's existing text and background
            // unchanged.
            String queuetaskPriority = selectedTask.getPriority();
            if (queuetaskPriority != null)
            {
                if (queuetaskPriority.equalsIgnoreCase("High"))
                {
                    tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_high));
                    tvTaskPriority.setText(context.getString(R.string.ms_high));
                }
                else if (queuetaskPriority.equalsIgnoreCase("Med"))
                {
                    tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_medium));
                    tvTaskPriority.setText(context.getString(R.string.ms_med));
                }
                else if (queuetaskPriority.equalsIgnoreCase("Low"))
                {
                    tvTaskPriority.setText(context.getString(R.string.ms_low));
                    tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_low));
                }
            }

            // If the assignee is the logged-in user, the whole assigned-to row is hidden.
            // Otherwise the assignee's name is shown, or an empty string when the name is null.
            if (selectedTask.getAssignedTo() != null)
            {
                AssignedTo assignedTo = selectedTask.getAssignedTo();
                String assignedTo_UserName = assignedTo.getFullName();
                String userId = assignedTo.get_id();
                String loginUserId = UserPreference.getUserId(context);


                if (!userId.equals(loginUserId))
                {
                    if (selectedTask.getAssignedTo().getFullName() == null)
                        assignedTo_UserName = "";

                    tvAssignedPersonName.setText(assignedTo_UserName);
                    String taskType = selectedTask.getTaskType();
                    // The task type is compared with the localized "patient" string. Any other
                    // type has the compound drawables removed from the name label.
                    if (!taskType.equalsIgnoreCase(context.getString(R.string.patient)))
                    {
                        tvAssignedPersonName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                else
                {
                    llAssignedToContainer.setVisibility(View.GONE);
                }
            }

            if (selectedTask.getCreatedBy() != null)
            {
                AssignedTo createdBy = selectedTask.getCreatedBy();
                // Only the label is upper-cased. The creator's name is appended as given, or
                // nothing is appended when the name is null, giving for example "CREATED BY: "
                // followed by the name.
                tvCreatedBy.setText(context.getString(R.string.created_by).toUpperCase());
                tvCreatedBy.append(COLON);
                String createdByfullName = createdBy.getFullName();
                tvCreatedBy.append(createdByfullName != null ? createdByfullName : "");
            }

            String taskLabel = selectedTask.getTaskLabel();
            tvTaskName.setText(taskLabel != null ? taskLabel : "");
            String startTime ;
            String endTime;

            // A date that DateUtils reports as today shows the localized "today" string. Any other
            // date is shown in the short format without time zone.
            if(DateUtils.isToday(selectedTask.getTaskStartDate()))
            {
                startTime = context.getString(R.string.today);
            }else
            {
                startTime =  DateUtils.getShortFormatWithoutTimeZone(selectedTask.getTaskStartDate());
            }

            if(DateUtils.isToday(selectedTask.getTaskDueDate()))
            {
                endTime = context.getString(R.string.today);
            }else
            {
                endTime =  DateUtils.getShortFormatWithoutTimeZone(selectedTask.getTaskDueDate());
            }

            // The start and due parts are separated by three spaces, for example "START: Today
            // DUE: " followed by the formatted due date.
            String startDueDateTime = context.getString(R.string.START) + COLON + startTime + "   " + context.getString(R.string.DUE) + COLON + endTime;

            tvStartDueDate.setText(startDueDateTime);

            updateStatusLabel();


            // The patient row is always written. A dash is shown when there is no related patient
            // or the patient has no name.
            tvPatientName.setText(context.getString(R.string.patient).toUpperCase());
            tvPatientName.append(COLON);
            if (selectedTask.getRelatedPatient() != null)
            {
                AssignedTo relatedPatient = selectedTask.getRelatedPatient();
                if(relatedPatient.getFullName() != null)
                {
                    tvPatientName.append(relatedPatient.getFullName());
                }else
                {
                    tvPatientName.append("-");
                }
            }else
            {
                tvPatientName.append("-");
            }
        }
    }

    /**
     * The button, the task-name styling and the completed date are all derived from the current
     * status. It is called after binding, after a successful status change, and when the button is
     * expanded again.
     */
    private void updateStatusLabel()
    {
        CarePlanUtils.updateTaskButtonStatus(context,tvBtnStatus,selectedTask.getStatus());
        CarePlanUtils.updateTaskViewStatus(context,tvTaskName,selectedTask.getStatus());
        CarePlanUtils.updateCompletedDate(context,tvCompletedDate,selectedTask.getStatus(),selectedTask.getCompleteDate());
    }

    /**
     * Any previous child fragment in the container is replaced. commitNow runs the transaction
     * synchronously, so the attachment fragment is attached before this method returns.
     */
    private void addAttachmentView(ArrayList<Attachment> attachments, ArrayList<Attachment> taskAttachments)
    {
        Bundle args = new Bundle();
        args.putSerializable("pocAttachment", attachments);
        args.putSerializable("pocTaskAttachment", taskAttachments);
        attachmentFragment = TaskManagerAttachmentFragment.newInstance(args);
        getChildFragmentManager().beginTransaction().replace(R.id.ll_attachment_Container, attachmentFragment).commitNow();

    }


    /**
     * Public hook that forwards onPause straight to the child attachment fragment, without a
     * fragment lifecycle transition. It does nothing until attachments have been added.
     */
    public void onPageChanged()
    {
        if (attachmentFragment != null)
            attachmentFragment.onPause();
    }

    /**
     * Opens the notes screen for the current task through the navigation helper.
     */
    private View.OnClickListener addTaskNoteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            TaskManagerNavigationHelper.callNotesActivity(selectedTask, context);
        }
    };

    private View.OnClickListener btnStatusClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final HashMap<String, String> statusObject = new HashMap<>();
            // The action is chosen from the task's current status, so it does not depend on the
            // button's text, which is empty while the button is collapsed.
            if (selectedTask.getStatus().equalsIgnoreCase("open"))
            {
                // Completing an open task needs no confirmation. The current device time is sent
                // as completeDate, in server format.
                statusObject.put("status", "complete");
                statusObject.put("completeDate", DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime()));

                callStatusChangeWebService(statusObject);
            }
            else
            {
                // Any status other than "open" is treated as reopening. The complete date is sent
                // empty, and the user must confirm before the request goes out.
                statusObject.put("status", "open");
                statusObject.put("completeDate", "");

                showReopenAlert(statusObject);
            }
        }
    };


    /**
     * The button labels are mapped against their callbacks: the positive button carries the "no"
     * text and only dismisses, while the negative button carries "yes" and sends the reopen
     * request.
     */
    void showReopenAlert(final HashMap<String, String> statusObject)
    {
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener()
        {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog)
            {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog)
            {
                dialog.dismiss();
                callStatusChangeWebService(statusObject);
            }
        }).setTitle(context.getResources().getString(R.string.reopen_task))
                .setSubTitle(context.getResources().getString(R.string.are_you_sure_reopen_task))
                .setPositiveButton(context.getResources().getString(R.string.cp_no))
                .setNegativeButton(context.getResources().getString(R.string.cp_yes)).showDialog();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu supplies the edit-goal and edit-task items that onOptionsItemSelected handles.
        inflater.inflate(R.menu.task_manager_details_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }


    private void setVisibility()
    {
        // Outside the doctor app, the assigned-to row and the priority badge are hidden.
        if (!AppSharedPref.isDoctorApp(getActivity()))
        {
            llAssignedToContainer.setVisibility(View.GONE);
            tvTaskPriority.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Both edit actions pass the whole task under "goal" with isGoal set to true and use
        // request code 100. onActivityResult closes the host activity when either screen returns
        // RESULT_OK.
        if (item.getItemId() == R.id.action_edit_goal)
        {
            Intent intent = new Intent(getActivity(), EditTaskGoalActivity.class);
            intent.putExtra("isGoal", true);
            intent.putExtra("goal", selectedTask);
            startActivityForResult(intent, 100);
        }
        else if (item.getItemId() == R.id.action_edit_task)
        {
            Intent intent = new Intent(getActivity(), TaskManagerAddTaskActivity.class);
            intent.putExtra("isGoal", true);
            intent.putExtra("goal", selectedTask);
            startActivityForResult(intent, 100);
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }


    private void callStatusChangeWebService(HashMap<String, String> statusObject)
    {
        StringBuilder stringBuilder = new StringBuilder();
        // The string resource is a format template that is filled with the problem, goal and task
        // ids, in that order.
        String webServiceUrl = String.format(context.getString(R.string.task_manager_updatestatus), selectedTask.getProblemId(), selectedTask.getGoalId(), selectedTask.getTaskId());
        stringBuilder.append(webServiceUrl);

        // ownerId is added only when the logged-in user is not the task owner. Example: user "u1"
        // and owner "u2" produce the formatted URL followed by "?ownerId=u2".
        if (!UserPreference.getUserId(context).equals(selectedTask.getOwnerId()))
        {
            stringBuilder.append("?");
            stringBuilder.append("ownerId");
            stringBuilder.append("=");
            stringBuilder.append(selectedTask.getOwnerId());
        }

        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(context).updateStatus(true, new WebServiceV2.WebServiceCallback()
        {
            @Override
            public void onResponseRecieved(JSONObject object)
            {
                try
                {
                    // Only a response that contains SUCCESS_KEY with the value 1 changes anything.
                    // A null response or any other value leaves the model and screen untouched,
                    // and no toast is shown.
                    if (object != null && object.has(Constants.SUCCESS_KEY) && object.getInt(Constants.SUCCESS_KEY) == 1)
                    {
                        callBroadCast(false);
                        // The local status is flipped to mirror the request. On completion the
                        // date is taken again from the device clock, not reused from the request.
                        // On reopen the stored complete date is left as is, and
                        // updateCompletedDate receives the "open" status along with it.
                        if (selectedTask.getStatus().equalsIgnoreCase("open"))
                        {
                            selectedTask.setStatus("complete");
                            selectedTask.setCompleteDate(DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime()));
                        }
                        else
                        {
                            selectedTask.setStatus("open");
                        }

                        // The toast is chosen from the new status: reopened when it is now open,
                        // completed otherwise.
                        if (selectedTask.getStatus().equalsIgnoreCase("open"))
                        {
                            Toast.makeText(context, context.getString(R.string.Task_hasbeen_reopend), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(context, context.getString(R.string.Task_hasbeen_completed), Toast.LENGTH_SHORT).show();
                        }
                        updateStatusLabel();
                    }
                }
                catch (JSONException e)
                {
                    // A JSON parsing error is only printed, so the screen keeps its previous
                    // status.
                    e.printStackTrace();
                }
            }
        }, statusObject, stringBuilder.toString());
    }

    /**
     * Builds a query string on the given API path. Example: source "Plan Of care", patient id "p1"
     * and creator "c1" who is not the logged-in user give "api?id=p1&createdBy=c1". When neither
     * part applies, the result ends with "?".
     */
    String makeURL(String api)
    {
        String source = selectedTask.getSource();
        String potentialPatientId = null;
        String createdBy = null;
        AssignedTo relatedPatient = selectedTask.getRelatedPatient();
        if (relatedPatient != null)
        {
            potentialPatientId = relatedPatient.get_id();
        }
        AssignedTo createdby = selectedTask.getCreatedBy();
        if (createdby != null)
        {
            createdBy = createdby.get_id();
        }

        String urlString = api + "?";
        // The source comparison ignores case. Only a plan-of-care source adds the patient id.
        if (source.equalsIgnoreCase("Plan Of care"))
        {
            urlString += "id=" + potentialPatientId;
        }
        if (!createdBy.equalsIgnoreCase(UserPreference.getUserData(context).getId()))
        {
            // The "&" separator is added only when the id part was written before it.
            if (urlString.contains("id="))
            {
                urlString += "&";
            }
            urlString += "createdBy=" + createdBy;
        }
        return urlString;
    }

    /**
     * Tells local listeners registered for this action that the care plan changed. The host
     * activity is finished only when isSubmitted is true, and the status flow here passes false.
     */
    private void callBroadCast(boolean isSubmitted)
    {
        Intent intent = new Intent("com.selbevan.careplan.update.action");
        intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        if (isSubmitted)
        {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is the static Activity constant, reached here through the activity instance.
        if (resultCode == getActivity().RESULT_OK)
        {
            switch (requestCode)
            {

                // Code 100 comes from either edit screen. After a successful edit, the host
                // activity closes.
                case 100:
                    getActivity().finish();
                    break;
            }
        }
    }


    // Shrinks the status button while scrolling and restores it once the bottom is reached
    private NestedScrollView.OnScrollChangeListener nestedScrollListener = new NestedScrollView.OnScrollChangeListener()
    {
        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int xHorizontal, int yVertical, int oldxHorizontal, int oldyVertical)
        {
            // Any vertical movement while the button is full-size collapses it. Once isWidthShrink
            // is true, later scroll events skip this step.
            if ((yVertical > oldyVertical || yVertical < oldyVertical) && !isWidthShrink)
            {
                setWidth(false);
            }
            // The value is the distance between the last child's bottom edge and the bottom of the
            // visible area. Example: child bottom 1500, view height 800 and scrollY 700 give 0,
            // which restores the full button.
            int child_height = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
            if (child_height == 0)
            {
                Log.i("onScrollChange", "BOTTOM SCROLL");
                setWidth(true);
            }
        }
    };

    /**
     * The layout changes only while the task is open. For other statuses the button keeps its
     * layout. true gives a full-width, left-aligned bottom button; false gives a compact,
     * right-aligned one with cleared text. Both use 10dp margins.
     */
    private void setWidth(boolean value)
    {
        if (selectedTask.getStatus().equalsIgnoreCase("open"))
        {
            if (value)
            {
                int margin = Utils.dpToPx(10);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.topMargin = margin;
                layoutParams.bottomMargin = margin;
                tvBtnStatus.setLayoutParams(layoutParams);
                // Puts back the text that the compact form cleared, then marks the button as
                // expanded.
                updateStatusLabel();
                isWidthShrink = false;
            }
            else
            {
                int margin = Utils.dpToPx(10);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.topMargin = margin;
                layoutParams.bottomMargin = margin;
                tvBtnStatus.setLayoutParams(layoutParams);
                // The compact form shows no text. updateStatusLabel restores it when
                // setWidth(true) expands the button.
                tvBtnStatus.setText("");
                isWidthShrink = true;
            }
        }

    }
}
