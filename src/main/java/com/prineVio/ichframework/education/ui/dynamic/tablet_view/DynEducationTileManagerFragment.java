package com.prineVio.ichframework.education.ui.dynamic.tablet_view;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.education.ui.dynamic.DynEducationManagerFragment;

/**
 * The education module on tablets: the same menu levels in a full-width tile layout, shown in the
 * view with the id the main container gives.
 */
public class DynEducationTileManagerFragment extends DynEducationManagerFragment {

    private final int containerId;

    /** Made again by the framework: the levels go in its layout's body, the id the container gives. */
    public DynEducationTileManagerFragment() {
        this(R.id.container);
    }

    public DynEducationTileManagerFragment(int containerId) {
        this.containerId = containerId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dyna_education_tile_manager;
    }

    @Override
    protected int getBodyId() {
        return containerId;
    }
}
