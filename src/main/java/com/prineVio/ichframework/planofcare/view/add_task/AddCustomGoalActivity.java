package com.prineVio.ichframework.planofcare.view.add_task;

/**
 * The goal picker's contract: the callers use only its selection callback, which the goal
 * lists call with the goal chosen.
 */
public final class AddCustomGoalActivity {

    /** Told the goal chosen: its title, problem, goal and owner ids and its position. */
    public interface GoalSelectInterface {
        /**
         * position is the goal's index in the list that makes the call.
         */
        void setSelectedItem(String goalTitle, String problemId, String goalId, String userId, int position);
    }

    private AddCustomGoalActivity() {
    }
}
