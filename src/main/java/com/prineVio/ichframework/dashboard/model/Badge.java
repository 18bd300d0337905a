/*
 * Holds the per-module unread counts that Gson reads from the badge answer; @SerializedName maps
 * each field to its JSON key, so the Java name can differ from the key. Every count stays a String
 * and is null when its key is missing; only the video lobby count is turned into a number. Gson
 * fills the fields directly, so no setters are needed.
 */
package com.prineVio.ichframework.dashboard.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the unread counts per module, as the badge answer sends them (e.g. "alerts": "3").
 */
public class Badge {

    /**
     * Each count is the raw string from the answer; callers parse it themselves and must handle
     * null when the key was absent.
     */
    @SerializedName("alerts")
    private String alertsBadge;
    @SerializedName("calendar")
    private String calendarBadge;
    @SerializedName("community")
    private String communityBadge;
    @SerializedName("dashboard")
    private String dashboardBadge;
    @SerializedName("doctordashboard")
    private String doctordashboardBadge;
    @SerializedName("doctorprofile")
    private String doctorprofileBadge;
    @SerializedName("doctorsettings")
    private String doctorsettingsBadge;
    @SerializedName("healthtracker")
    private String healthtrackerdBadge;
    @SerializedName("livehelp")
    private String livehelpBadge;
    @SerializedName("medicalsummary")
    private String medicalsummarydBadge;
    @SerializedName("medications")
    private String medicationsBadge;
    @SerializedName("messages")
    private String messagesBadge;
    @SerializedName("nutrition")
    private String nutritionBadge;
    @SerializedName("patientrecords")
    private String patientrecordsBadge;
    @SerializedName("profile")
    private String profileBadge;
    @SerializedName("resources")
    private String resourcesBadge;
    @SerializedName("scrapbook")
    private String scrapbookBadge;
    @SerializedName("settings")
    private String settingsBadge;
    @SerializedName("vitals")
    private String vitalsBadge;
    /**
     * This key is in camelCase, unlike the others; Gson matches names exactly, so an answer that
     * sent videolobby would leave this field null.
     */
    @SerializedName("videoLobby")
    private String videoLobbyBadge;

    public String getAlertsBadge() {
        return alertsBadge;
    }

    public String getCalendarBadge() {
        return calendarBadge;
    }

    public String getCommunityBadge() {
        return communityBadge;
    }

    public String getDashboardBadge() {
        return dashboardBadge;
    }

    public String getDoctordashboardBadge() {
        return doctordashboardBadge;
    }

    public String getDoctorprofileBadge() {
        return doctorprofileBadge;
    }

    public String getDoctorsettingsBadge() {
        return doctorsettingsBadge;
    }

    public String getHealthtrackerdBadge() {
        return healthtrackerdBadge;
    }

    public String getLivehelpBadge() {
        return livehelpBadge;
    }

    public String getMedicalsummarydBadge() {
        return medicalsummarydBadge;
    }

    public String getMedicationsBadge() {
        return medicationsBadge;
    }

    public String getMessagesBadge() {
        return messagesBadge;
    }

    public String getNutritionBadge() {
        return nutritionBadge;
    }

    public String getPatientrecordsBadge() {
        return patientrecordsBadge;
    }

    public String getProfileBadge() {
        return profileBadge;
    }

    public String getResourcesBadge() {
        return resourcesBadge;
    }

    public String getScrapbookBadge() {
        return scrapbookBadge;
    }

    public String getSettingsBadge() {
        return settingsBadge;
    }

    public String getVitalsBadge() {
        return vitalsBadge;
    }

    /**
     * The video lobby count as a number; 0 when none was sent.
     */
    public int getVideoLobbyBadgeInt() {
        // Null or "" gives 0, and "5" gives 5. Any other text, such as " 5", "3.0" or a number
        // past the int range, makes Integer.parseInt throw a NumberFormatException to the caller.
        return videoLobbyBadge == null || videoLobbyBadge.isEmpty() ? 0 : Integer.parseInt(videoLobbyBadge);
    }
}
