package com.prineVio.ichframework.inbox;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * View model helpers of the inbox screens.
 */
public final class ViewModelUtils {

    private ViewModelUtils() {
    }

    /**
     * The fragment's view model of the class, made on first use; an AndroidViewModel gets the
     * application of the fragment's activity.
     */
    public static ViewModel registerViewModel(Fragment owner, Class<? extends ViewModel> modelClass) {
        // requireActivity throws if the fragment is not attached, so call this only while it is.
        ViewModelProvider.Factory factory = new ViewModelProvider.AndroidViewModelFactory(owner.requireActivity().getApplication());
        // Scoped to the fragment, so later calls get the same instance while the fragment lives.
        return new ViewModelProvider(owner, factory).get(modelClass);
    }
}
