/*
 * A form for a goal text, a task text, a priority and a due date. Save checks that both texts are
 * non-empty after trimming. It then builds a body with both titles as language-tagged text arrays
 * and posts it to the custom task route. On a successful response it broadcasts a plan of care
 * change and closes; any other response leaves the form open with no message.
 */
package com.prineVio.ichframework.planofcare.view.add_task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Adds a custom task to the plan of care of the record's patient: a new goal, its task, the
 * priority and the due date. The task is assigned to the signed-in provider.
 */
public class AddTaskActivity extends BaseToolBarActivity {

    private EditText edtGoal, edtTask;
    private Spinner spnPriority;
    private TextView txtDueDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        getLayoutInflater().inflate(R.layout.poc_add_task_activity, findViewById(R.id.fl_base_toolbar_container), true);
        setToolbarTitle(getString(R.string.add_task));
        edtGoal = findViewById(R.id.edtGoal);
        edtTask = findViewById(R.id.edtTask);
        spnPriority = findViewById(R.id.spnPriority);
        txtDueDate = findViewById(R.id.txtDueDate);
        // The spinner shows task_priority labels, and save uses the picked position to index
        // task_priority_key, so both arrays must keep the same order and length.
        ArrayAdapter<String> priorities = new ArrayAdapter<>(this, R.layout.item_spinner,
                getResources().getStringArray(R.array.task_priority));
        priorities.setDropDownViewResource(R.layout.spinner_item_layout);
        spnPriority.setAdapter(priorities);
        // The helper is bound to the due-date field, whose text save later converts to server
        // format.
        new DatePickerHelper(this, txtDueDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any item other than Save, such as the home button, goes to the base handling.
        if (item.getItemId() != R.id.menu_save) {
            return super.onOptionsItemSelected(item);
        }
        String goal = edtGoal.getText().toString().trim();
        String task = edtTask.getText().toString().trim();
        // The goal is checked first, so if both texts are empty the goal message is shown.
        if (TextUtils.isEmpty(goal) || TextUtils.isEmpty(task)) {
            Toast.makeText(this, TextUtils.isEmpty(goal) ? R.string.please_add_goal : R.string.please_add_task,
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        try {
            // save throws only JSONException while building the body, which is rethrown unchecked.
            save(goal, task);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Posts the goal with its first task, for the patient, as a plan of care task. */
    private void save(String goal, String task) throws JSONException {
        String userId = UserPreference.getUserId(this);
        JSONObject body = new JSONObject();
        body.put("source", "planOfCare");
        body.put("title", texts(goal));
        JSONObject newTask = new JSONObject();
        newTask.put("title", texts(task));
        newTask.put("taskType", "provider");
        newTask.put("status", "open");
        // The spinner position picks the key. For example, position 1 sends the second entry of
        // task_priority_key.
        newTask.put("priority", getResources().getStringArray(R.array.task_priority_key)[spnPriority.getSelectedItemPosition()]);
        // The start date is the current time. The due date is converted from whatever text the
        // due-date field holds at Save.
        newTask.put("startDate", DateUtils.getServerDateWithoutTimeZoneFromNow());
        newTask.put("dueDate", DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(txtDueDate.getText().toString()));
        // The signed-in user is both the assignee and the creator.
        newTask.put("assignedTo", userId);
        newTask.put("createdBy", userId);
        newTask.put("relatedPatient", AppSharedPref.getDoctorPatient(this));
        body.put("task", newTask);
        // The shared service is reset so that the new instance uses this activity as its context
        // for the post.
        AddTaskwebservice.destroy();
        AddTaskwebservice.getInstance(this).postTask(true, UserPreference.getSessionToken(this), json -> {
            if (json != null && json.optInt("success") == 1) {
                Toast.makeText(this, R.string.data_saved_sucessfully_, Toast.LENGTH_SHORT).show();
                Utility.sendLocalBraodcast(this, new Intent(Utility.ACTION_PLAN_OF_CARE)
                        .putExtra("BROADCAST_PLAN_OF_CARE_STATUS_KEY", true));
                finish();
            }
        }, body, getString(R.string.tm_add_custom_task));
    }

    private static JSONArray texts(String text) throws JSONException {
        // Each text is wrapped with the device language. For example, with an English locale,
        // "Walk" becomes [{"language":"en","text":"Walk"}].
        return new JSONArray().put(new JSONObject().put("language", Locale.getDefault().getLanguage()).put("text", text));
    }
}
