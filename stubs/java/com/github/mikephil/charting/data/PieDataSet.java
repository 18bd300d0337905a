// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The slices of a pie chart with their spacing and value label settings. The enum lists only
 * the position the project uses.
 */
public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition { OUTSIDE_SLICE }

    private float sliceSpace;
    private float selectionShift;
    /** Lengths of the two parts of the line leading from a slice to its value. */
    private float valueLinePart1Length;
    private float valueLinePart2Length;
    private int valueLineColor;
    private ValuePosition xValuePosition;
    private ValuePosition yValuePosition;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float sliceSpace) {
        // Stored as given; the library clamps to 0..20 dp and converts to pixels.
        this.sliceSpace = sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    public void setValueLineColor(int color) {
        valueLineColor = color;
    }

    public void setXValuePosition(ValuePosition position) {
        xValuePosition = position;
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }
}
