package com.selbevan.doctor.taskmanager.model;

/**
 * A goal offered by the goal picker: its title, its goal and problem ids, and its owner.
 */
public class GoalLookUp {

    /**
     * There are no setters, so these fields stay null unless they are filled from outside this
     * class.
     */
    private String title;
    private String goalId;
    private String problemId;
    private String userId;

    public String getTitle() {
        return title;
    }

    public String getGoalId() {
        return goalId;
    }

    public String getProblemId() {
        return problemId;
    }

    public String getUserId() {
        return userId;
    }
}
