/*
 * Carries the fields of a new custom task as plain values that a caller sets one by one. There are
 * no getters, and no setter checks or converts what it gets. Each list setter keeps the very list
 * it is passed, so later changes the caller makes to that list show in this object. Unlike
 * AddTaskModel, people are single id strings here, and title and links are lists of AddTitle
 * rather than one text each.
 */
package com.selbevan.doctor.taskmanager.model;

import com.prineVio.ichframework.planofcare.view.add_task.model.AddTitle;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;

import java.util.ArrayList;

/**
 * The first task of a new goal: people as ids, title and link as texts by language.
 */
public class AddCustomTaskModel {

    private String order;
    private String taskType;
    private String status;
    private String priority;
    /**
     * Dates are held as strings in whatever format the caller gives; nothing here parses them.
     */
    private String startDate;
    private String dueDate;
    private String assignedTo;
    private String createdBy;
    private String relatedPatient;
    /**
     * Null until setAttachments runs; the caller's list is stored itself, not a copy.
     */
    private ArrayList<UploadedFileModel> attachments;
    private ArrayList<AddTitle> title;
    private ArrayList<AddTitle> links;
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

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setRelatedPatient(String relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    public void setAttachments(ArrayList<UploadedFileModel> attachments) {
        this.attachments = attachments;
    }

    public void setTitle(ArrayList<AddTitle> title) {
        this.title = title;
    }

    public void setLinks(ArrayList<AddTitle> links) {
        this.links = links;
    }

    public void setDashboardTile(boolean dashboardTile) {
        this.dashboardTile = dashboardTile;
    }
}
