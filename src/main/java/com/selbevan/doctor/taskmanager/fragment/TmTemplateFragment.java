/*
 * Adds tasks to a patient from server templates. Creating the view binds the patient search and
 * requests the templates; when they arrive, each goal gets a checkbox, and the boxes and goals
 * lists grow together. Typing in the patient field queries the server for patients, and picking a
 * suggestion sets patientId, which any later edit clears. Save keeps only the ticked goals in the
 * loaded template object, sets the patient, and posts it through TmHelper. On success it
 * broadcasts a care-plan update and closes the activity; on error it only toasts.
 */
package com.selbevan.doctor.taskmanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.planofcare.model.TaskManagerGoal;
import com.prineVio.ichframework.planofcare.model.TmProblem;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeAdapter;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskwebservice;
import com.prineVio.ichframework.planofcare.view.add_task.AutoSerachAssigneeResponse;
import com.selbevan.doctor.taskmanager.TmHelper;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

/**
 * Adds tasks from templates: the patient (searched on the server), the templates (goals with
 * their tasks) one box each; Save adds the ticked ones as the patient's tasks through TmHelper.
 */
public class TmTemplateFragment extends Fragment {

    private static final String SCREEN_TYPE = "screenType";
    /**
     * Null until the templates arrive; until then, Save falls through to the default handling.
     */
    private TmProblem templates;
    /**
     * The box at index i belongs to goals.get(i). Both lists are appended together in the template
     * callback, and Save depends on that matching order.
     */
    private final ArrayList<CheckBox> boxes = new ArrayList<>();
    private final ArrayList<TaskManagerGoal> goals = new ArrayList<>();
    /**
     * Set only when a suggestion is picked. Typing a name without picking one leaves it null, and
     * null is then sent.
     */
    private String patientId;

    /**
     * @param screenType 1 from the task manager
     */
    public static TmTemplateFragment newInstance(int screenType) {
        TmTemplateFragment fragment = new TmTemplateFragment();
        Bundle args = new Bundle();
        args.putInt(SCREEN_TYPE, screenType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_template_fragment, container, false);
        // Needed so that onCreateOptionsMenu adds the save menu for this fragment.
        setHasOptionsMenu(true);
        bindPatientSearch(view.findViewById(R.id.actTemplatePatient));
        LinearLayout list = view.findViewById(R.id.llTemplates);
        TmHelper.getInstance(getContext()).getTemplate(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                // The reply can come after the fragment has left its activity, and a null context
                // could not build checkboxes.
                if (getContext() == null) {
                    return;
                }
                // The callback passes a plain Object; for this request it is taken to be a
                // TmProblem.
                templates = (TmProblem) object;
                for (TaskManagerGoal goal : templates.getGoals()) {
                    CheckBox box = new CheckBox(getContext());
                    box.setText(goal.getGoalLabel());
                    list.addView(box);
                    boxes.add(box);
                    goals.add(goal);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void bindPatientSearch(AutoCompleteTextView field) {
        AddTaskAssigneeAdapter adapter = new AddTaskAssigneeAdapter(getContext(), R.layout.cop_assignee_custom_row);
        // Suggestions are filtered from the first typed character.
        field.setThreshold(1);
        field.setAdapter(adapter);
        // Picking a suggestion fills the field, so the text watcher runs and clears patientId
        // before this listener sets it again; the chosen id therefore survives.
        field.setOnItemClickListener((parent, row, position, id) -> patientId = adapter.getItem(position).getId());
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Any edit forgets the picked patient, so the id never belongs to a name that has
                // since been changed.
                patientId = null;
                // An empty field sends no request and leaves the old suggestions in the adapter.
                if (text.length() > 0) {
                    AddTaskwebservice.destroy();
                    AddTaskwebservice.getInstance(getContext()).getAssignee(false, UserPreference.getSessionToken(getContext()),
                            json -> {
                                // A failed or null reply leaves the previous suggestions in place.
                                if (json != null && json.optInt("success") == 1) {
                                    adapter.setData(new Gson().fromJson(json.toString(), AutoSerachAssigneeResponse.class).getMessage());
                                }
                            }, text, "patient");
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Other menu items, and Save pressed before the templates have loaded, go to the default
        // handling.
        if (item.getItemId() != R.id.menu_save || templates == null) {
            return super.onOptionsItemSelected(item);
        }
        ArrayList<TaskManagerGoal> chosen = new ArrayList<>();
        // For example, with three templates where only the second and third are ticked, chosen
        // holds goals.get(1) and goals.get(2). With none ticked, chosen is empty and is still
        // sent.
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                chosen.add(goals.get(i));
            }
        }
        // This overwrites the goals of the loaded object, but the boxes and goals lists keep every
        // template, so a second Save after an error recomputes the choice correctly.
        templates.setGoals(chosen);
        templates.setRelatedPatient(patientId);
        TmHelper.getInstance(getContext()).addTasksFromTemplate(false, null, templates, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                Toast.makeText(getContext(), R.string.data_saved_sucessfully_, Toast.LENGTH_SHORT).show();
                // Announces the change inside this process under the care-plan update action, so
                // receivers registered for it can reload before the activity closes.
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                        new Intent("com.selbevan.careplan.update.action").putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated"));
                requireActivity().finish();
            }

            @Override
            public void onError(String errorMessage) {
                // On error the screen stays open with the ticks and patient intact, so Save can be
                // tried again.
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }
}
