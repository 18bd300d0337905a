package com.prineVio.ichframework.graph.ui.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson model for one graph of a patient (e.g. "Blood Pressure"): the vital or question it
 * plots, its unit and its data sets by name (e.g. "Systolic", "Diastolic"), readings oldest first.
 */
public class GraphCollections implements Serializable {

    private String title;
    private String vital;
    private String unit;
    /**
     * Starts empty, so a graph whose JSON has no data sets gives an empty map. A LinkedHashMap
     * keeps the data sets in the order they were put in.
     */
    private LinkedHashMap<String, List<GraphValue>> collections = new LinkedHashMap<>();
    /** The data sets to draw, as a JSON array of their names; all of them when not set. */
    private String graphApiHandles;

    public String getTitle() {
        return title;
    }

    public String getVital() {
        return vital;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it change this graph.
     */
    public Map<String, List<GraphValue>> getCollections() {
        return collections;
    }

    public String getGraphApiHandles() {
        return graphApiHandles;
    }

    public void setGraphApiHandles(String graphApiHandles) {
        this.graphApiHandles = graphApiHandles;
    }
}
