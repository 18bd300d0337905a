/*
 * Serializable record of one history row: a sort date and a label as strings, plus billable and
 * non-billable minute counts, each with a plain getter and setter. The history list adapter shows
 * the label, both counts and their sum.
 */
package com.selbevan.doctor.timetracker.model;

import java.io.Serializable;

public class BillableHistoryModel implements Serializable {
    private String sortDate;
    private String label;
    private int billable;
    private int nonBillable;

    public String getSortDate() {
        return sortDate;
    }

    public void setSortDate(String sortDate) {
        this.sortDate = sortDate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getBillable() {
        return billable;
    }

    public void setBillable(int billable) {
        this.billable = billable;
    }

    public int getNonBillable() {
        return nonBillable;
    }

    public void setNonBillable(int nonBillable) {
        this.nonBillable = nonBillable;
    }
}
