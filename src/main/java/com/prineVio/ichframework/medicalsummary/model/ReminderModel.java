package com.prineVio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * Gson model for one reminder inside the notification settings; the files read none of its
 * fields.
 */
public class ReminderModel implements Serializable {
}
