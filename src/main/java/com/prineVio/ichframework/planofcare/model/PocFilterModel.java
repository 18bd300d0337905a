/*
 * Holds the filter popup's choices and turns them into a count and a query string. getNoOfFilter
 * counts the selected entries of both choice lists, plus each of the three people whose id is set.
 * getFilter reads only filterMap, never the choice lists, so the map must be set for the query to
 * carry the choices. Both methods treat a null list, person or map as empty.
 */
package com.prineVio.ichframework.planofcare.model;

import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The choices of the task filter: priorities and statuses (each selected or not), and the
 * creator, assignee and patient picked; the filter popup also keeps the values it sends.
 */
public class PocFilterModel {

    private ArrayList<Priority> priority;
    /**
     * Statuses reuse the Priority type for their choices.
     */
    private ArrayList<Priority> status;
    private AddTaskAssigneeModel createdBy;
    private AddTaskAssigneeModel assignedTo;
    private AddTaskAssigneeModel relatedPatient;
    private HashMap<String, JSONArray> filterMap;

    public ArrayList<Priority> getPriority() {
        return priority;
    }

    public void setPriority(ArrayList<Priority> priority) {
        this.priority = priority;
    }

    public ArrayList<Priority> getStatus() {
        return status;
    }

    public void setStatus(ArrayList<Priority> status) {
        this.status = status;
    }

    public AddTaskAssigneeModel getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(AddTaskAssigneeModel createdBy) {
        this.createdBy = createdBy;
    }

    public AddTaskAssigneeModel getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(AddTaskAssigneeModel assignedTo) {
        this.assignedTo = assignedTo;
    }

    public AddTaskAssigneeModel getRelatedPatient() {
        return relatedPatient;
    }

    public void setRelatedPatient(AddTaskAssigneeModel relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    public void setFilterMap(HashMap<String, JSONArray> filterMap) {
        this.filterMap = filterMap;
    }

    /** How many choices are made: selected priorities and statuses, and each person picked. */
    public int getNoOfFilter() {
        // For example, priorities [high selected, low not], statuses [open selected] and only
        // assignedTo with an id give 1 + 1 + 1 = 3.
        int count = countSelected(priority) + countSelected(status);
        for (AddTaskAssigneeModel person : new AddTaskAssigneeModel[]{createdBy, assignedTo, relatedPatient}) {
            // A person picked but with a null id is not counted.
            if (person != null && person.getId() != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The values sent as GET parameters, e.g. "?status[]=open&priority[]=high"; "" when none.
     */
    public String getFilter() {
        StringBuilder query = new StringBuilder();
        if (filterMap != null) {
            // Keys come in HashMap order, so the order of the parameters is not fixed.
            for (Map.Entry<String, JSONArray> entry : filterMap.entrySet()) {
                for (int i = 0; i < entry.getValue().length(); i++) {
                    // The first value starts with "?" and the rest with "&". A key with two values
                    // repeats, so {status: [open, done]} gives "?status[]=open&status[]=done". An
                    // empty array adds nothing.
                    query.append(query.length() == 0 ? "?" : "&").append(entry.getKey()).append("[]=")
                            .append(entry.getValue().optString(i));
                }
            }
        }
        return query.toString();
    }

    /**
     * Counts the entries marked selected; a null list counts 0.
     */
    private static int countSelected(ArrayList<Priority> choices) {
        int count = 0;
        if (choices != null) {
            for (Priority choice : choices) {
                if (choice.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }
}
