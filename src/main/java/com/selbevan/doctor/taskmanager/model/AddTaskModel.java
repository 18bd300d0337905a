/*
 * Carries the body of a task as values set one by one through setters, with no getters and no
 * checks on input. People are AssignedTo objects, while links and the label are single strings.
 * Attachments keep the list reference the caller passes, so the caller's later edits to that list
 * show here.
 */
package com.selbevan.doctor.taskmanager.model;

import com.prineVio.ichframework.planofcare.view.add_task.model.AssignedTo;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;

import java.util.ArrayList;

/**
 * The body of a task added to a goal or changed: people as id and name, the link as text.
 */
public class AddTaskModel {

    private String order;
    private String taskType;
    private String status;
    private String priority;
    private String startDate;
    private String dueDate;
    /**
     * The assigned person, the patient and the creator share the AssignedTo type; each stays null
     * until its setter runs.
     */
    private AssignedTo assignedTo;
    private AssignedTo relatedPatient;
    private AssignedTo createdBy;
    private ArrayList<UploadedFileModel> attachments;
    /**
     * One string, where AddCustomTaskModel keeps a list of AddTitle.
     */
    private String links;
    /**
     * Set only through setTaskLabel; nothing here derives it from the other fields.
     */
    private String taskLabel;
    /**
     * False until setDashboardTile is called.
     */
    private boolean dashboardTile;

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setAssignedTo(AssignedTo assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setRelatedPatient(AssignedTo relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    public void setCreatedBy(AssignedTo createdBy) {
        this.createdBy = createdBy;
    }

    public void setAttachments(ArrayList<UploadedFileModel> attachments) {
        this.attachments = attachments;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }

    public void setDashboardTile(boolean dashboardTile) {
        this.dashboardTile = dashboardTile;
    }
}
