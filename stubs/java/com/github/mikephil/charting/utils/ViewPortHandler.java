// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.utils;

/**
 * The drawing area of a chart, handed to value formatters. Nothing is drawn here, so it holds
 * nothing.
 */
public class ViewPortHandler {
}
