package com.prineVio.ichframework.planofcare.model;

import java.util.ArrayList;

/**
 * The task templates: goals, each with its tasks. Sent back with the chosen goals only and the
 * patient the new tasks are for.
 */
public class TmProblem {

    /**
     * Gson maps these fields by name, so renaming one changes the JSON read and sent.
     */
    private ArrayList<TaskManagerGoal> goals;
    private String relatedPatient;

    public ArrayList<TaskManagerGoal> getGoals() {
        return goals;
    }

    public void setGoals(ArrayList<TaskManagerGoal> goals) {
        this.goals = goals;
    }

    /**
     * Only set on the copy that is sent back.
     */
    public void setRelatedPatient(String relatedPatient) {
        this.relatedPatient = relatedPatient;
    }
}
