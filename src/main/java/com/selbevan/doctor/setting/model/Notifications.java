/*
 * Describes one notification setting: text fields for title, time, days, key and type, plus a
 * true/false choice for each delivery channel (SMS, email, push, in-app) with a matching
 * has-prefixed flag beside it. It only stores values, and nothing here ties a channel choice to
 * its has-flag, so each is set and read on its own.
 */
package com.selbevan.doctor.setting.model;

import java.io.Serializable;

public class Notifications implements Serializable {

	private String title;
	private String time;
	private String days;
	private String key;
	/**
	 * Unlike the other has-prefixed members, this one is a String, so it holds text and is read
	 * through getHasTime rather than an is-getter.
	 */
	private String hasTime;
	private String type;

	/**
	 * Channel choices; like any Java boolean field, each is false until its setter runs.
	 */
	private boolean sms;
	private boolean email;
	private boolean push;
	private boolean inApp;

	/**
	 * These has-prefixed flags are kept apart from the channel choices above; hasDays and
	 * hasSchedule have no channel partner.
	 */
	private boolean hasDays;
	private boolean hasSchedule;
	private boolean hasSMS;
	private boolean hasPush;
	private boolean hasInApp;
	private boolean hasEmail;


	public boolean isHasSchedule() {
		return hasSchedule;
	}

	public void setHasSchedule(boolean hasSchedule) {
		this.hasSchedule = hasSchedule;
	}

	public boolean isHasSMS() {
		return hasSMS;
	}

	public void setHasSMS(boolean hasSMS) {
		this.hasSMS = hasSMS;
	}

	public boolean isHasPush() {
		return hasPush;
	}

	public void setHasPush(boolean hasPush) {
		this.hasPush = hasPush;
	}

	public boolean isSms() {
		return sms;
	}

	public void setSms(boolean sms) {
		this.sms = sms;
	}

	public boolean isHasInApp() {
		return hasInApp;
	}

	public void setHasInApp(boolean hasInApp) {
		this.hasInApp = hasInApp;
	}

	public boolean isPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public boolean isInApp() {
		return inApp;
	}

	public void setInApp(boolean inApp) {
		this.inApp = inApp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getHasTime() {
		return hasTime;
	}

	public void setHasTime(String hasTime) {
		this.hasTime = hasTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isHasDays() {
		return hasDays;
	}

	public void setHasDays(boolean hasDays) {
		this.hasDays = hasDays;
	}

	public boolean isHasEmail() {
		return hasEmail;
	}

	public void setHasEmail(boolean hasEmail) {
		this.hasEmail = hasEmail;
	}

	public boolean isEmail() {
		return email;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}
}
