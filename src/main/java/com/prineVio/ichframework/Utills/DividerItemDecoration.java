/*
 * Reserves a strip below every child as tall as the divider's intrinsic height and paints the
 * divider into that strip. The drawable is resolved once in the constructor, and getItemOffsets
 * and onDraw both size by its intrinsic height, so the painted divider fills exactly the reserved
 * gap.
 */
package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider ({@code android:listDivider}), or the platform's where the theme
 * has none, under each row of a vertical RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Context context) {
        // The attribute is resolved against the context's theme, so the same list can get
        // different dividers under different themes.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        // Dialog themes (DialogActivity) give none; the platform's plain divider stands in.
        mDivider = divider != null ? divider : ContextCompat.getDrawable(context, android.R.drawable.divider_horizontal_bright);
        // Recycling happens only after getDrawable has read index 0, because the array must not be
        // used once it is recycled.
        a.recycle();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The divider spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, which places it in the gap that
            // getItemOffsets adds.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom inset is set, so the gap that rows get comes from this one value.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
