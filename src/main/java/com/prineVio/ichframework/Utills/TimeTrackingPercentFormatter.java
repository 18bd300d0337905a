package com.prineVio.ichframework.Utills;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Labels the slices of the time-tracking pie charts, whose values are percentages, as whole
 * percents, for example "13%". An empty slice (such as no billable minutes yet) gets no label.
 */
public class TimeTrackingPercentFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Zero and negative values both get no label.
        if (value <= 0f)
            return "";
        // Rounds half up, so 12.5 gives "13%". 0.3 gives "0%", since only values at or below zero
        // are left blank.
        return Math.round(value) + "%";
    }
}
