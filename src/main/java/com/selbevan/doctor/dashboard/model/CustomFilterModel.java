/*
 * Carries the user's column choices to and from the server as JSON. Gson binds each key named in
 * @SerializedName to the boolean field under it, and the nested graphs object becomes a
 * GraphModel. Any flag the JSON leaves out stays false, and graphs stays null when that key is
 * absent.
 */
package com.selbevan.doctor.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The columns the user shows on the monitoring dashboard (saved on the server), each a flag,
 * with the graph columns in {@link GraphModel}.
 */
public class CustomFilterModel implements Serializable {

    /**
     * Bound to the JSON key "all", so the Java field names play no part in the wire format.
     */
    @SerializedName("all")
    private boolean isAllSelect;
    @SerializedName("patientName")
    private boolean isPatientNameSelect;
    @SerializedName("providerName")
    private boolean isDoctorName;
    @SerializedName("age")
    private boolean isAgeSelect;
    @SerializedName("sex")
    private boolean isSexSelect;
    @SerializedName("messages")
    private boolean isMailSelect;
    @SerializedName("alerts")
    private boolean isAlertsSelect;
    @SerializedName("discharge")
    private boolean isDischarge;
    @SerializedName("readmitRisk")
    private boolean isReadmitRisk;
    /**
     * The key is "upcomingVisit" even though the field and its accessors are spelled
     * isUpcomingVist; renaming the field alone leaves the JSON unchanged.
     */
    @SerializedName("upcomingVisit")
    private boolean isUpcomingVist;
    /**
     * The "tasks" key feeds the care-plan flag, which the seven-flag constructor sets from its
     * tasks argument.
     */
    @SerializedName("tasks")
    private boolean isCarePlanSelected;
    /**
     * Nested object holding the graph columns; it is null unless the JSON carries it or setGraphs
     * is called.
     */
    @SerializedName("graphs")
    private GraphModel graphs;

    /**
     * Leaves every flag false and graphs null, which is the state Gson fills in from the JSON.
     */
    public CustomFilterModel() {
    }

    /**
     * The basic columns, each on or off: all, patient name, provider name, age, messages, alerts
     * and tasks.
     */
    public CustomFilterModel(boolean all, boolean patientName, boolean doctorName, boolean age, boolean mail,
                             boolean alerts, boolean tasks) {
        // Sex, discharge, readmitRisk and upcomingVisit are not parameters, so they stay false
        // here, and graphs stays null.
        this.isAllSelect = all;
        this.isPatientNameSelect = patientName;
        this.isDoctorName = doctorName;
        this.isAgeSelect = age;
        this.isMailSelect = mail;
        this.isAlertsSelect = alerts;
        this.isCarePlanSelected = tasks;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setIsAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
    }

    /**
     * Has no setter, so this flag is set only by the seven-flag constructor or from the JSON.
     */
    public boolean ispatientNameSelect() {
        return isPatientNameSelect;
    }

    public boolean isDoctorName() {
        return isDoctorName;
    }

    public void setIsDoctorName(boolean doctorName) {
        isDoctorName = doctorName;
    }

    public boolean isAgeSelect() {
        return isAgeSelect;
    }

    public void setIsAgeSelect(boolean ageSelect) {
        isAgeSelect = ageSelect;
    }

    /**
     * Has no setter and no constructor argument, so it comes only from the server's JSON.
     */
    public boolean isSexSelect() {
        return isSexSelect;
    }

    public boolean isMailSelect() {
        return isMailSelect;
    }

    public void setIsMailSelect(boolean mailSelect) {
        isMailSelect = mailSelect;
    }

    public boolean isAlertsSelect() {
        return isAlertsSelect;
    }

    public void setIsAlertsSelect(boolean alertsSelect) {
        isAlertsSelect = alertsSelect;
    }

    public boolean isDischarge() {
        return isDischarge;
    }

    public void setIsDischarge(boolean discharge) {
        isDischarge = discharge;
    }

    public boolean isReadmitRisk() {
        return isReadmitRisk;
    }

    public void setIsReadmitRisk(boolean readmitRisk) {
        isReadmitRisk = readmitRisk;
    }

    public boolean isUpcomingVist() {
        return isUpcomingVist;
    }

    public void setIsUpcomingVist(boolean upcomingVisit) {
        isUpcomingVist = upcomingVisit;
    }

    public boolean isCarePlanSelected() {
        return isCarePlanSelected;
    }

    public void setCarePlanSelected(boolean carePlanSelected) {
        isCarePlanSelected = carePlanSelected;
    }

    public GraphModel getGraphs() {
        return graphs;
    }

    public void setGraphs(GraphModel graphs) {
        this.graphs = graphs;
    }
}
