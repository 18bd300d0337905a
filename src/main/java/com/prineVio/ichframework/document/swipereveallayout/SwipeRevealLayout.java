/*
 * A ViewDragHelper drags only the front child sideways, between its laid-out place and one
 * back-child width to the left. On release or close(), slide() records the chosen end in opened
 * and either animates there through computeScroll or jumps at once; onLayout restores an open
 * offset after each layout pass.
 */
package com.prineVio.ichframework.document.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose front view (the last child) slides left to reveal the view behind it (the first
 * child, placed at the right edge), e.g. the actions of a task row.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    /**
     * The end last chosen by slide(), not the live position while a drag is under way.
     */
    private boolean opened;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == front();
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range lets the helper take over horizontal drags that start on
                // clickable children.
                return back().getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps left in [-backWidth, 0]: with a back width of 200, left -250 becomes -200
                // and 30 becomes 0.
                return Math.max(-back().getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                // Any leftward fling opens and any rightward one closes; at rest the half-way mark
                // decides, e.g. a width of 200 opens at left -120 and closes at -80.
                slide(xvel < 0 || (xvel == 0 && child.getLeft() < -back().getWidth() / 2), true);
            }
        });
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    private View back() {
        return getChildAt(0);
    }

    public boolean isOpened() {
        return opened;
    }

    /** Slides the front view back over the actions. */
    public void close(boolean animation) {
        slide(false, animation);
    }

    private void slide(boolean open, boolean animation) {
        opened = open;
        int left = open ? -back().getWidth() : 0;
        // Without animation, or when smoothSlideViewTo reports nothing to move, the front view is
        // offset straight to the target.
        if (animation && dragHelper.smoothSlideViewTo(front(), left, front().getTop())) {
            postInvalidateOnAnimation();
        } else {
            front().offsetLeftAndRight(left - front().getLeft());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (opened) {
            // The superclass lays the front child out at its closed place, so an open row is
            // shifted again.
            front().offsetLeftAndRight(-back().getWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
