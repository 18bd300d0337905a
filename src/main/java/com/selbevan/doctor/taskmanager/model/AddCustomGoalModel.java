/*
 * Holds, through setters only, what a new goal is created with: its order as text, its titles and
 * links as per-language lists, its uploaded files and the task that comes with it. Nothing in the
 * class reads these values back.
 */
package com.selbevan.doctor.taskmanager.model;

import com.prineVio.ichframework.planofcare.view.add_task.model.AddTitle;
import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;

import java.util.ArrayList;

/**
 * The body of a new goal with its first task: title and link as texts by language.
 */
public class AddCustomGoalModel {

    private String order;
    private ArrayList<AddTitle> title;
    private ArrayList<UploadedFileModel> attachments;
    private ArrayList<AddTitle> links;
    /**
     * The nested body of the goal's first task; it stays null unless setTask is called.
     */
    private AddCustomTaskModel task;

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTitle(ArrayList<AddTitle> title) {
        this.title = title;
    }

    public void setAttachments(ArrayList<UploadedFileModel> attachments) {
        this.attachments = attachments;
    }

    public void setLinks(ArrayList<AddTitle> links) {
        this.links = links;
    }

    public void setTask(AddCustomTaskModel task) {
        this.task = task;
    }
}
