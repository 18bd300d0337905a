/*
 * Holds one patient row of values: a flag, three int counts, a colour string for the billable
 * count and six yes/no step markers. Every field has a getter, but only the flag has a setter and
 * there is no constructor taking values, so the flag is the only value that code can change
 * through this class's own methods.
 */
package com.selbevan.doctor.dashboard.model;

/**
 * A patient row of the CCM dashboard for one month: the minutes spent (billable, non-billable and
 * total), the star flag, and which care steps are done.
 */
public class CCMPatientModel {

    private String patientId;
    private String patientName;
    private boolean patientFlagged;
    private int billable;
    private String billableColor;
    private int nonbillable;
    private int total;
    /**
     * These six fields are boxed, so their getters return null while a value was never set and
     * callers that unbox them must check first; the int counts read 0 instead.
     */
    private Boolean billingConfirmed;
    private Boolean medReco;
    private Boolean referral;
    private Boolean phoneCall;
    private Boolean carePlan;
    private Boolean education;

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public boolean getPatientFlagged() {
        return patientFlagged;
    }

    public void setPatientFlagged(boolean patientFlagged) {
        this.patientFlagged = patientFlagged;
    }

    public int getBillable() {
        return billable;
    }

    public String getBillableColor() {
        return billableColor;
    }

    public int getNonbillable() {
        return nonbillable;
    }

    public int getTotal() {
        return total;
    }

    public Boolean getBillingConfirmed() {
        return billingConfirmed;
    }

    public Boolean getMedReco() {
        return medReco;
    }

    public Boolean getReferral() {
        return referral;
    }

    public Boolean getPhoneCall() {
        return phoneCall;
    }

    public Boolean getCarePlan() {
        return carePlan;
    }

    public Boolean getEducation() {
        return education;
    }
}
