/*
 * Declares a view model with no state or behaviour of its own.
 */
package com.prineVio.ichframework.inbox.views.activites.ui.main;

import androidx.lifecycle.ViewModel;

public class ReadStatusViewModel extends ViewModel {
}
