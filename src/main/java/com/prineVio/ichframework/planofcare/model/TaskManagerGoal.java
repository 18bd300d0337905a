/*
 * Holds one goal in the task manager: its id, order, dates, label, links, owner, template id,
 * attachments and list of tasks. Every getter returns the stored value, with no formatting,
 * defaults or checks. selectedTaskId is public, so it can be written directly as well as through
 * its setter.
 */
package com.prineVio.ichframework.planofcare.model;

import java.util.ArrayList;

public class TaskManagerGoal {

    /**
     * Dates are kept as raw strings, and links is always a single String here, unlike the dual
     * form in Task.
     */
    private String dueDate, startDate, _id, goalLabel, links;
    /**
     * Being public, this can change without going through setSelectedTaskId.
     */
    public String selectedTaskId;

    /**
     * Defaults to 0 until setOrder is called.
     */
    private int order;

    /**
     * Null until setTasks is called. getTasks returns the list itself, so edits to it change the
     * goal.
     */
    private ArrayList<TaskManagerTasks> tasks;
    private ArrayList<Attachment> attachments;
    private String ownerId, goalTemplateId;

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public String getGoalLabel() {
        return goalLabel;
    }

    public void setGoalLabel(String goalLabel) {
        this.goalLabel = goalLabel;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getSelectedTaskId() {
        return this.selectedTaskId;
    }

    public void setSelectedTaskId(String selectedTaskId) {
        this.selectedTaskId = selectedTaskId;
    }

    public ArrayList<TaskManagerTasks> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<TaskManagerTasks> tasks) {
        this.tasks = tasks;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getGoalTemplateId() {
        return goalTemplateId;
    }

    public void setGoalTemplateId(String goalTemplateId) {
        this.goalTemplateId = goalTemplateId;
    }
}
