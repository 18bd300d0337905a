package com.prineVio.ichframework.model;

import java.util.ArrayList;

/**
 * Gson model for a graph: its category ("vital", "nutrition", "healthtracker", ...), y-axis
 * title, whether it is a collection (severity) chart, and its data sets.
 */
public class GraphDetailModal {

    private String graphCategory;
    private String yaxisTitle;
    /**
     * Gson leaves a missing flag false, so such a graph counts as not a collection chart.
     */
    private boolean collectionChart;
    /**
     * Null when the answer has no data sets. The getter hands out this list itself.
     */
    private ArrayList<GraphModel> graphLists;

    public String getGraphCategory() {
        return graphCategory;
    }

    public String getYaxisTitle() {
        return yaxisTitle;
    }

    public boolean isCollectionChart() {
        return collectionChart;
    }

    public ArrayList<GraphModel> getGraphLists() {
        return graphLists;
    }
}
