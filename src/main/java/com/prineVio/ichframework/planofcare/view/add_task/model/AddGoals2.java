/*
 * A write-only holder of three values: each setter stores one field, and with no getters the
 * object offers no way to read them back.
 */
package com.prineVio.ichframework.planofcare.view.add_task.model;

import com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;

import java.util.ArrayList;

/**
 * The body of a goal change: its label, link and attachments.
 */
public class AddGoals2 {

    private String goalLabel;
    private String links;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * here too.
     */
    private ArrayList<UploadedFileModel> attachments;

    public void setGoalLabel(String goalLabel) {
        this.goalLabel = goalLabel;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public void setAttachments(ArrayList<UploadedFileModel> attachments) {
        this.attachments = attachments;
    }
}
