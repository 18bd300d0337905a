package com.prineVio.ichframework.inbox;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * View model helpers of the inbox screens.
 */
public final class ViewModelUtils {

    private ViewModelUtils() {
    }

    /**
     * The owner's view model of the class, made on first use with the owner's default factory
     * (which also builds AndroidViewModels).
     */
    public static ViewModel registerViewModel(ViewModelStoreOwner owner, Class<? extends ViewModel> modelClass) {
        return new ViewModelProvider(owner).get(modelClass);
    }
}
