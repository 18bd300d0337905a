// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.components;

/**
 * A Y (value) axis; its settings are those of AxisBase.
 */
public class YAxis extends AxisBase {
}
