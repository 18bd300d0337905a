package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * Gson model for the user's phone numbers inside the notification settings; the files read none
 * of its fields.
 */
public class PhoneNumbersModel implements Serializable {
}
