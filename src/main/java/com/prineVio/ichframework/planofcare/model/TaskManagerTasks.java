/*
 * Exposes one task's fields through getters only. With no setters or constructor, the fields hold
 * only values written in from outside the class's methods, for example by a reflection-based
 * reader such as Gson. Otherwise they stay null, or 0 for order. Unlike CustomGoalModel, this
 * class is not Serializable.
 */
package com.prineVio.ichframework.planofcare.model;

import java.util.ArrayList;

/**
 * A task of a goal as the task manager's list sends it.
 */
public class TaskManagerTasks {

    private String _id;
    /**
     * 0 when no order was given.
     */
    private int order;
    private String taskLabel;
    private String taskType;
    private String status;
    private String priority;
    private String startDate;
    private String dueDate;
    private String completeDate;
    private String source;
    /**
     * Links arrive as one string here.
     */
    private String links;
    /**
     * AssignedTo takes its id from either "_id" or "id".
     */
    private AssignedTo createdBy;
    private AssignedTo assignedTo;
    private AssignedTo relatedPatient;
    /**
     * Null, not empty, when absent, as are the attachments; check before looping.
     */
    private ArrayList<Comments> comments;
    private ArrayList<Attachment> attachments;

    public String get_id() {
        return _id;
    }

    public int getOrder() {
        return order;
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getStatus() {
        return status;
    }

    public String getPriority() {
        return priority;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public String getSource() {
        return source;
    }

    public String getLinks() {
        return links;
    }

    public AssignedTo getCreatedBy() {
        return createdBy;
    }

    public AssignedTo getAssignedTo() {
        return assignedTo;
    }

    public AssignedTo getRelatedPatient() {
        return relatedPatient;
    }

    public ArrayList<Comments> getComments() {
        return comments;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }
}
