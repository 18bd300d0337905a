package com.selbevan.doctor.dashboard.callback;

import com.selbevan.doctor.dashboard.model.DashBoardTaskModel;

/**
 * Told when the server has saved a task's new status.
 */
public interface TaskStatusUpdatedListener {

    void onTaskStatusUpdated(DashBoardTaskModel task);
}
