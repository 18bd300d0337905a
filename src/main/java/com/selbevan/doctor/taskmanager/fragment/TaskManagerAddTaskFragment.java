/*
 * Lets a provider add a task under a goal, either an existing goal identified by problem and goal
 * ids or a new custom goal created together with the task, and lets an existing task be edited,
 * deleted, completed or reopened. getUIControls wires the views, applies intent extras through
 * setDataByGroupBy, and in edit mode fills the form through bindData. Saving a new task runs
 * saveAndValidateData, then uploadData uploads goal attachments and then task attachments, and
 * then saveData posts the JSON. Editing validates, uploads only task attachments, then
 * updateTaskData sends a PUT. Fields such as problemId, goalId, taskId, assignedToId, patientId
 * and strOwnerId are shared by the form, the JSON builders and the URL builders, and the response
 * callbacks either finish the activity or reset the form for another task.
 */
package com.selbevan.doctor.taskmanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.TaskManagerWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.Attachment;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeAdapter;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeModel;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskwebservice;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.AddAttachmentFragment;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.iUploadAttachmentListener;
import com.prineVio.ichframework.planofcare.view.add_task.DatePickerHelper;
import com.prineVio.ichframework.planofcare.view.add_task.model.AddTitle;
import com.prineVio.ichframework.planofcare.view.add_task.model.AttachmentModel;
import com.selbevan.doctor.taskmanager.activities.TaskManagerAddTaskActivity;
import com.selbevan.doctor.taskmanager.activities.TaskManagerGoalActivity;
import com.selbevan.doctor.taskmanager.model.AddCustomGoalModel;
import com.selbevan.doctor.taskmanager.model.AddCustomTaskModel;
import com.selbevan.doctor.taskmanager.model.AddTaskModel;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManagerAddTaskFragment extends TaskManagerBaseFragment {

    /**
     * Intent extra key under which bindData reads the CustomGoalModel of the task being edited.
     */
    public static final String GOAL_KEY = "goal";
    /**
     * Boolean intent extra read in setDataByGroupBy; when true the form opens in edit mode for an
     * existing task.
     */
    public static final String IS_GOAL = "isGoal";
    /**
     * Request code for the goal picker started by goalClickListener; onActivityResult only handles
     * results carrying this code.
     */
    public static final int RESULT_GOAL = 200;
    /**
     * Message code shared by the assignee and patient debounce handlers; each handler only reacts
     * to messages with this code.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * Debounce delay in milliseconds. Each text change removes the pending message and posts a new
     * one, so a search runs only 300 ms after the last keystroke.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    /**
     * Copied from the goal model in bindData.
     */
    String sourceType;
    /**
     * Set only in bindData, so it stays null unless the form opened in edit mode;
     * markClickListener and the status callback read and update its status.
     */
    CustomGoalModel goalModel = null;
    private Context context;
    private String task;
    private EditText edtTask, goalVideoUrlEt;
    private Spinner spnPriority;
    private LinearLayout spnrPriorityLayout;
    private LinearLayout dueDateLayout;
    private LinearLayout goal_video_link_layout;
    private LinearLayout startDateLayout;
    private TextView txtAddNewTask;
    private TextView edtGoal;
    private TextView btnSave;
    private TextView tvBtnStatus;
    /**
     * Holds the text shown in txtStartDate until saveAndValidateData replaces it with a
     * server-format date or an empty string.
     */
    private String startDate;
    private String patientName;
    private TextView txtStartDate;
    private String dueDate;
    private TextView txtDueDate;
    private String goal;
    private AutoCompleteTextView edtAssignee;
    private AutoCompleteTextView addPatient;
    private TextView btnDelete;
    /**
     * Trimmed assignee text read in saveAndValidateData and sent as the assignee's full name in
     * the task JSON.
     */
    private String assignee;
    /**
     * After validation this holds the priority key looked up in mapPriority, not the label shown
     * in the spinner.
     */
    private String priority;
    private String problemId;
    private String goalId;
    private String taskId;
    private String patientId;
    /**
     * Starts as the logged-in user's id and is replaced when a suggestion is picked or intent
     * extras name another assignee. A fresh assignee search sets it to null, so validation fails
     * until a suggestion is chosen.
     */
    private String assignedToId;
    /**
     * Owner of the goal, taken from the intent model or from the goal picker result; saveData
     * appends it as an ownerId query parameter when it differs from the current user.
     */
    private String strUserId;
    private ProgressBar progressLoading;
    /**
     * True when Save was pressed, so a successful add finishes the activity; false for Save and
     * add more, so a successful add resets the form for another task.
     */
    private boolean isSaveButtonClicked;
    /**
     * Set from the IS_GOAL extra in setDataByGroupBy, which runs before getUIControls checks it.
     */
    private boolean isEditGoal;
    // task attachment data
    private EditText taskVideoUrlEt;
    // task attachments
    ArrayList<UploadedFileModel> taskAttachments;
    /**
     * Maps each spinner label to its priority key, built in initPrioritySpinner.
     */
    private Map<String, String> mapPriority;
    /*Goal Data */
    private AddAttachmentFragment attachFragmentGoal;
    private AddAttachmentFragment attachFragmentTask;
    private String problem;
    private String videoLink;
    private String videoLinkGoal;
    private String diagnosis;
    private LinearLayout attachmentLayout;
    /**
     * String extra read only when groupByType is 2 or 4; a date for type 2, a priority for type 4.
     */
    private String groupByValue;
    private AssignedTo groupByObject;
    /**
     * Intent extra that locks or pre-fills one field: 2 fixes the due date, 3 the patient, 4 the
     * priority, 5 the assignee, and 6 fixes the goal from a passed model. Any other value,
     * including the default 0, changes nothing.
     */
    private int groupByType;
    private AddTaskAssigneeAdapter assigneeAdapter;
    /**
     * Debounce handler for assignee search; created in setAssigneeToAdapter after the watcher that
     * posts to it is attached, which works because the watcher reads the field only when text
     * changes.
     */
    private Handler handler;
    private ProgressBar progressLoadingPatient;
    /**
     * Filled by the goal attachment upload callback and sent only in the custom goal JSON.
     */
    private ArrayList<UploadedFileModel> goalAttachments;
    private AddTaskAssigneeAdapter searchPatientAdapter;
    /**
     * Debounce handler for patient search, built the same way as handler.
     */
    private Handler handlerPatient;
    /**
     * Target status for the status update; markClickListener sets it and the status callback
     * copies it into goalModel once the server reports success.
     */
    String status = "open";
    /**
     * Adds the task but keeps the form open; on success addTaskCallback or addCustomTaskCallback
     * calls resetData instead of finishing.
     */
    private final View.OnClickListener saveAndAddMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isSaveButtonClicked = false;
            // Copies type, path and file name of each goal attachment before uploading, so
            // resetData can show the same goal attachments again after the form is cleared.
            attachmentSavedData = new ArrayList<>();
            for (AttachmentModel item : attachFragmentGoal.getData()) {
                AttachmentModel model = new AttachmentModel();
                model.setType(item.getType());
                model.setPath(item.getPath());
                model.setfName(item.getfName());
                attachmentSavedData.add(model);
            }
            if (saveAndValidateData()
            ) {
                uploadData();
            }

        }
    };
    /**
     * Snapshot of goal attachments taken by Save and add more and handed back to the goal
     * attachment fragment in resetData.
     */
    private ArrayList<AttachmentModel> attachmentSavedData;
    /**
     * Parallel to spinnerArrayPriorityKey: the label at index i belongs to the key at index i.
     */
    private List<String> spinnerArrayPriority;
    private List<String> spinnerArrayPriorityKey;
    /**
     * Creator id read from the goal model in bindData.
     */
    private String strCreatedById;
    /**
     * Assigned only in bindData; makeURL compares it with the current user id to decide whether to
     * add an ownerId query parameter.
     */
    private String strOwnerId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // All view lookup, listener wiring and intent handling happen in getUIControls before the
        // view is returned.
        View v = inflater.inflate(R.layout.tm_add_task, container, false);
        getUIControls(v);
        return v;
    }

    private final View.OnClickListener goalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picked goal comes back in onActivityResult under RESULT_GOAL.
            Intent i = new Intent(context, TaskManagerGoalActivity.class);
            i.putExtra("type", "goal");
            startActivityForResult(i, RESULT_GOAL);
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks this as a plain save so a successful add closes the screen.
            isSaveButtonClicked = true;
            if (saveAndValidateData()
            ) {
                uploadData();
            }
        }
    };

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete request is sent only after the user confirms in the dialog.
            confirmDeleteDialog();
        }
    };

    private final View.OnClickListener markClickListener = new View.OnClickListener() {
        // Reads the current status from goalModel: "open" sends "complete" straight away, any
        // other non-null status asks for confirmation and then sends "open". For example a task
        // with status "complete" shows the reopen dialog and, on confirmation, is updated to
        // "open". A null status sends nothing.
        @Override
        public void onClick(View v) {
            // The current date in server format goes with both complete and reopen requests.
            String completeDate = DateUtils.getCurrentDateInServerFormat();
            if (goalModel.getStatus() != null) {
                if (goalModel.getStatus().equalsIgnoreCase("open")) {
                    status = "complete";
                    markAsComplete(problemId, goalId, taskId, status, completeDate);
                } else {
                    status = "open";
                    showReopenAlert(problemId, goalId, taskId, status, completeDate);
                }
            }
            // Static flag on the activity, set on every tap whichever branch ran, including when
            // no request was sent.
            TaskManagerAddTaskActivity.isMarkAscompletedClicked = true;
        }
    };

    /**
     * Order matters here: initPrioritySpinner must run before setDataByGroupBy, which reads
     * spinnerArrayPriorityKey; setDataByGroupBy sets isEditGoal before it is tested; and assignee
     * text is set before setAssigneeToAdapter adds its watcher, so pre-filled names do not start a
     * search.
     */
    private void getUIControls(View view) {
        // Stored for later use in dialogs, toasts, adapters and web service calls made after this
        // method returns.
        context = getActivity();
        progressLoading = view.findViewById(R.id.progressLoading);
        progressLoading.setVisibility(View.GONE);
        spnrPriorityLayout = view.findViewById(R.id.spnrPriorityLayout);
        progressLoadingPatient = view.findViewById(R.id.progressLoadingPatient);
        progressLoadingPatient.setVisibility(View.GONE);
        attachmentLayout = view.findViewById(R.id.attachmentLayout);
        tvBtnStatus = view.findViewById(R.id.tvBtnStatus);
        tvBtnStatus.setOnClickListener(markClickListener);
        // Both attachment fragments are looked up from the child fragment manager by id, so they
        // come from the inflated layout.
        attachFragmentGoal = (AddAttachmentFragment) getChildFragmentManager().findFragmentById(R.id.attachFragmentGoal);
        attachFragmentTask = (AddAttachmentFragment) getChildFragmentManager().findFragmentById(R.id.attachFragmentTask);
        edtTask = (EditText) view.findViewById(R.id.edtTask);
        spnPriority = (Spinner) view.findViewById(R.id.spnPriority);
        initPrioritySpinner();
        taskVideoUrlEt = view.findViewById(R.id.edtVideoLink);
        btnSave = (TextView) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(saveClickListener);
        btnDelete = (TextView) view.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(deleteClickListener);
        edtGoal = view.findViewById(R.id.spnGoal);
        edtGoal.setOnClickListener(goalClickListener);
        txtAddNewTask = view.findViewById(R.id.txtAddNewTask);
        txtAddNewTask.setOnClickListener(saveAndAddMoreClickListener);
        txtStartDate = view.findViewById(R.id.txtStartDate);
        // The start date helper is created once for txtStartDate and the instance is not kept
        // here.
        new DatePickerHelper(context, txtStartDate);
        txtDueDate = view.findViewById(R.id.txtDueDate);
        // A new due date helper is built on each tap and is given the start date view as well as
        // the due date view.
        txtDueDate.setOnClickListener(v -> {
            // to check for start day should be selected first
            if (txtStartDate.getText().toString() != null) {
                new DatePickerHelper(context, txtDueDate, txtStartDate);
            }
        });
        startDateLayout = view.findViewById(R.id.startDateLayout);
        dueDateLayout = view.findViewById(R.id.dueDateLayout);
        setProgressBarLayout(view);
        goalVideoUrlEt = view.findViewById(R.id.edtVideoLinkGoal);
        edtAssignee = view.findViewById(R.id.edtAssignee);
        addPatient = view.findViewById(R.id.addPatient);
        goal_video_link_layout = view.findViewById(R.id.goal_video_link_layout);

        // set login user as a Assignee
        UserModel userModel = UserPreference.getUserData(context);
        // Default assignee id; groupByType 5 or edit mode can replace it below.
        assignedToId = userModel.getId();
        edtAssignee.setText(userModel.getFullName());
        // May lock fields, set the goal, assignee, patient, due date or priority from intent
        // extras, and sets isEditGoal.
        setDataByGroupBy();

        // Edit mode hides Save and Save and add more, shows Delete and the status button, and
        // moves saving to the options menu; goal fields stay read-only.
        if (isEditGoal) {
            goalVideoUrlEt.setEnabled(false);
            edtGoal.setEnabled(false);
            btnDelete.setVisibility(View.VISIBLE);
            tvBtnStatus.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            txtAddNewTask.setVisibility(View.GONE);
            setHasOptionsMenu(true);
            attachmentLayout.setVisibility(View.GONE);
            goal_video_link_layout.setVisibility(View.GONE);

            // Fills the form from the goal model passed in the intent, overriding the default
            // assignee set above.
            bindData();
        }
        setAssigneeToAdapter();
        searchPatients();
    }

    private void setDataByGroupBy() {
        // Each branch below depends on groupByType; with no intent nothing is applied and
        // isEditGoal stays false.
        if (getActivity().getIntent() != null) {
            isEditGoal = getActivity().getIntent().getBooleanExtra(IS_GOAL, false);

            groupByType = getActivity().getIntent().getIntExtra("groupByType", 0);
            if (groupByType == 6) {
                // This is a local variable, so the goalModel field is not set here; only the goal
                // label, ids and owner are copied out.
                CustomGoalModel goalModel = (CustomGoalModel) getActivity().getIntent().getSerializableExtra("model");
                edtGoal.setText(goalModel.getGoalLabel());
                edtGoal.setEnabled(false);
                goalId = goalModel.getGoalId();
                problemId = goalModel.getProblemId();
                // A fixed existing goal has no goal attachments or goal link to enter, so both
                // sections are hidden.
                attachmentLayout.setVisibility(View.GONE);
                goal_video_link_layout.setVisibility(View.GONE);
                strUserId = goalModel.getOwnerId();
            } else if (groupByType == 2) {
                txtDueDate.setEnabled(false);
            } else if (groupByType == 3) {
                addPatient.setEnabled(false);
            } else if (groupByType == 4) {
                spnPriority.setEnabled(false);
                spnrPriorityLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.background_view_rounded_disable_color));

            }
            // Types 2 and 4 take a string value; every other type reads an AssignedTo object,
            // though only types 3 and 5 use it.
            if (groupByType == 2 || groupByType == 4) {
                groupByValue = getActivity().getIntent().getStringExtra("groupByValue");
                if (groupByValue != null) {
                    // set DATA to specific  dropdown
                    if (groupByType == 2) {
                        txtDueDate.setText(DateUtils.getMediumDateFormat(groupByValue));
                    } else {
                        // The first key, in array order, that equals the value ignoring case, or
                        // is contained in the value with matching case, is selected. For keys "a"
                        // then "ab" and a value of "ab", index 0 wins through containment.
                        for (int i = 0; i < spinnerArrayPriorityKey.size(); i++) {
                            // select the first priority key that matches the group value
                            if (spinnerArrayPriorityKey.get(i).equalsIgnoreCase(groupByValue)||groupByValue.contains(spinnerArrayPriorityKey.get(i))) {
                                spnPriority.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            } else {
                // get AssignedBy Object
                groupByObject = (AssignedTo) getActivity().getIntent().getSerializableExtra("groupByObject");
                if (groupByObject != null) {
                    AddTaskAssigneeModel model = new AddTaskAssigneeModel();
                    model.setId(groupByObject.get_id());
                    model.setFullName(groupByObject.getFullName());
                    if (groupByType == 3) {
                        addPatient.setText(model.getFullName());
                        patientId = model.getId();
                    } else if (groupByType == 5) {
                        edtAssignee.setText(model.getFullName());
                        assignedToId = model.getId();
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is shown only in edit mode, since setHasOptionsMenu(true) is called only there;
        // the custom font is applied to its first item.
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem item = menu.getItem(0);
        Utils.applyFontToMenuItem(getContext(), item, -1);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_save:
                // In edit mode only task attachments are uploaded, then the task is updated; goal
                // data is not sent.
                if (saveAndValidateData()
                ) {
                    attachFragmentTask.uploadAttachments(new iUploadAttachmentListener() {
                        @Override
                        public void callback(ArrayList<UploadedFileModel> arrayList) {
                            taskAttachments = arrayList;
                            updateTaskData();
                        }
                    });

                }
                break;

        }
        // Falls through to the superclass for every item, including after handling save.
        return super.onOptionsItemSelected(item);
    }

    void updateTaskData() {
        // The same task JSON as for a new task, sent with PUT to the update route for this
        // problem, goal and task.
        JSONObject jsonObject = setTaskInJSONObject();
        Log.e("JSON OBJ", jsonObject.toString());
        // destroy is called before getInstance here, the same pairing used before every request in
        // this class.
        AddTaskwebservice.destroy();
        String url = String.format(getString(R.string.task_manager_update_task), problemId, goalId, taskId);
        // Adds an ownerId query parameter when the task owner is another user.
        url = makeURL(url);
        AddTaskwebservice.getInstance(context).putTask(true, UserPreference.getUserData(context).getSessionToken(), callbackUpdateTask, jsonObject, url);
    }

    private void confirmDeleteDialog() {

        // The positive button is labelled no and only closes the dialog; the negative button is
        // labelled yes and sends the delete.
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();

            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                AddTaskwebservice.destroy();

                // Deletion is a status update to "delete" with an empty complete date, sent to the
                // same route markAsComplete uses.
                HashMap<String, String> setValues = new HashMap<String, String>();
                setValues.put("status", "delete");
                setValues.put("completeDate", "");

                String taskUrl = String.format(getString(R.string.task_manager_updatestatus), problemId, goalId, taskId);
                String url = makeURL(taskUrl);

                AddTaskwebservice.getInstance(context).deleteTask(true, UserPreference.getUserData(context).getSessionToken(), deleteCallback, setValues, url);
            }
        })
                .setSubTitle(context.getResources().getString(R.string.are_you_sure_you_want_to_remove))
                .setPositiveButton(context.getResources().getString(R.string.cp_no))
                .setNegativeButton(context.getResources().getString(R.string.cp_yes))
                .showDialog();
    }

    /**
     * Builds mapPriority from label to key by index, so both string arrays must have the same
     * order; a key array longer than the label array makes get(i) throw. If two labels repeat, the
     * later key wins.
     */
    private void initPrioritySpinner() {
        if (spnPriority != null) {
            spinnerArrayPriority = Arrays.asList(getResources().getStringArray(R.array.task_priority));
            spinnerArrayPriorityKey = Arrays.asList(getResources().getStringArray(R.array.task_priority_key));
            mapPriority = new HashMap<String, String>();
            for (int i = 0; i < spinnerArrayPriorityKey.size(); i++) {
                String Key = spinnerArrayPriorityKey.get(i);
                String Value = spinnerArrayPriority.get(i);
                mapPriority.put(Value, Key);
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner, spinnerArrayPriority);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            spnPriority.setAdapter(spinnerArrayAdapter);
        }
    }

    private void searchPatients() {
        // Same adapter type as the assignee field, but searches run with the "patient" type.
        searchPatientAdapter = new AddTaskAssigneeAdapter(context, R.layout.cop_assignee_custom_row);
        searchPatientAdapter.setNotifyOnChange(true);
        // Suggestions start showing after one typed character.
        addPatient.setThreshold(1);
        addPatient.setAdapter(searchPatientAdapter);
        addPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Get selected patient id
                AddTaskAssigneeModel model = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
                // Picking a suggestion stores its id; typing a name without picking leaves
                // patientId unchanged.
                addPatient.setText(model.getFullName());
                patientId = model.getId();
            }
        });

        addPatient.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops any pending search and schedules a new one, so only the last change in a
                // burst reaches the server.
                handlerPatient.removeMessages(TRIGGER_AUTO_COMPLETE);
                handlerPatient.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        handlerPatient = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    // Empty text sends no request, so the previous suggestions remain in the
                    // adapter.
                    if (!TextUtils.isEmpty(addPatient.getText())) {
                        // The progress bar is hidden again in searchPatientCallback when the
                        // response arrives.
                        AddTaskwebservice.destroy();
                        progressLoadingPatient.setVisibility(View.VISIBLE);
                        AddTaskwebservice.getInstance(context).getAssignee(false, UserPreference.getUserData(context).getSessionToken(),
                                searchPatientCallback, addPatient.getText(), "patient");
                    }
                }
                // Returning false lets the Handler run its own handleMessage as well.
                return false;
            }
        });
    }

    private void setAssigneeToAdapter() {
        // Assignee suggestions use the "np" search type.
        assigneeAdapter = new AddTaskAssigneeAdapter(context, R.layout.cop_assignee_custom_row);
        assigneeAdapter.setNotifyOnChange(true);
        edtAssignee.setThreshold(1);
        edtAssignee.setAdapter(assigneeAdapter);
        edtAssignee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Get selected assignee id
                AddTaskAssigneeModel model = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
                // Set before setText so the debounced message caused by filling in the picked name
                // is skipped instead of searching for that name.
                isFirstTimeAssignee = true;
                edtAssignee.setText(model.getFullName());
                assignedToId = model.getId();
            }
        });

        edtAssignee.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same debounce as the patient field: each change cancels the pending search and
                // reschedules it.
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(edtAssignee.getText())) {
                        // isFirstTimeAssignee starts true, so the first debounced change after
                        // setup is skipped as well as the one that follows a pick; the flag is
                        // then cleared for later changes.
                        if (!isFirstTimeAssignee) {
                            progressLoading.setVisibility(View.VISIBLE);
                            // Clearing the id makes saveAndValidateData reject the form until a
                            // suggestion is picked again.
                            assignedToId = null;
                            AddTaskwebservice.destroy();
                            AddTaskwebservice.getInstance(context).getAssignee(false, UserPreference.getUserData(context).getSessionToken(),
                                    assignedToCallback, edtAssignee.getText(), "np");
                        } else {
                            isFirstTimeAssignee = false;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the goal picker result is handled; other request codes and cancelled results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_GOAL) {
            // A goal title alone shows the goal link and attachment sections, as for a new custom
            // goal.
            if (data.getStringExtra(AddGoalFragment.GOAL_TITLE) != null) {
                edtGoal.setText(data.getStringExtra(AddGoalFragment.GOAL_TITLE));
                goal_video_link_layout.setVisibility(View.VISIBLE);
                attachmentLayout.setVisibility(View.VISIBLE);
            }
            // A problem id means an existing goal was picked, so the goal sections are hidden
            // again even if the title step showed them.
            if (data.getStringExtra(AddGoalFragment.PROBLEM_ID) != null) {
                problemId = data.getStringExtra(AddGoalFragment.PROBLEM_ID);
                goal_video_link_layout.setVisibility(View.GONE);
                attachmentLayout.setVisibility(View.GONE);
            }
            if (data.getStringExtra(AddGoalFragment.GOAL_ID) != null) {
                goalId = data.getStringExtra(AddGoalFragment.GOAL_ID);
            }
            // Used by saveData to add an ownerId parameter when the picked goal belongs to another
            // user.
            if (data.getStringExtra(AddGoalFragment.USER_ID) != null) {
                strUserId = data.getStringExtra(AddGoalFragment.USER_ID);
            }
        }
    }

    /**
     * Reads all form fields into the text fields above, then checks goal, task and assignee in
     * that order; the first failure shows a toast and returns false. The fields keep what was read
     * even when validation fails.
     */
    private boolean saveAndValidateData() {
        if (edtGoal != null)
            goal = edtGoal.getText().toString().trim();
        task = edtTask.getText().toString().trim();
        assignee = edtAssignee.getText().toString().trim();
        patientName = addPatient.getText().toString().trim();
        // Read again inside the success branch before the label is mapped to its key.
        priority = spnPriority != null ? spnPriority.getSelectedItem().toString() : null;

        if (TextUtils.isEmpty(goal)) {
            Toast.makeText(context, getString(R.string.please_add_goal), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(task)) {
            Toast.makeText(context, getString(R.string.please_add_task), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(assignee) || assignedToId == null) {
            Toast.makeText(context, getString(R.string.please_select_assignee), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            priority = spnPriority.getSelectedItem().toString();
            if (priority != null) {
                // Turns the spinner label into its key; a label not in mapPriority gives null.
                priority = mapPriority.get(priority);
            }
            if (taskVideoUrlEt != null) {
                this.videoLink = taskVideoUrlEt.getText().toString();
            }

            if (goalVideoUrlEt != null) {
                videoLinkGoal = goalVideoUrlEt.getText().toString();
            }
            // Both dates are read as shown text; "today" is the string resource and "-" means no
            // date, matching what resetData and bindData write.
            startDate = this.txtStartDate.getText().toString();
            dueDate = this.txtDueDate.getText().toString();

            Calendar startCalender = null;
            Calendar endCalendar = null;
            // "today" becomes the current date in server format, "-" becomes an empty string, and
            // any other text is parsed as a medium-format date.
            if (startDate.equalsIgnoreCase(getResources().getString(R.string.today))) {
                startCalender = Calendar.getInstance();
                startDate = DateUtils.convertDateToServerFormatWithoutTime(startCalender.getTime());
            } else if (!startDate.equalsIgnoreCase("-")) {
                startCalender = DateUtils.getCalendarFromMediumFormat(startDate);
                startDate = DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(startDate);
            } else {
                startDate = "";
            }
            if (dueDate.equalsIgnoreCase(getResources().getString(R.string.today))) {
                endCalendar = Calendar.getInstance();
                dueDate = DateUtils.convertDateToServerFormatWithoutTime(endCalendar.getTime());
            } else if (!dueDate.equalsIgnoreCase("-")) {
                endCalendar = DateUtils.getCalendarFromMediumFormat(dueDate);
                dueDate = DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(dueDate);
            } else {
                dueDate = "";
            }
            //date Validation with start date and end date
            if (endCalendar != null && startCalender != null && !dueDate.equalsIgnoreCase("-")) {
                if (endCalendar.getTime().before(startCalender.getTime())) {
                    Toast.makeText(context,
                            getResources().getString(R.string.date_validation_string),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (goal != null && TextUtils.isEmpty(goal)) {
                Toast.makeText(context, context.getString(R.string.plz_add_problem),
                        Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;

            }

        }
    }

    /**
     * Uploads run one after another: goal attachments first, then task attachments, then saveData,
     * so both attachment lists are set before any JSON is built.
     */
    private void uploadData() {
        //Uploading Goal Attachment
        attachFragmentGoal.uploadAttachments(arrayList -> {
            goalAttachments = arrayList;
            attachFragmentTask.uploadAttachments(new iUploadAttachmentListener() {
                @Override
                public void callback(ArrayList<UploadedFileModel> arrayList) {
                    taskAttachments = arrayList;
                    saveData();
                }
            });
        });
    }

    final void saveData() {
        // Without both ids there is no existing goal, so the goal and the task are created
        // together on the custom task route.
        if (problemId == null || goalId == null) {
            JSONObject object = setCustomGoalJSONObject();
            AddTaskwebservice.destroy();
            String url = String.format(getString(R.string.tm_add_custom_task));
            AddTaskwebservice.getInstance(context).postTask(true, UserPreference.getUserData(context).getSessionToken(), addCustomTaskCallback, object, url);

        } else {
            JSONObject object = setTaskInJSONObject();

            AddTaskwebservice.destroy();
            String url;
            // Existing goal: the task is posted to the route for this problem and goal.
            url = String.format(getString(R.string.tm_add_task_route), problemId, goalId);

            String currentUserId = UserPreference.getUserData(context).getId();
            // Adds the goal owner when it differs from the current user. For a strUserId of "u2"
            // and a current user "u1", the URL gets "?ownerId=u2"; when strUserId is null nothing
            // is added.
            if (strUserId != null && !strUserId.equalsIgnoreCase(currentUserId)) {
                url = url + "?ownerId=" + strUserId;
            }
            AddTaskwebservice.getInstance(context).postTask(true, UserPreference.getUserData(context).getSessionToken(), addTaskCallback, object, url);

        }
    }

    /**
     * Builds the task body for both adding under an existing goal and updating. The model goes
     * through Gson to a string and then to a JSONObject; if that parse throws, the error is
     * printed and null is returned.
     */
    private JSONObject setTaskInJSONObject() {

        AddTaskModel addTaskModel = new AddTaskModel();
        addTaskModel.setOrder("0");
        addTaskModel.setTaskType("provider");
        // New tasks start as "open"; in edit mode the status from the loaded goal model is kept.
        if (!isEditGoal) {
            addTaskModel.setStatus("open");
        } else {
            addTaskModel.setStatus(goalModel.getStatus());
        }
        addTaskModel.setPriority(priority);
        addTaskModel.setStartDate(startDate);
        addTaskModel.setDueDate(dueDate);

        UserModel userModel = UserPreference.getUserData(context);
/* Set AssignedTo  */
        com.prineVio.ichframework.planofcare.view.add_task.model.AssignedTo assignedToData = new com.prineVio.ichframework.planofcare.view.add_task.model.AssignedTo();
        assignedToData.setId(assignedToId);
        assignedToData.setFullName(assignee);
        addTaskModel.setAssignedTo(assignedToData);

        /* Set Related Patient  */
        com.prineVio.ichframework.planofcare.view.add_task.model.AssignedTo relatedPatientData = new com.prineVio.ichframework.planofcare.view.add_task.model.AssignedTo();
        relatedPatientData.setId(patientId);
        relatedPatientData.setFullName(patientName);

        // A patient name typed without picking a suggestion has no id, so no related patient is
        // sent.
        if (patientId == null) {
            addTaskModel.setRelatedPatient(null);
        } else {
            addTaskModel.setRelatedPatient(relatedPatientData);
        }

        /* Set Created BY Object  */
        com.prineVio.ichframework.planofcare.view.add_task.model.AssignedTo createdByData = new com.prineVio.ichframework.planofcare.view.add_task.model.AssignedTo();
        // The creator is always the logged-in user, even when editing another user's task.
        createdByData.setId(userModel.getId());
        createdByData.setFullName(userModel.getFullName());
        addTaskModel.setCreatedBy(createdByData);
        addTaskModel.setAttachments(taskAttachments);
        // The task link is sent as the raw text of the link field.
        addTaskModel.setLinks(taskVideoUrlEt.getText().toString());
        addTaskModel.setTaskLabel(task);
        addTaskModel.setDashboardTile(false);
        Gson gson = new Gson();
        String json = gson.toJson(addTaskModel);

        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the body that creates a custom goal and its first task together. Title and link are
     * each wrapped in a one-item list tagged with the device language, and the task is nested in
     * the goal under setTask.
     */
    private JSONObject setCustomGoalJSONObject() {

        AddCustomGoalModel addCustomGoalModel = new AddCustomGoalModel();
        addCustomGoalModel.setOrder("0");

        /* Set Goal Title  */
        AddTitle goalTitle = new AddTitle();
        goalTitle.setLanguage(Locale.getDefault().getLanguage());
        goalTitle.setText(goal);
        ArrayList<AddTitle> title = new ArrayList<>();
        title.add(goalTitle);
        addCustomGoalModel.setTitle(title);

        /* Set Goal Attachment  */
        addCustomGoalModel.setAttachments(goalAttachments);

        /* Set Goal link  */
        AddTitle goalLink = new AddTitle();
        goalLink.setLanguage(Locale.getDefault().getLanguage());
        goalLink.setText(goalVideoUrlEt.getText().toString());
        ArrayList<AddTitle> links = new ArrayList<>();
        links.add(goalLink);
        addCustomGoalModel.setLinks(links);


        AddCustomTaskModel addCustomTaskModel = new AddCustomTaskModel();
        addCustomTaskModel.setOrder("0");
        addCustomTaskModel.setTaskType("provider");
        // Status is only set for a new task; otherwise it is left unset.
        if (!isEditGoal) {
            addCustomTaskModel.setStatus("open");
        }
        addCustomTaskModel.setPriority(priority);
        addCustomTaskModel.setStartDate(startDate);
        addCustomTaskModel.setDueDate(dueDate);

        UserModel userModel = UserPreference.getUserData(context);
/* Set AssignedTo  */

        addCustomTaskModel.setAssignedTo(assignedToId);

        /* Set Created BY Object  */

        addCustomTaskModel.setCreatedBy(userModel.getId());


        /* Set Related Patient  */

        addCustomTaskModel.setRelatedPatient(patientId);


        addCustomTaskModel.setAttachments(taskAttachments);
        AddTitle taskTitle = new AddTitle();
        taskTitle.setLanguage(Locale.getDefault().getLanguage());
        taskTitle.setText(task);
        ArrayList<AddTitle> taskTitleLabel = new ArrayList<>();
        taskTitleLabel.add(taskTitle);
        addCustomTaskModel.setTitle(taskTitleLabel);


        /* Set Task link  */
        AddTitle taskLink = new AddTitle();
        taskLink.setLanguage(Locale.getDefault().getLanguage());
        taskLink.setText(taskVideoUrlEt.getText().toString());
        ArrayList<AddTitle> taskLinks = new ArrayList<>();
        taskLinks.add(taskLink);
        addCustomTaskModel.setLinks(taskLinks);
        // Custom goal tasks are marked true here, while setTaskInJSONObject sends false.
        addCustomTaskModel.setDashboardTile(true);
        addCustomGoalModel.setTask(addCustomTaskModel);
        Gson gson = new Gson();
        String json = gson.toJson(addCustomGoalModel);

        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Runs after a Save and add more succeeds. Goal fields, goal attachments and the assignee are
     * locked so the next task goes to the same goal and assignee, the goal attachment view is
     * restored from attachmentSavedData, and the task fields are cleared.
     */
    private void resetData() {
        if (edtGoal != null)
            edtGoal.setEnabled(false);
        if (attachFragmentGoal != null) {
            attachFragmentGoal.setEnableView(false);
        }
        if (goalVideoUrlEt != null) {
            goalVideoUrlEt.setEnabled(false);
        }
        if (edtAssignee != null) {
            edtAssignee.setEnabled(false);
        }
        if (attachFragmentGoal != null) {
            attachFragmentGoal.resetData(attachmentSavedData);
        }
        if (attachFragmentTask != null) {
            attachFragmentTask.resetData();
        }
        edtTask.setText("");
        // The start date goes back to "today" and the due date to "-", the values
        // saveAndValidateData converts to the current date and an empty string.
        txtStartDate.setText(getResources().getString(R.string.today));
        txtDueDate.setText("-");
        spnPriority.setSelection(0);
        taskVideoUrlEt.setText("");
    }

    private void bindData() {
        // Reads the model for the task being edited; the task id, problem id and goal id used by
        // the update, delete and status routes come from it.
        goalModel = (CustomGoalModel) getActivity().getIntent().getSerializableExtra(GOAL_KEY);
        sourceType = goalModel.getSource();
        if (goalModel.getStatus() != null) {
            // Sets the status button text or style from the current status.
            CarePlanUtils.updateTaskButtonStatus(context, tvBtnStatus, goalModel.getStatus());
        }
        goalId = goalModel.getGoalId();
        problemId = goalModel.getProblemId();
        taskId = goalModel.getTaskId();
        String goal = goalModel.getGoalLabel();
        String goalLink = goalModel.getGoalLinks();
        edtGoal.setText(goal);
        goalVideoUrlEt.setText(goalLink);
        if (isEditGoal) {
            // Attachments flagged as video links are skipped; the rest are shown in the task
            // attachment fragment with edit mode turned on.
            ArrayList<Attachment> attachments = goalModel.getTaskAttachments();
            ArrayList<UploadedFileModel> arrayList = new ArrayList<>();
            for (Attachment attachment : attachments) {
                if (!attachment.isHasVideoLink()) {
                    UploadedFileModel uploadedFileModel = new UploadedFileModel();
                    uploadedFileModel.set_id(attachment.get_id());
                    uploadedFileModel.setLanguage(attachment.getLanguage());
                    uploadedFileModel.setName(attachment.getName());
                    uploadedFileModel.setUrl(attachment.getUrl());
                    arrayList.add(uploadedFileModel);
                }
            }
            if (attachFragmentTask != null) {
                attachFragmentTask.enableEditMode(true);
                attachFragmentTask.setAttachmentFromServer(arrayList);
            }
            taskId = goalModel.getTaskId();

            edtTask.setText(goalModel.getTaskLabel());

            // Stored dates are shown as "today" when they fall on the current day, in medium
            // format otherwise, and as "-" when missing.
            String startDate = goalModel.getTaskStartDate();
            if (goalModel.getTaskStartDate() != null && !TextUtils.isEmpty(goalModel.getTaskStartDate())) {
                if (DateUtils.isTodayWithoutTimeZone(goalModel.getTaskStartDate())) {
                    startDate = context.getString(R.string.today);
                } else {
                    startDate = DateUtils.getMediumFormatWithoutTimeZone(goalModel.getTaskStartDate());
                }
            } else {
                startDate = "-";
            }

            String dueDate = "-";
            if (goalModel.getTaskDueDate() != null && !TextUtils.isEmpty(goalModel.getTaskDueDate())) {
                if (DateUtils.isTodayWithoutTimeZone(goalModel.getTaskDueDate())) {
                    dueDate = context.getString(R.string.today);
                } else {
                    dueDate = DateUtils.getMediumFormatWithoutTimeZone(goalModel.getTaskDueDate());
                }
            }
            String addTaskVideoLink = goalModel.getTaskLinks();
            String priority = goalModel.getPriority();

            AssignedTo relatedPatient = goalModel.getRelatedPatient();

            AssignedTo assignedTo = goalModel.getAssignedTo();
            if (assignedTo != null) {
                edtAssignee.setText(assignedTo.getFullName());
                assignedToId = assignedTo.get_id();
            }
            if (relatedPatient != null) {
                addPatient.setText(relatedPatient.getFullName());
                patientId = relatedPatient.get_id();
            }
            txtStartDate.setText(startDate);
            txtDueDate.setText(dueDate);
            // Only an exact key match, ignoring case, selects a priority here; with no match the
            // spinner keeps its current selection.
            for (int i = 0; i < spinnerArrayPriorityKey.size(); i++) {
                // if found the KEY in Spinner
                if (spinnerArrayPriorityKey.get(i).equalsIgnoreCase(priority)) {
                    spnPriority.setSelection(i);
                    break;
                }
            }
            taskVideoUrlEt.setText(addTaskVideoLink);
            AssignedTo createdByObj = goalModel.getCreatedBy();
            if (createdByObj != null) {
                strCreatedById = createdByObj.get_id();
            }
            // Owner used by makeURL for every later update, delete or status request.
            strOwnerId = goalModel.getOwnerId();
        }
    }

    /**
     * Sends a local broadcast with a source extra; receivers elsewhere in the app can react to the
     * change.
     */
    private void callBroadCast() {
        Intent intent = new Intent("com.selbevan.careplan.update.action");
        intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the new status and completion date through TaskManagerWebService rather than
     * AddTaskwebservice; the response goes to callback, which updates goalModel.
     */
    private void markAsComplete(String problemId, String goalId, String taskId, String status, String completeDate) {
        String taskUrl = String.format(context.getString(R.string.task_manager_updatestatus), problemId, goalId, taskId);
        HashMap<String, String> setValues = new HashMap<>();
        setValues.put("status", status);
        setValues.put("completeDate", completeDate);

        String token = UserPreference.getSessionToken(context);
        String url = makeURL(taskUrl);
        TaskManagerWebService.destroy();
        TaskManagerWebService.getInstance(context).putData(true, callback, token, context, url, setValues);
    }

    /**
     * Handles assignee search results: success 1 turns the "message" array into assignee models
     * for the dropdown, any other value empties the list and closes the dropdown. The progress bar
     * is hidden first so it clears on every response.
     */
    private final WebServiceV2.WebServiceCallback assignedToCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            progressLoading.setVisibility(View.GONE);
            try {
                if (response != null) {
                    if (response.optInt("success") == 1) {
                        Gson gson = new Gson();
                        JSONArray mArray = response.optJSONArray("message");
                        Type listType = new TypeToken<List<AddTaskAssigneeModel>>() {
                        }.getType();
                        // Parsing relies on the "message" array; if it is missing, the exception
                        // is caught and printed and the adapter keeps its old data.
                        List<AddTaskAssigneeModel> assignedToList = gson.fromJson(mArray.toString(), listType);
                        assigneeAdapter.setData(assignedToList);
                        assigneeAdapter.notifyDataSetChanged();
                    } else {
                        ArrayList<AddTaskAssigneeModel> assignedToList = new ArrayList<>();
                        assigneeAdapter.setData(assignedToList);
                        assigneeAdapter.notifyDataSetChanged();
                        if (edtAssignee != null)
                            edtAssignee.dismissDropDown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same handling as assignedToCallback, applied to patient suggestions and the patient progress
     * bar.
     */
    private final WebServiceV2.WebServiceCallback searchPatientCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            progressLoadingPatient.setVisibility(View.GONE);
            try {
                if (response != null) {
                    if (response.optInt("success") == 1) {
                        Gson gson = new Gson();
                        JSONArray mArray = response.optJSONArray("message");
                        Type listType = new TypeToken<List<AddTaskAssigneeModel>>() {
                        }.getType();
                        List<AddTaskAssigneeModel> assignedToList = gson.fromJson(mArray.toString(), listType);
                        searchPatientAdapter.setData(assignedToList);
                        searchPatientAdapter.notifyDataSetChanged();
                    } else {
                        ArrayList<AddTaskAssigneeModel> assignedToList = new ArrayList<>();
                        searchPatientAdapter.setData(assignedToList);
                        searchPatientAdapter.notifyDataSetChanged();
                        if (addPatient != null)
                            addPatient.dismissDropDown();
                    }
                    hideProgressBar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * On success either finishes with RESULT_OK or resets the form, depending on which button
     * started the save; other responses do nothing visible.
     */
    private final WebServiceV2.WebServiceCallback addTaskCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (response != null) {
                    if (response.optInt("success") == 1) {
                        Toast.makeText(context, getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                        if (isSaveButtonClicked) {
                            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                            getActivity().finish();
                        } else {
                            resetData();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exception in:", e.toString());
            }
        }
    };
    /**
     * Like addTaskCallback, but after Save and add more it stores the problem and goal ids
     * returned for the new goal, so the next save takes the existing goal route in saveData
     * instead of creating another goal.
     */
    private final WebServiceV2.WebServiceCallback addCustomTaskCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (response != null) {
                    if (response.optInt("success") == 1) {
                        Toast.makeText(context, getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                        if (isSaveButtonClicked) {
                            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                            getActivity().finish();
                        } else {
                            JSONObject jsonObject = response.getJSONObject("message");
                            // optString returns an empty string for a missing key, which is not
                            // null, so saveData still takes the existing goal route.
                            problemId = jsonObject.optString("problemId");
                            goalId = jsonObject.optString("goalId");
                            resetData();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exception in:", e.toString());
            }
        }
    };
    /**
     * success is compared as a string; optString turns a numeric 1 into "1" as well. On success
     * the activity is finished with RESULT_OK and the update broadcast is sent.
     */
    WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (response != null) {
                    if (response.optString("success").equals("1")) {
                        Toast.makeText(context, context.getResources().getString(R.string.Task_deleted_successfully), Toast.LENGTH_SHORT).show();

                        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                        getActivity().finish();
                        callBroadCast();
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exception in:", e.toString());
            }
        }
    };
    /**
     * After a successful update, a screen opened with isFromAdapter only sends the broadcast;
     * otherwise it sets RESULT_OK and broadcasts. The activity is finished in both cases.
     */
    WebServiceV2.WebServiceCallback callbackUpdateTask = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (response != null) {
                    if (response.optString("success").equals("1")) {
                        Toast.makeText(context, getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                        Log.e("Response_JSON", response.optString("message"));

                        if (getActivity().getIntent().getBooleanExtra("isFromAdapter", false)) {
                            Intent intent = new Intent("com.selbevan.careplan.update.action");
                            intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                            callBroadCast();
                        }
                        getActivity().finish();

                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exception in:", e.toString());
            }
        }
    };
    /**
     * On success copies the requested status into goalModel, shows a reopened or completed message
     * based on it, refreshes the status button and sends the update broadcast. Other responses
     * leave the status unchanged.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response.optInt("success") == 1) {
                goalModel.setStatus(status);
                Log.e("Completed Status", response.optString("message"));
                if (goalModel.getStatus().equalsIgnoreCase("open")) {
                    Toast.makeText(context, context.getString(R.string.Task_hasbeen_reopend), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.Task_hasbeen_completed), Toast.LENGTH_SHORT).show();
                }
                CarePlanUtils.updateTaskButtonStatus(context, tvBtnStatus, goalModel.getStatus());
                callBroadCast();

            }
        }
    };
    /**
     * Read and reset by the assignee debounce handler to skip one search; see
     * setAssigneeToAdapter.
     */
    boolean isFirstTimeAssignee = true;

    void showReopenAlert(String problemId, String goalId, String taskId, String status, String completeDate) {
        // As in the delete dialog, the negative button is the yes choice and sends the reopen
        // request; the positive button only closes the dialog.
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();

            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                markAsComplete(problemId, goalId, taskId, status, completeDate);
            }
        })
                .setTitle(context.getResources().getString(R.string.reopen_task))
                .setSubTitle(context.getResources().getString(R.string.are_you_sure_reopen_task))
                .setPositiveButton(context.getResources().getString(R.string.cp_no))
                .setNegativeButton(context.getResources().getString(R.string.cp_yes))
                .showDialog();
    }

    /**
     * Appends "?ownerId=" plus strOwnerId when it differs from the current user's id, ignoring
     * case. For an owner "u2" and current user "u1", "/route" becomes "/route?ownerId=u2"; equal
     * ids return the URL unchanged. Used by the update, delete and status routes.
     */
    String makeURL(String url) {
        String currentUserId = UserPreference.getUserData(context).getId();
        if (!strOwnerId.equalsIgnoreCase(currentUserId)) {
            url = url + "?ownerId=" + strOwnerId;
        }
        return url;
    }
}
