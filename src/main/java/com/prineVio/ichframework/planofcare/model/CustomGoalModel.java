/*
 * Holds one task manager row as flat fields: the ids and labels of a problem and its goal, beside
 * the task's own ids, order, type, status, priority, dates, people, comments, attachments and
 * links. Nothing here computes or checks a value. Setters store what they are given and getters
 * return the stored reference, so lists and AssignedTo objects are shared with whoever set them.
 * It implements Serializable, and so does every field type (String, int, boolean, ArrayList,
 * AssignedTo, Comments and Attachment), so a row serializes whole.
 */
package com.prineVio.ichframework.planofcare.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the task manager: a task together with the fields of its goal and problem.
 */
public class CustomGoalModel implements Serializable {

    /**
     * Strings default to null until set, like every object field here.
     */
    private String problemId;
    private String goalTemplateId;
    /**
     * An int, so it reads 0 until set, which cannot be told apart from a real 0.
     */
    private int order;
    private String goalId;
    private String goalLabel;
    /**
     * Dates are kept as the strings given, here and for the task dates below; nothing in this
     * class parses them.
     */
    private String startDate;
    private String dueDate;
    /**
     * Goal-level attachments, kept apart from taskAttachments below. Either list may be null.
     */
    private ArrayList<Attachment> attachments;
    /**
     * Links are kept as one string, not as a list.
     */
    private String goalLinks;
    private String ownerId;
    private String taskId;
    /**
     * The task's order, separate from the goal's order; 0 until set.
     */
    private int taskOrder;
    private String taskType;
    private String status;
    private String priority;
    /**
     * A number stored separately from the priority text; nothing here keeps the two in step.
     */
    private int priorityOrder;
    private String taskStartDate;
    private String taskDueDate;
    private String completeDate;
    private String taskLabel;
    /**
     * People are held as AssignedTo objects, whose id comes from "_id" or "id"; each is null when
     * not set.
     */
    private AssignedTo createdBy;
    private AssignedTo assignedTo;
    /**
     * Starts false and changes only through setChildVisible.
     */
    private boolean childVisible;
    private AssignedTo relatedPatient;
    private ArrayList<Comments> comments;
    /**
     * Task-level attachments and links, the counterparts of attachments and goalLinks above.
     */
    private ArrayList<Attachment> taskAttachments;
    private String taskLinks;
    private String source;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getGoalTemplateId() {
        return goalTemplateId;
    }

    public void setGoalTemplateId(String goalTemplateId) {
        this.goalTemplateId = goalTemplateId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public String getGoalLabel() {
        return goalLabel;
    }

    public void setGoalLabel(String goalLabel) {
        this.goalLabel = goalLabel;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getGoalLinks() {
        return goalLinks;
    }

    public void setGoalLinks(String goalLinks) {
        this.goalLinks = goalLinks;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskOrder(int taskOrder) {
        this.taskOrder = taskOrder;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public int getPriorityOrder() {
        return priorityOrder;
    }

    public void setPriorityOrder(int priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    public String getTaskStartDate() {
        return taskStartDate;
    }

    public void setTaskStartDate(String taskStartDate) {
        this.taskStartDate = taskStartDate;
    }

    public String getTaskDueDate() {
        return taskDueDate;
    }

    public void setTaskDueDate(String taskDueDate) {
        this.taskDueDate = taskDueDate;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }

    public AssignedTo getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(AssignedTo createdBy) {
        this.createdBy = createdBy;
    }

    public AssignedTo getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(AssignedTo assignedTo) {
        this.assignedTo = assignedTo;
    }

    public boolean isChildVisible() {
        return childVisible;
    }

    public void setChildVisible(boolean childVisible) {
        this.childVisible = childVisible;
    }

    public AssignedTo getRelatedPatient() {
        return relatedPatient;
    }

    /**
     * Stores the reference, so later changes to the passed AssignedTo show through this row.
     */
    public void setRelatedPatient(AssignedTo relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    public void setComments(ArrayList<Comments> comments) {
        this.comments = comments;
    }

    public ArrayList<Attachment> getTaskAttachments() {
        return taskAttachments;
    }

    /**
     * The list is not copied; adding to the passed list changes this row too.
     */
    public void setTaskAttachments(ArrayList<Attachment> taskAttachments) {
        this.taskAttachments = taskAttachments;
    }

    public String getTaskLinks() {
        return taskLinks;
    }

    public void setTaskLinks(String taskLinks) {
        this.taskLinks = taskLinks;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
