package com.prineVio.ichframework.healthtracker.view;

/**
 * The tablet host of the health tracker, told to show the graphs in place of the sections.
 */
public interface HtSectionsTabCallback {
    /**
     * Takes nothing, so the host decides itself which graphs to show.
     */
    void replaceGraph();
}
