package com.prineVio.ichframework.calendar.model;

/**
 * A media file attached to a calendar event; the calendar's lists keep none yet.
 */
public class MediaInfoModel {
}
