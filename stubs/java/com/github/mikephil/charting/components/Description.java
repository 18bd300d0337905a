// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: the
// library is not served, so this keeps the data and settings the project gives it and draws no chart.
package com.github.mikephil.charting.components;

/**
 * Description text of a chart.
 */
public class Description {

    /**
     * Null by default, unlike the library's default label.
     */
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
