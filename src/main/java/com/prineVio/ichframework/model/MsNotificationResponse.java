package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * Gson model for the whole notification settings answer; passed along in a Bundle. The files
 * read none of its fields.
 */
public class MsNotificationResponse implements Serializable {
}
