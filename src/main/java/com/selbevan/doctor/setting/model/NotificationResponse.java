/*
 * Wraps two separate NotificationData values, one under message and one under notifications;
 * neither is derived from the other, and each stays null until its setter is called.
 */
package com.selbevan.doctor.setting.model;

import java.io.Serializable;

public class NotificationResponse implements Serializable {
	private NotificationData message;
	private NotificationData notifications;

	public NotificationData getMessage() {
		return message;
	}

	public void setMessage(NotificationData message) {
		this.message = message;
	}

	public NotificationData getNotifications() {
		return notifications;
	}

	public void setNotifications(NotificationData notifications) {
		this.notifications = notifications;
	}
}
