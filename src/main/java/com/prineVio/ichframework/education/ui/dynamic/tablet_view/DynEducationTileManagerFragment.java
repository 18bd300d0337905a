package com.prineVio.ichframework.education.ui.dynamic.tablet_view;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.education.ui.dynamic.DynEducationManagerFragment;

/**
 * The education module on tablets: the same menu levels in a full-width tile layout, shown in the
 * view with the id the main container gives.
 */
public class DynEducationTileManagerFragment extends DynEducationManagerFragment {

    private final int containerId;

    public DynEducationTileManagerFragment(int containerId) {
        this.containerId = containerId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dyna_education_tile_manager;
    }

    @Override
    protected int getBodyId() {
        // Levels are placed by the child fragment manager, so this id must name a view inside this
        // fragment's own layout.
        return containerId;
    }
}
