package com.prineVio.ichframework.Utills;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Labels the slices of the CCM activity pie chart, whose values are percentages, with one
 * decimal, for example "12.5 %".
 */
public class CustomPercentFormatter implements IValueFormatter {

    /**
     * There is always one decimal and at least one integer digit: 12.46 gives "12.5" and 0.04
     * gives "0.0".
     */
    private final DecimalFormat format = new DecimalFormat("##0.0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value) + " %";
    }
}
