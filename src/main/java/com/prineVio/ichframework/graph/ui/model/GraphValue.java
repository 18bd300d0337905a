package com.prineVio.ichframework.graph.ui.model;

import java.io.Serializable;

/**
 * Gson model for one reading of a graph's data set: when it was taken (server form), its value
 * and how many guidance messages it gave.
 */
public class GraphValue implements Serializable {

    private String date;
    /**
     * A primitive, so a reading whose JSON has no value reads as 0, not null.
     */
    private double value;
    private int guidanceCount;

    public String getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }

    public int getGuidanceCount() {
        return guidanceCount;
    }
}
