package com.prineVio.ichframework.inbox.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The inbox list's view model; the list keeps its state in the fragment, so it holds none.
 */
public class InboxViewModel extends ViewModel {
}
