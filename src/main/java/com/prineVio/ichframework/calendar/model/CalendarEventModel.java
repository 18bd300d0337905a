package com.prineVio.ichframework.calendar.model;

import java.io.Serializable;

/**
 * Gson model of one calendar event: title, start (server format), location, notes, type (the
 * key of its icon and filter) and allDay ("true" or "false").
 */
public class CalendarEventModel implements Serializable {

    private String title;
    /**
     * Server format; callers read it through DateUtils.getCalendarFromServerFormatLocalTimeZone.
     */
    private String start;
    private String location;
    private String notes;
    /**
     * Compared with the filter types ignoring case.
     */
    private String type;
    /**
     * A string, not a boolean: compare it with "true".
     */
    private String allDay;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public String getType() {
        return type;
    }

    public String getAllDay() {
        return allDay;
    }
}
