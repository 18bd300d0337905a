package com.prineVio.ichframework.planofcare.view.add_task;

import java.util.List;

/**
 * The people search's answer: the people found under "message".
 */
public class AutoSerachAssigneeResponse {

    /**
     * No setter here; the parsed answer fills it, otherwise it stays null.
     */
    private List<AddTaskAssigneeModel> message;

    public List<AddTaskAssigneeModel> getMessage() {
        return message;
    }
}
