/*
 * Fixed screen names for analytics, with spaces and capitals as shown;
 * FireBaseAnalyticsHelper.setScreenView takes such a name and logs it as screen_view.
 */
package com.prineVio.ichframework.Utills.firebase;

/**
 * Screen names reported to analytics when the container opens a module.
 */
public final class FireBaseConstants {

    /**
     * A renamed value changes what gets recorded from then on.
     */
    public static final String SCREEN_DASHBOARD = "Dashboard";
    public static final String SCREEN_TASKMANAGER = "Task Manager";
    public static final String SCREEN_ALERTS = "Alerts";
    public static final String SCREEN_PATIENT_MANAGEMENT = "Patient Management";
    public static final String SCREEN_MY_PROFILE = "My Profile";
    public static final String SCREEN_REPORTS = "Reports";
    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_SUPPORT = "Support";
    public static final String SCREEN_MESSAGING = "Messaging";
    public static final String SCREEN_CONTACTS = "Contacts";
    public static final String SCREEN_COMMUNITY = "Community";
    public static final String SCREEN_RESOURCES = "Resources";
    public static final String SCREEN_PATIENT_SUMMARY = "Patient Summary";

    /**
     * Only constants, so nothing may create an instance.
     */
    private FireBaseConstants() {
    }
}
