package com.prineVio.ichframework.planofcare.view.add_task.model;

/**
 * A person as a task body sends it (assignee, creator, patient): id and full name.
 */
public class AssignedTo {

    /**
     * Only setters: the object is built to be sent and is never read here.
     */
    private String id;
    private String fullName;

    public void setId(String id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
