package com.prineVio.ichframework.calendar.model;

/**
 * Gson model of one event of the upcoming events list: title, start (server format), type and
 * allDay ("true" or "false").
 */
public class GetupcomingEventModel {

    private String title;
    /**
     * Kept as the server's text; parse it with the server's format before comparing or sorting
     * dates.
     */
    private String start;
    private String type;
    private String allDay;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getType() {
        return type;
    }

    public String getAllDay() {
        return allDay;
    }
}
