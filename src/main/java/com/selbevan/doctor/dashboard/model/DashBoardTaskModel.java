package com.selbevan.doctor.dashboard.model;

import com.prineVio.ichframework.Utills.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * A care plan task of a patient as the dashboard shows it; dates are server strings (UTC).
 */
public class DashBoardTaskModel implements Serializable {

    private String _id;
    private String title;
    private String status;
    private String priority;
    private String startDate;
    private String dueDate;
    private String completeDate;
    private String problemId;
    private String goalId;
    private String ownerId;
    private String assignedToTitle;
    /**
     * Only ever compared with 0 in hasAttachment, so any count of 0 or less means no attachment.
     */
    private int attachmentCount;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    /** "open" or "complete". */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** "High", "Med" or "Low". */
    public String getPriority() {
        return priority;
    }

    public String getServerStartDate() {
        return startDate;
    }

    public String getServerDueDate() {
        return dueDate;
    }

    /**
     * Status and complete date are the only fields that can change after loading.
     */
    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public String getProblemId() {
        return problemId;
    }

    public String getGoalId() {
        return goalId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /** The name of the person the task is assigned to. */
    public String getAssignedToTitle() {
        return assignedToTitle;
    }

    public boolean hasAttachment() {
        return attachmentCount > 0;
    }

    /** An open task whose due date has passed. */
    public boolean isTaskOverDue() {
        Date due = DateUtils.getDateFromServerFormat(dueDate);
        // Status is matched ignoring case, so "Open" counts too. A task with any other status, or
        // whose due date doesn't parse to a date, is never overdue.
        return "open".equalsIgnoreCase(status) && due != null && due.before(new Date());
    }
}
