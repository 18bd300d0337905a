// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.components;

/**
 * The X axis and where it sits. The enum lists only the position the project uses.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    /**
     * Starts null; library default is TOP.
     */
    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
