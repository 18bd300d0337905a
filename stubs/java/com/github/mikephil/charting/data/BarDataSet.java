// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * The bars of a bar chart.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
