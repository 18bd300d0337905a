package com.prineVio.ichframework.community.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over a ViewPager, one a page, each with its icon above its label; the tab of the
 * current page is marked with the indicator colour. Set the icons and labels before the pager.
 */
public class SlidingTabLayout extends LinearLayout {

    private List<Integer> drawableIds = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private int textColor;
    private int indicatorColor;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDrawAblesIds(List<Integer> drawableIds) {
        this.drawableIds = drawableIds;
    }

    public void setLables(List<String> labels) {
        this.labels = labels;
    }

    /** The colour (a colour value, not a resource id) of the labels. */
    public void setTextColorId(int color) {
        this.textColor = color;
    }

    /**
     * Only the first colour is used; calling with none throws.
     */
    public void setSelectedIndicatorColors(int... colors) {
        this.indicatorColor = colors[0];
        // Recolours the tabs already built, so the colour may be set before or after the pager.
        markSelected();
    }

    /** Told of the pager's page changes after the tabs follow them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Builds one tab a page of the pager's adapter; a tap on a tab shows its page.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        // The pager needs its adapter before this call; tabs are built once, so pages added later
        // get no tab.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // The label colour must be set before this call; tabs keep the colour they were built
            // with.
            tab.setTextColor(textColor);
            if (i < labels.size()) {
                tab.setText(labels.get(i));
            }
            if (i < drawableIds.size()) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, drawableIds.get(i), 0, 0);
            }
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Each call adds another listener to the pager, so a second call on the same pager
        // forwards every page change twice.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        markSelected();
    }

    private void markSelected() {
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // 0 is transparent, so only the current page's tab keeps a background.
            getChildAt(i).setBackgroundColor(i == viewPager.getCurrentItem() ? indicatorColor : 0);
        }
    }
}
