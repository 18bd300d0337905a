/*
 * Holds the signed-in user's account details, display settings and feature flags as plain fields
 * filled by Gson, with setters only for the values the app changes after login. Modules arrive as
 * a list, and the keyed map starts out null. CoreContainerActivity.getModuleInfo builds that map
 * from the list and then saves the user again through UserPreference. Module checks and module
 * titles read only the map, so until it is built every module counts as off and has no title.
 */
package com.prineVio.ichframework.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gson model for the signed-in user, as the login answer sends it under "user" plus what the
 * login screen adds (session token, brand, modules by key, saved password). Stored whole by
 * UserPreference.
 */
public class UserModel {

    private String id;
    private String username;
    private String password;
    private String fullName;
    private String imageURL;
    private String careGiverImageUrl;
    private String patientName;
    /**
     * When true, the drawer shows patientName instead of fullName as the signed-in name, after a
     * change of user.
     */
    private boolean viewingPatient;
    private String accountId;
    private String applicationPractice;
    private String glucoseUnit;
    private String unitPreference;
    private boolean restrictedUser;
    private boolean hideCareGiving;
    private boolean showCCMDashboard;
    private boolean showMonitoringDashboard;
    private boolean showSymptomDisclaimer;
    private boolean showProviderTermsOfServiceDisclaimer;
    private boolean requirePasswordChange;
    private boolean passwordExpired;
    private boolean recordCall;
    private String sessionToken;
    private String brandLink;
    private String brandUrl;
    private Disclaimers disclaimers;
    /**
     * The module list as received, from which the keyed map is built; if two entries share a key,
     * the later one replaces the earlier one in the map.
     */
    private ArrayList<Modules> modules;
    /**
     * Stays null until setModulesHashMap is called; a user loaded before getModuleInfo has run has
     * no keyed modules.
     */
    private HashMap<String, Modules> modulesHashMap;

    /**
     * True when the module list of the login answer held this key (e.g. "inbox", "video").
     */
    public boolean isModuleEnabled(String key) {
        // With no map yet, this returns false instead of throwing. For example, a user whose list
        // holds "inbox" still gets false for "inbox" until the map is built.
        return modulesHashMap != null && modulesHashMap.containsKey(key);
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getCareGiverImageUrl() {
        return careGiverImageUrl;
    }

    public String getPatientName() {
        return patientName;
    }

    public boolean isViewingPatient() {
        return viewingPatient;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getApplicationPractice() {
        return applicationPractice;
    }

    public String getGlucoseUnit() {
        return glucoseUnit;
    }

    public String getUnitPreference() {
        return unitPreference;
    }

    public boolean isRestrictedUser() {
        return restrictedUser;
    }

    public boolean isHideCareGiving() {
        return hideCareGiving;
    }

    public boolean isShowCCMDashboard() {
        return showCCMDashboard;
    }

    public boolean isShowMonitoringDashboard() {
        return showMonitoringDashboard;
    }

    public boolean isShowSymptomDisclaimer() {
        return showSymptomDisclaimer;
    }

    public void setShowSymptomDisclaimer(boolean showSymptomDisclaimer) {
        this.showSymptomDisclaimer = showSymptomDisclaimer;
    }

    public boolean isShowProviderTermsOfServiceDisclaimer() {
        return showProviderTermsOfServiceDisclaimer;
    }

    public void setShowProviderTermsOfServiceDisclaimer(boolean showProviderTermsOfServiceDisclaimer) {
        this.showProviderTermsOfServiceDisclaimer = showProviderTermsOfServiceDisclaimer;
    }

    public boolean isRequirePasswordChange() {
        return requirePasswordChange;
    }

    public void setRequirePasswordChange(boolean requirePasswordChange) {
        this.requirePasswordChange = requirePasswordChange;
    }

    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public void setRecordCall(boolean recordCall) {
        this.recordCall = recordCall;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }

    public ArrayList<Modules> getModules() {
        return modules;
    }

    /**
     * Returns the stored map itself, so ModuleContainer.getModuleTitle reads the live entries and
     * gets a null title for a key that is not present.
     */
    public HashMap<String, Modules> getModulesHashMap() {
        return modulesHashMap;
    }

    /**
     * Replaces the whole map at once; getModuleInfo calls UserPreference.setUserData right after
     * this so that later reads of the stored user see the new map.
     */
    public void setModulesHashMap(HashMap<String, Modules> modulesHashMap) {
        this.modulesHashMap = modulesHashMap;
    }
}
