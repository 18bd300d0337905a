// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.interfaces.datasets;

/**
 * Type of the data sets a BarData holds.
 */
public interface IBarDataSet {
}
