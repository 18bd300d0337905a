// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.data;

/**
 * One bar: its position on the x axis and its value.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
