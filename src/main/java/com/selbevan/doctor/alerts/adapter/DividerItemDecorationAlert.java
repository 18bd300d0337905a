package com.selbevan.doctor.alerts.adapter;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The theme's list divider between the rows of the alert details list, in the given orientation
 * (LinearLayoutManager.VERTICAL or HORIZONTAL).
 */
public class DividerItemDecorationAlert extends DividerItemDecoration {

    public DividerItemDecorationAlert(Context context, int orientation) {
        // Adds nothing to the library decoration; the divider comes from the theme.
        super(context, orientation);
    }
}
