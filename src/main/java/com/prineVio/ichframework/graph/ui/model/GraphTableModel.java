package com.prineVio.ichframework.graph.ui.model;

/**
 * One row of a vital's table: the reading's date and value as shown, how many guidance messages
 * it gave, and the day range (min and max, "yyyy-MM-dd") to fetch that guidance for.
 */
public class GraphTableModel {

    private final String title;
    private final String vital;
    private final String date;
    private final String value;
    /**
     * 0 when the reading gave no guidance.
     */
    private final int guidanceCount;
    private final String minDate;
    private final String maxDate;

    /**
     * Every field is final and set only here, so a row never changes after it is built. The date
     * and value are kept exactly as they will be shown, and minDate and maxDate are kept as given.
     */
    public GraphTableModel(String title, String vital, String date, String value, int guidanceCount,
                           String minDate, String maxDate) {
        this.title = title;
        this.vital = vital;
        this.date = date;
        this.value = value;
        this.guidanceCount = guidanceCount;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public String getTitle() {
        return title;
    }

    public String getVital() {
        return vital;
    }

    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }

    public int getGuidanceCount() {
        return guidanceCount;
    }

    public String getMinDate() {
        return minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }
}
