package com.prineVio.ichframework.navigation;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.navigation.header.HeaderViewAction;

/**
 * Root of the framework's screen fragments: each screen answers the taps on the shared header
 * (menu, title, info) that the header hands to it as its {@link HeaderViewAction}.
 */
public abstract class CoreBaseFragment extends Fragment implements HeaderViewAction {

    /** Log tag of the screen, its class name. */
    protected final String TAG = getClass().getSimpleName();
}
