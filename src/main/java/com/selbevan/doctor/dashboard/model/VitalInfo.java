package com.selbevan.doctor.dashboard.model;

import java.io.Serializable;

/**
 * A vital that has an alert (such as "Weight" or "BloodPressure_Systolic") and its place in the
 * list of vitals.
 */
public class VitalInfo implements Serializable {

    private String name;
    private int sort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }
}
