package com.prineVio.ichframework.planofcare.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.Diagnosis;
import com.prineVio.ichframework.planofcare.model.PocFilterModel;
import com.prineVio.ichframework.planofcare.model.Priority;
import com.prineVio.ichframework.planofcare.model.Task;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plan of care screen's state: the filter (at first open tasks only) and the tree of
 * diagnoses, goals and tasks built from the server's answer.
 */
public class TemplateViewModel extends ViewModel {

    /**
     * Starts at open tasks only, the same choice getFilterObj ticks on first use; keep the two in
     * step.
     */
    private String filter = "?status[]=open";
    private PocFilterModel filterObj;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * The filter's choices: at first no priority and the open status; after a clear (an empty
     * model) nothing ticked.
     */
    public PocFilterModel getFilterObj(Context context) {
        // Only the very first call ticks Open; a model set later, even an empty one, starts with
        // nothing ticked.
        boolean first = filterObj == null;
        if (first) {
            filterObj = new PocFilterModel();
            HashMap<String, JSONArray> map = new HashMap<>();
            map.put("status", new JSONArray(Collections.singletonList("open")));
            filterObj.setFilterMap(map);
        }
        // Both lists are rebuilt only when priority is missing, so ticks the user made survive
        // later calls.
        if (filterObj.getPriority() == null) {
            // Index -1 ticks none of the choices.
            filterObj.setPriority(choices(context, new int[]{R.string.ms_low, R.string.poc_medium, R.string.ms_high}, -1));
            filterObj.setStatus(choices(context, new int[]{R.string.open, R.string.completed}, first ? 0 : -1));
        }
        return filterObj;
    }

    public void setFilterObj(PocFilterModel filterObj) {
        this.filterObj = filterObj;
    }

    private static ArrayList<Priority> choices(Context context, int[] texts, int selected) {
        ArrayList<Priority> choices = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            Priority choice = new Priority();
            choice.setText(context.getString(texts[i]));
            // With selected 0, only the first text is ticked; -1 matches no index.
            choice.setSelected(i == selected);
            choices.add(choice);
        }
        return choices;
    }

    /**
     * The diagnoses of the answer ({"problems": [{title, patientAdded, goals: [{goalLabel,
     * tasks}]}]}), each with its goals and their tasks. A diagnosis without a title is called
     * otherLabel; one the patient added is called defaultTitle.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Diagnosis> getPlanOfCareData(Map<String, Object> message, String otherLabel, String defaultTitle) {
        Gson gson = new Gson();
        ArrayList<Diagnosis> diagnoses = new ArrayList<>();
        // A missing problems, goals or tasks list throws NullPointerException; the answer must
        // carry all three, empty if none.
        for (Map<String, Object> problem : (List<Map<String, Object>>) message.get("problems")) {
            boolean patientAdded = Boolean.TRUE.equals(problem.get("patientAdded"));
            String title = (String) problem.get("title");
            // Patient-added wins over any title; an empty or missing title falls back to
            // otherLabel.
            Diagnosis diagnosis = new Diagnosis(patientAdded ? defaultTitle
                    : title == null || title.isEmpty() ? otherLabel : title, patientAdded);
            for (Map<String, Object> goalMap : (List<Map<String, Object>>) problem.get("goals")) {
                // Goals reuse Diagnosis as a tree node and take the problem's patient-added flag.
                Diagnosis goal = new Diagnosis((String) goalMap.get("goalLabel"), patientAdded);
                diagnosis.addChild(goal);
                for (Object taskMap : (List<Object>) goalMap.get("tasks")) {
                    // Each task map is turned back into a JSON tree so Gson can bind it to Task.
                    JsonElement tree = gson.toJsonTree(taskMap);
                    Task task = gson.fromJson(tree, Task.class);
                    // relatedPatient is bound again as the plan of care AssignedTo, replacing what
                    // fromJson set; a missing one gives null.
                    task.setRelatedPatient(gson.fromJson(tree.getAsJsonObject().get("relatedPatient"), AssignedTo.class));
                    goal.addChild(task);
                }
            }
            diagnoses.add(diagnosis);
        }
        return diagnoses;
    }
}
