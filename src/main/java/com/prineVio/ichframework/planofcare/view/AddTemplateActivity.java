/*
 * Fetches the task templates from the server, adds one checkbox per goal, and on Save posts a copy
 * of the templates narrowed to the ticked goals. On a successful response it broadcasts a plan of
 * care change and closes. Boxes and goals are linked only by position: box i stands for goal i,
 * because the boxes are added in the order of getGoals. Save does nothing of its own until the
 * fetch has filled templates.
 */
package com.prineVio.ichframework.planofcare.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.network.TaskManagerWebService;
import com.prineVio.ichframework.planofcare.model.TaskManagerGoal;
import com.prineVio.ichframework.planofcare.model.TmProblem;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds tasks from templates to the plan of care of the record's patient: the templates (goals
 * with their tasks) from the server, one box each; Save adds the ticked ones.
 */
public class AddTemplateActivity extends BaseToolBarActivity {

    /**
     * The full server response. It stays null until a fetch succeeds, and while it is null Save
     * falls through to the base handling.
     */
    private TmProblem templates;
    /**
     * One box per template goal, in the same order as templates.getGoals().
     */
    private final ArrayList<CheckBox> boxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        getLayoutInflater().inflate(R.layout.tm_template_fragment, findViewById(R.id.fl_base_toolbar_container), true);
        findViewById(R.id.llTemplatePatient).setVisibility(View.GONE);
        setToolbarTitle(getString(R.string.add_from_template));
        // Clears the shared service instance so that getInstance builds a new one with this
        // activity as its context.
        TaskManagerWebService.destroy();
        TaskManagerWebService.getInstance(this).getTmTemplate(true, json -> {
            if (json != null && json.optInt("success") == 1) {
                // The "message" object becomes the templates. On any other response no boxes
                // appear and templates stays null.
                templates = new Gson().fromJson(json.optJSONObject("message").toString(), TmProblem.class);
                LinearLayout list = findViewById(R.id.llTemplates);
                for (TaskManagerGoal goal : templates.getGoals()) {
                    CheckBox box = new CheckBox(this);
                    box.setText(goal.getGoalLabel());
                    list.addView(box);
                    boxes.add(box);
                }
            }
        }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_save && templates != null) {
            ArrayList<TaskManagerGoal> chosen = new ArrayList<>();
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    // Uses the same index as the box. For example, if boxes 0 and 2 are ticked,
                    // goals 0 and 2 are sent.
                    chosen.add(templates.getGoals().get(i));
                }
            }
            // The Gson round trip builds a separate copy, so replacing its goals leaves the full
            // list in templates intact for index lookups on a later Save. relatedPatient is sent
            // as it came back from the template response.
            TmProblem request = new Gson().fromJson(new Gson().toJson(templates), TmProblem.class);
            request.setGoals(chosen);
            try {
                TaskManagerWebService.getInstance(this).addTasksFromTemplate(true, json -> {
                    if (json != null && json.optInt("success") == 1) {
                        Toast.makeText(this, R.string.data_saved_sucessfully_, Toast.LENGTH_SHORT).show();
                        Utility.sendLocalBraodcast(this, new Intent(Utility.ACTION_PLAN_OF_CARE)
                                .putExtra("BROADCAST_PLAN_OF_CARE_STATUS_KEY", true));
                        finish();
                    }
                }, new JSONObject(new Gson().toJson(request)), this);
            } catch (JSONException e) {
                // A JSONException can only come from parsing Gson's own output, so it is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
