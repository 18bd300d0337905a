// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Settings shared by the X and Y axes: range, labels, lines and the label formatter.
 */
public abstract class AxisBase {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float granularity;
    private IAxisValueFormatter valueFormatter;
    private float axisMinimum;
    private float axisMaximum;
    private int labelCount;
    /** Whether exactly labelCount labels are drawn, evenly spread over the range. */
    private boolean forceLabels;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        // The library also enables granularity.
        this.granularity = granularity;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    /** Older name of setAxisMaximum. */
    public void setAxisMaxValue(float axisMaximum) {
        setAxisMaximum(axisMaximum);
    }

    public void setLabelCount(int labelCount, boolean force) {
        // Kept as given; the library clamps the count to 2..25.
        this.labelCount = labelCount;
        this.forceLabels = force;
    }
}
