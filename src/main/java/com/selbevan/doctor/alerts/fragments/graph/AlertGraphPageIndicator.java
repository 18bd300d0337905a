/*
 * Draws a centred row of dots for a ViewPager. setViewPager moves the page listener to the new
 * pager and redraws, each page selection calls invalidate, and onDraw reads the adapter's count
 * and current item afresh on every draw. Nothing is drawn while there is no pager or adapter.
 */
package com.selbevan.doctor.alerts.fragments.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.selbevan.hcp.connect.R;

/**
 * A row of dots under a graph pager, one a page, the current page's dot in the app colour.
 */
public class AlertGraphPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public AlertGraphPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A 4dp radius and 12dp between dot centres; at density 2 that is 8px and 24px.
        radius = 4 * density;
        gap = 12 * density;
    }

    /**
     * Follows the pager's pages and its current page; a later call moves to the new pager or
     * adapter.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // The pager must be non-null, since it is used here without a check.
        viewPager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        int current = viewPager.getCurrentItem();
        // Centre of the first dot, so the row sits in the middle: width 300, 3 dots, gap 24 gives
        // x = (300 - 48) / 2 = 126 and dots at 126, 150 and 174.
        float x = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.app_color : R.color.gray));
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
