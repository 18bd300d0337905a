/*
 * Holds one user's notification settings: the chosen phone, an email address, the list of
 * per-event Notifications entries, reminders and phone numbers. It is a Serializable holder with
 * no logic, and every getter returns the stored object itself, so changing a returned list changes
 * this instance.
 */
package com.selbevan.doctor.setting.model;

import com.prineVio.ichframework.medicalsummary.model.ReminderModel;
import com.prineVio.ichframework.model.PhoneNumbersModel;

import java.io.Serializable;
import java.util.ArrayList;

public class  NotificationData implements Serializable {
	private String selectedPhone;
	private String emailAddress;
	/**
	 * Each element is a Notifications, which is itself Serializable, so this list can be written
	 * out along with the holder.
	 */
	private ArrayList<Notifications> notifications;
	private ArrayList<ReminderModel> reminders;
	private PhoneNumbersModel phoneNumbers;

	public String getSelectedPhone() {
		return selectedPhone;
	}

	public void setSelectedPhone(String selectedPhone) {
		this.selectedPhone = selectedPhone;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public ArrayList<Notifications> getNotifications() {
		return notifications;
	}

	public void setNotifications(ArrayList<Notifications> notifications) {
		this.notifications = notifications;
	}

	public PhoneNumbersModel getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(PhoneNumbersModel phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public ArrayList<ReminderModel> getReminders() {
		return reminders;
	}

	public void setReminders(ArrayList<ReminderModel> reminders) {
		this.reminders = reminders;
	}
}
