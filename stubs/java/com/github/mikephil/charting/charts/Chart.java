// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

/**
 * Base of the chart views: holds the chart data, its description, legend and the settings shared
 * by every chart kind.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private Description description;
    private final Legend legend = new Legend();
    private String noDataText;
    private boolean touchEnabled = true;
    /** Extra space around the chart: left, top, right, bottom. */
    private final float[] extraOffsets = new float[4];
    /** Entries shown as selected; null when nothing is. */
    private Entry[] highlighted;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the chart data and asks for a redraw. */
    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Redraws after the data held by the chart was changed in place. */
    public void notifyDataSetChanged() {
        // Only redraws; the library recomputes axis ranges here and needs invalidate() afterwards.
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** A chart with touch disabled leaves every touch to its parent. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Enabled touches get plain View handling; the library's drag and zoom gestures are
        // absent.
        return touchEnabled && super.onTouchEvent(event);
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setExtraRightOffset(float right) {
        extraOffsets[2] = right;
    }

    /** Marks the given entries as selected; null clears the selection. */
    public void highlightValues(Entry[] entries) {
        highlighted = entries;
        invalidate();
    }

    /** Marks one entry as selected; null clears the selection. */
    public void highlightValue(Entry entry) {
        highlightValues(entry == null ? null : new Entry[]{entry});
    }
}
