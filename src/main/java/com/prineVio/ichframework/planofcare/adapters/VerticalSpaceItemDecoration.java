/*
 * Gives every item, the last one included, a bottom offset of the given pixel count, with no top
 * or side space.
 */
package com.prineVio.ichframework.planofcare.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (pixels) under each item of a list.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public VerticalSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Other sides stay 0 because RecyclerView zeroes the rect before this call.
        outRect.bottom = space;
    }
}
