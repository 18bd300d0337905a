/*
 * Edits or deletes one care-plan goal passed in the "goal" intent extra. On tablets it shows as a
 * top-right dialog; on phones it is a portrait screen. onCreate sets the theme and wires every
 * view in initView, then picks goal or task mode from "isGoal". bindData then fills the fields and
 * keeps the problem, goal and owner ids for later URLs. In goal mode, Save validates the label,
 * uploads attachments and sends the goal as JSON, while Delete confirms and then deletes through
 * the same URL. Either success returns RESULT_OK, finishes and sends a local broadcast.
 */
package com.selbevan.doctor.taskmanager.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.planofcare.model.Attachment;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeAdapter;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeModel;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskwebservice;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.AddAttachmentFragment;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.iUploadAttachmentListener;
import com.prineVio.ichframework.planofcare.view.add_task.AutoSerachAssigneeResponse;
import com.prineVio.ichframework.planofcare.view.add_task.DatePickerHelper;
import com.prineVio.ichframework.planofcare.view.add_task.model.AddGoals2;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode flag, the ids from the intent model and the label captured during validation are fields
 * shared between the click handlers and the asynchronous web callbacks.
 */
public class EditTaskGoalActivity extends BaseFrameworkActivity {

    public static final int RESULT_GOAL = 200;
    String assigneeStr;
    /**
     * Set from the picked suggestion's id when an assignee row is tapped.
     */
    private String assignedToId;
    /**
     * goalStr is filled by validateGoal and read when the request body is built, so validation has
     * to run before saving.
     */
    String taskStr, goalStr;
    /**
     * Set from the picked suggestion's id when a patient row is tapped.
     */
    private String patientId;
    String videoLink, dueDate, startDate, priority, videoLinkGoal;
    /**
     * Each handler debounces one autocomplete field. Both are created at the end of their init
     * methods, and the watchers that use them only run on later edits.
     */
    private Handler handler;
    private Handler patientHandler;
    EditText txtGoal, edtTask, edtVideoLinkGoal, edtVideoLink;
    AutoCompleteTextView edtAssignee,edtPatient;
    TextView txtClose, txtSave, txtHeader, btnDelete;
    ProgressBar progressLoading, progressLoadingPatient;
    TextView txtEndDate, txtStartDate;
    LinearLayout goalLayout, taskLayout;
    Context mContext;
    Spinner spnPriority;
    AddAttachmentFragment attachFragmentGoal, attachFragmentTask;
    /**
     * This is the pause in milliseconds after the last keystroke before a lookup is sent.
     * TRIGGER_AUTO_COMPLETE is the message code used to schedule and cancel that lookup.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private AddTaskAssigneeAdapter assigneeAdapter;
    /**
     * lookupAdapter is not an adapter of its own. It is reassigned to assigneeAdapter or
     * patientAdapter just before each request.
     */
    private AddTaskAssigneeAdapter patientAdapter, lookupAdapter;
    List<String> spinnerArrayPriority;
    private String goal_id,problem_id,strOwnerId,task_id;
    /**
     * Maps each displayed priority label to its key; built in initPrioritySpinners.
     */
    Map<String, String> mapPriority;
    List<String> spinnerArrayPriorityKey;
    /**
     * attachmentsGoal holds the list returned by the attachment upload and becomes part of the
     * saved goal body.
     */
    ArrayList<UploadedFileModel> attachmentsGoal, attachmentsTask;
    /**
     * True when editing a goal; Save and Delete act only when it is true.
     */
    boolean isGoal;
    LinearLayout attachmentLayout;

    /**
     * Called before super.onCreate, since a theme has to be set before the window and its views
     * are created. Tablets get the dialog theme locked to landscape, and phones get the base theme
     * locked to portrait.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Only changes tablets. It anchors the window to the top-right corner, makes its background
     * transparent and asks to be told of touches outside the window.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    /**
     * Close finishes without calling setResult, so the caller receives the default cancelled
     * result.
     */
    void closeBtnClickListener(View txtClose) {
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView; the window tweaks in
        // setRightToDialog follow afterwards.
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.activity_edit_task_goal);
        mContext = this;
        // initView runs before the mode check because the mode branch below hides and disables
        // views that initView looks up.
        initView();

        // Goal mode shows only the goal section and attachments. Otherwise both sections show, the
        // goal fields become read-only and attachments are hidden.
        isGoal = getIntent().getBooleanExtra("isGoal", false);
        if (isGoal) {
            taskLayout.setVisibility(View.GONE);
            goalLayout.setVisibility(View.VISIBLE);
            attachmentLayout.setVisibility(View.VISIBLE);
        } else {
            goalLayout.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.VISIBLE);
            attachmentLayout.setVisibility(View.GONE);
            edtVideoLinkGoal.setEnabled(false);
            txtGoal.setEnabled(false);
        }
        // bindData needs isGoal already set, since the flag decides whether the edit header and
        // attachments are loaded.
        bindData();
    }

    /**
     * Looks up every view and both attachment fragments, then wires the buttons, spinner, date
     * picker and autocompletes. Both lookup progress bars start hidden until a lookup runs.
     */
    void initView() {
        progressLoading = (ProgressBar) findViewById(R.id.progressLoading);
        progressLoading.setVisibility(View.GONE);
        progressLoadingPatient = (ProgressBar) findViewById(R.id.progressLoadingPatient);
        progressLoadingPatient.setVisibility(View.GONE);

        // findFragmentById returns null when the layout holds no such fragment, which bindData
        // checks for the goal fragment.
        attachFragmentGoal = (AddAttachmentFragment) getSupportFragmentManager()
                .findFragmentById(R.id.attachFragmentGoal);
        attachFragmentTask = (AddAttachmentFragment) getSupportFragmentManager()
                .findFragmentById(R.id.attachFragmentTask);

        txtHeader = findViewById(R.id.txtHeader);
        txtSave = findViewById(R.id.txtSave);
        btnDelete = findViewById(R.id.btnDelete);
        goalLayout = findViewById(R.id.goalLayout);
        taskLayout = findViewById(R.id.taskLayout);

        txtGoal = findViewById(R.id.txtGoal);
        edtVideoLinkGoal = findViewById(R.id.edtVideoLinkGoal);
        txtClose = findViewById(R.id.txtClose);
        attachmentLayout = findViewById(R.id.attachmentLayout);

        edtTask = findViewById(R.id.edtTask);
        edtVideoLink = findViewById(R.id.edtVideoLink);
        edtAssignee = findViewById(R.id.edtAssignee);
        edtPatient = findViewById(R.id.edtPatient);
        txtStartDate = findViewById(R.id.txtStartDate);
        txtEndDate = findViewById(R.id.txtEndDate);
        spnPriority = findViewById(R.id.spnPriority);

        closeBtnClickListener(txtClose);
        deleteButtonClickListener(btnDelete);
        saveButtonClickListener(txtSave);
        initPrioritySpinners();
        setDateListener();
        // Each autocomplete setup has its own handler and adapter; the callback fills the adapter
        // of the latest lookup.
        initAutoCompleteAssignee();
        initAutoCompletePatient();
    }

    /**
     * Attaches a date picker helper to the start date view; the helper object is not kept in a
     * field.
     */
    void setDateListener() {
        DatePickerHelper dueDateHelper = new DatePickerHelper(mContext, txtStartDate);
    }

    /**
     * In task mode a tap does nothing; in goal mode it first asks for confirmation.
     */
    void deleteButtonClickListener(View btnDelete) {
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGoal)
                    confirmDeleteDialog();
            }
        });
    }

    /**
     * Works only in goal mode and sends nothing if the label is empty. After validation the goal
     * attachments are uploaded first, and the request goes out from the upload callback so the
     * body carries the uploaded list.
     */
    void saveButtonClickListener(View txtSave) {
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGoal) {
                    if (validateGoal()) {
                        attachFragmentGoal.uploadAttachments(new iUploadAttachmentListener() {
                            @Override
                            public void callback(ArrayList<UploadedFileModel> list) {
                                attachmentsGoal = list;
                                saveData();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reads the label into goalStr as a side effect that setGoalInJSONObject relies on. Empty text
     * shows a toast and returns false.
     */
    boolean validateGoal() {

        goalStr = txtGoal.getText().toString();
        if (TextUtils.isEmpty(goalStr)) {
            Toast.makeText(this, getString(R.string.please_add_goal), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds mapPriority by position, so both arrays must list priorities in the same order. For
     * example, the label at index 0 of task_priority maps to the key at index 0 of
     * task_priority_key. The spinner itself shows only the labels.
     */
    void initPrioritySpinners() {
        if (spnPriority != null) {
            spinnerArrayPriority = Arrays.asList(getResources().getStringArray(R.array.task_priority));
            spinnerArrayPriorityKey = Arrays
                    .asList(getResources().getStringArray(R.array.task_priority_key));
            mapPriority = new HashMap<>();

            for (int i = 0; i < spinnerArrayPriorityKey.size(); i++) {
                String key = spinnerArrayPriorityKey.get(i);
                String value = spinnerArrayPriority.get(i);
                mapPriority.put(value, key);
            }

            ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(mContext, R.layout.item_spinner,
                    spinnerArrayPriority);
            adapter4.setDropDownViewResource(R.layout.spinner_item_layout);
            spnPriority.setAdapter(adapter4);
        }
    }

    /**
     * Suggestions appear after one typed character, and picking a row copies its full name into
     * the field and keeps its id. Text changes only schedule a delayed message; the handler
     * performs the lookup.
     */
    private void initAutoCompleteAssignee() {
        assigneeAdapter = new AddTaskAssigneeAdapter(EditTaskGoalActivity.this,
                R.layout.cop_assignee_custom_row);

        assigneeAdapter.setNotifyOnChange(true);
        edtAssignee.setThreshold(1);
        edtAssignee.setAdapter(assigneeAdapter);


        edtAssignee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final AddTaskAssigneeModel item = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
                edtAssignee.setText(item.getFullName());
                assignedToId = item.getId();
            }
        });
        edtAssignee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Debounce: the lookup runs only after typing pauses
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending message and schedules a new one. Typing "a"
                // then "b" within 300 ms therefore yields a single lookup, 300 ms after "b".
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

         handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Skips the request if the field was cleared. Otherwise it shows the assignee
                // progress bar, points lookupAdapter at the assignee adapter and queries with the
                // type string "np".
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(edtAssignee.getText())) {
                        progressLoading.setVisibility(View.VISIBLE);
                        lookupAdapter = assigneeAdapter;
                        AddTaskwebservice.destroy();
                        AddTaskwebservice.getInstance(mContext)
                                .getAssignee(false, UserPreference.getUserData(mContext).getSessionToken(),
                                        callback,edtAssignee.getText(),"np");
                    }
                }
                // Returning false passes the message on to the Handler's own handleMessage, which
                // does nothing further here.
                return false;
            }
        });

    }
    /**
     * Follows the same pattern as the assignee field but fills patientAdapter, stores patientId,
     * uses its own progress bar and queries with the type string "patient".
     */
    private void initAutoCompletePatient() {
        patientAdapter = new AddTaskAssigneeAdapter(EditTaskGoalActivity.this,
                R.layout.cop_assignee_custom_row);

        patientAdapter.setNotifyOnChange(true);
        edtPatient.setThreshold(1);
        edtPatient.setAdapter(patientAdapter);


        edtPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final AddTaskAssigneeModel item = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
                edtPatient.setText(item.getFullName());
                patientId = item.getId();
            }
        });
        edtPatient.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses its own handler, so edits in the two fields do not cancel each other's
                // pending lookups.
                patientHandler.removeMessages(TRIGGER_AUTO_COMPLETE);
                patientHandler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        patientHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(edtPatient.getText())) {
                        progressLoadingPatient.setVisibility(View.VISIBLE);
                        lookupAdapter = patientAdapter;
                        AddTaskwebservice.destroy();
                        AddTaskwebservice.getInstance(mContext)
                                .getAssignee(false, UserPreference.getUserData(mContext).getSessionToken(),
                                        callback,edtPatient.getText(),"patient");
                    }
                }
                return false;
            }
        });

    }

    /**
     * Shared by both lookups; it hides both spinners and fills the adapter of the latest lookup.
     * Results are shown only when "success" is "1".
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            progressLoading.setVisibility(View.GONE);
            progressLoadingPatient.setVisibility(View.GONE);

            if (jsonObject != null) {
                try {
                    // A missing "success" key does not match "1", so such replies are ignored.
                    // Gson maps the whole body, and its message list becomes the adapter data.
                    if (jsonObject.optString("success").equals("1")) {
                        AutoSerachAssigneeResponse res = new Gson().fromJson(jsonObject.toString(),
                                AutoSerachAssigneeResponse.class);
                        lookupAdapter.setData(res.getMessage());
                        lookupAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse or adapter errors are only logged, and the suggestion list keeps its
                    // previous contents.
                    LogUtils.LOGE("Exception in:", e.toString());
                }
            }
        }
    };

    /**
     * Requires the "goal" extra, and the ids stored here feed every URL built later. Label and
     * links are shown in both modes; the header and attachments are set only in goal mode.
     */
    void bindData() {
        CustomGoalModel model = (CustomGoalModel) getIntent().getSerializableExtra("goal");

        goal_id = model.getGoalId();
        problem_id = model.getProblemId();
        strOwnerId = model.getOwnerId();
        String goalLabel = model.getGoalLabel();
        String goalLinks = model.getGoalLinks();

        txtGoal.setText(goalLabel);
        edtVideoLinkGoal.setText(goalLinks);

        if (isGoal) {
            txtHeader.setText(getResources().getString(R.string.cp_edit_goal));
            ArrayList<Attachment> attachmentList = model.getAttachments();
            ArrayList<UploadedFileModel> attachments = new ArrayList<>();

            // Attachments flagged as video links are skipped. The rest are copied into upload
            // models with id, language, name and URL, so the fragment lists them as files already
            // on the server.
            for (Attachment attachment : attachmentList) {
                if(!attachment.isHasVideoLink()) {
                    UploadedFileModel uploadedFileModel = new UploadedFileModel();
                    uploadedFileModel.set_id(attachment.get_id());
                    uploadedFileModel.setLanguage(attachment.getLanguage());
                    uploadedFileModel.setName(attachment.getName());
                    uploadedFileModel.setUrl(attachment.getUrl());
                    attachments.add(uploadedFileModel);
                }
            }
            // Edit mode is switched on before the existing files are handed to the fragment.
            if (attachFragmentGoal != null) {
                attachFragmentGoal.enableEditMode(true);
                attachFragmentGoal.setAttachmentFromServer(attachments);
            }
            // Hides the task section again, matching what onCreate already did for goal mode.
            LinearLayout taskLayout = findViewById(R.id.taskLayout);
            taskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serialises AddGoals2 with Gson and reparses the result into a JSONObject for the web call.
     * The body carries the uploaded attachments, the goal link text and goalStr. It returns null
     * if the reparse throws.
     */
    JSONObject setGoalInJSONObject() {

        AddGoals2 model = new AddGoals2();
        model.setAttachments(attachmentsGoal);
        model.setLinks(edtVideoLinkGoal.getText().toString());
        model.setGoalLabel(goalStr);

        JSONObject jsonObject=null;
        Gson gson = new Gson();

        String json = gson.toJson(model);
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException err) {
            err.printStackTrace();
            Log.e("Json output error", err.toString());
        }
        return jsonObject;
    }

    /**
     * Formats the update resource string with problem_id then goal_id, lets makeURL append the
     * owner, and sends the body through putTask.
     */
    void saveData() {
        JSONObject json = setGoalInJSONObject();
        Log.e("JSON OBJ",json.toString());

        AddTaskwebservice.destroy();
        String url = makeURL(String.format(getString(R.string.task_manager_update_goal), problem_id, goal_id));
        AddTaskwebservice.getInstance(mContext)
                .putTask(true, UserPreference.getUserData(mContext).getSessionToken(),
                        callbackPutGoal, json, url);
    }

    /**
     * On "success" equal to "1" it shows a toast, returns RESULT_OK with the launching intent,
     * finishes and broadcasts. Any other reply leaves the screen open with no message.
     */
    WebServiceV2.WebServiceCallback callbackPutGoal = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("1")) {
                        Toast.makeText(mContext, getResources().getString(R.string.update_goal), Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                        callBroadCast();
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exception in:", e.toString());
            }
        }
    };

    /**
     * The positive button is labelled no and only dismisses the dialog. The negative button is
     * labelled yes and triggers the delete.
     */
    private void confirmDeleteDialog() {
        CustomizeAlertDialog.OnDialogClickListener listener = new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();

            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                callDelete();
            }
        };
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(mContext, listener);
        dialog.setSubTitle(mContext.getResources().getString(R.string.poc_goal_delete_msg))
                .setPositiveButton(mContext.getResources().getString(R.string.cp_no))
                .setNegativeButton(mContext.getResources().getString(R.string.cp_yes))
                .showDialog();
    }

    /**
     * Builds the same URL as the update; only the web call differs.
     */
    void callDelete() {

        String url = makeURL(String.format(getString(R.string.task_manager_update_goal), problem_id, goal_id));

        AddTaskwebservice.destroy();
        AddTaskwebservice.getInstance(mContext)
                .deleteGoal(true, UserPreference.getUserData(mContext).getSessionToken(),
                        deleteCallback, url);
    }

    /**
     * Mirrors callbackPutGoal, with the goal-deleted message instead.
     */
    WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("1")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.Goal_deleted_successfully), Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                        callBroadCast();
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exception in:", e.toString());
            }
        }
    };

    /**
     * Sends an in-process broadcast with a fixed action and a source extra, so receivers
     * registered locally for that action learn that the care plan changed.
     */
    private void callBroadCast() {
        String CARE_PLAN_BROADCAST_ACTION = "com.selbevan.careplan.update.action";
        Intent intent = new Intent(CARE_PLAN_BROADCAST_ACTION);
        intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Adds the owner id when the goal belongs to someone other than the current user
    String makeURL(String task_id){
        // For example, a goal owned by "u2" viewed by signed-in user "u1" turns "path" into
        // "path?ownerId=u2". Equal ids, compared ignoring case, leave the URL unchanged.
        // strOwnerId comes from bindData.
        String ownerId = UserPreference.getUserData(mContext).getId();
        if (!strOwnerId.equalsIgnoreCase(ownerId)) {
            task_id += "?ownerId=" + strOwnerId;
        }
        return task_id;
    }
}
