package com.prineVio.ichframework.planofcare.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The state the task details pages share within their screen; they keep none yet.
 */
public class PocGoalTaskDetailsContainerViewModel extends ViewModel {
}
