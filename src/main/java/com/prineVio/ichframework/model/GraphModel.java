package com.prineVio.ichframework.model;

import java.util.LinkedHashMap;

/**
 * Gson model for one data set of a graph: its points keyed by date, in the order received.
 */
public class GraphModel {

    /**
     * A LinkedHashMap keeps the points in the order Gson read them, so iteration follows the
     * answer and not the date keys.
     */
    private LinkedHashMap<String, GraphPointItem> graphPointListMap;

    public LinkedHashMap<String, GraphPointItem> getGraphPointListMap() {
        return graphPointListMap;
    }

    /**
     * One point: its date, value and the texts shown for it.
     */
    public static class GraphPointItem {
        public String date;
        /**
         * Boxed, so a point with no value stays null rather than becoming 0.
         */
        public Double graphValue;
        public String graphToolTip;
        public String tableViewTooltip;
    }
}
