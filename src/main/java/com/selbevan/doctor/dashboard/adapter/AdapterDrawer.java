/*
 * Holder, never instantiated, for a RecyclerView divider decoration. The decoration reads
 * android:listDivider from the context's theme once. getItemOffsets then reserves the divider's
 * intrinsic height below, or width to the right of, every row, and onDraw paints the divider into
 * that gap for each visible child.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers of the doctor app's lists: the divider drawn between rows.
 */
public class AdapterDrawer {

    /**
     * Private so the class only serves as a namespace for the nested decoration.
     */
    private AdapterDrawer() {
    }

    /**
     * Draws the theme's list divider below each row of a vertical list (after each row of a
     * horizontal one) and leaves room for it.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private final Drawable divider;
        private final int orientation;

        public DividerItemDecoration(Context context, int orientation) {
            // The TypedArray is recycled straight after the drawable is read from it, as the
            // framework requires.
            TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = attributes.getDrawable(0);
            attributes.recycle();
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // A theme without a list divider gives a null drawable; then nothing is drawn and
            // getItemOffsets reserves no space.
            if (divider == null) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Any orientation other than VERTICAL is drawn as horizontal.
                if (orientation == LinearLayoutManager.VERTICAL) {
                    int top = child.getBottom();
                    // The divider fills the space reserved under the row: a child ending at y =
                    // 120 with a 2px divider gets bounds 120 to 122, across the parent's width
                    // less its padding.
                    divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                            top + divider.getIntrinsicHeight());
                } else {
                    int left = child.getRight();
                    divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                            parent.getHeight() - parent.getPaddingBottom());
                }
                divider.draw(canvas);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row, the last included, gets the offset, so space is also left after the final
            // row.
            if (divider == null) {
                outRect.setEmpty();
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }
}
