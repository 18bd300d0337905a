package com.selbevan.doctor.TransitionalBilling.model;

/**
 * A patient's discharge: its id (which names its events) and date.
 */
public class DischargeInfoModel {

    private String id;
    /**
     * Kept as text; nothing here parses or checks the date's format.
     */
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
