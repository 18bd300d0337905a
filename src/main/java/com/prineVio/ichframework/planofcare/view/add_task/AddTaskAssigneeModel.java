package com.prineVio.ichframework.planofcare.view.add_task;

import java.io.Serializable;

/**
 * A person found by the people search: id and full name (shown in the suggestion list).
 */
public class AddTaskAssigneeModel implements Serializable {

    private String id;
    private String fullName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String toString() {
        // ArrayAdapter rows show toString, so this is the row text; null when no name is set.
        return fullName;
    }
}
