// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.data;

import java.util.Collections;

/**
 * The data of a pie chart: its one data set.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
