// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Gives the label shown next to one entry's value.
 */
public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
