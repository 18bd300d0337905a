package com.prineVio.ichframework.newcareplan.ui.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the care plan screens: each finds its views in initView.
 */
public abstract class BaseCarePlanFragment extends Fragment {

    /** Finds and sets up the screen's views. */
    public abstract void initView(View view);
}
