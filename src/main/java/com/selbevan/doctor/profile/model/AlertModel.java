/*
 * Holds alert counts split into vital, health-tracker and lab parts, with a running total, plus
 * one bucket per severity and an array of vital entries. The add and decrease methods change the
 * vital or health-tracker count together with the total. Removing a vital alert shortens the vital
 * array and lowers both counts by one.
 */
package com.selbevan.doctor.profile.model;

import com.selbevan.doctor.dashboard.model.VitalInfo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public class AlertModel implements Serializable {


    private String severity;
    /**
     * The total field is read and written through getCount and setCount. It rises and falls only
     * through the add and decrease methods, never through setLab.
     */
    private int  total, lab, healthtracker, vital;
    private VitalInfo[] vitalDetail;

    public int getCount() {
        return total;
    }

    public void setCount(int count) {
        this.total = count;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    private SeverityDetail severityDetail;

    public SeverityDetail getSeverityDetail() {
        return severityDetail;
    }

    public void setSeverityDetail(SeverityDetail severityDetail) {
        this.severityDetail = severityDetail;
    }


    public int getHealthtracker() {
        return healthtracker;
    }

    public void setHealthtracker(int healthtracker) {
        this.healthtracker = healthtracker;
    }

    public int getVital() {
        return vital;
    }

    public void setVital(int vital) {
        this.vital = vital;
    }

    public VitalInfo[] getVitalDetail() {
        return vitalDetail;
    }

    /**
     * Sorts the stored array itself, ascending by getSort, and returns that same array, so later
     * getVitalDetail calls also see the sorted order.
     */
    public VitalInfo[] getSortedVitals() {
        if (vitalDetail == null) return null;
        Arrays.sort(vitalDetail, new Comparator<VitalInfo>() {
            @Override
            public int compare(VitalInfo o1, VitalInfo o2) {
                return o1.getSort() - o2.getSort();
            }
        });
        return vitalDetail;
    }

    /**
     * Compares names ignoring case. It returns false when there is no vital array; a null
     * alert_name throws once the array has at least one entry.
     */
    public boolean hasVital(String alert_name) {
        if (vitalDetail == null) return false;
        for (VitalInfo vitalInfo : vitalDetail) {
            if (alert_name.equalsIgnoreCase(vitalInfo.getName())) return true;
        }
        return false;
    }

    public void addVitalCount(int count) {
        vital = vital + count;
        total = total + count;
    }

    public void addHTCount(int count) {
        healthtracker = healthtracker + count;
        total = total + count;
    }

    /**
     * Neither count is checked against the other. If vital drops to zero or below, it is clamped
     * to 0 and the vital array is replaced with an empty one, but total is not clamped. Example:
     * vital 1, total 5, count 2 gives vital 0 and total 3.
     */
    public void decreaseVitalCount(int count) {
        vital = vital - count;
        total = total - count;
        if (vital <= 0) {
            vital = 0;
            VitalInfo[] vitals = new VitalInfo[0];
            setVitalDetail(vitals);
        }
    }

    public void decreaseHTCount(int count) {
        healthtracker = healthtracker - count;
        total = total - count;
    }

    public void setVitalDetail(VitalInfo[] vitalDetail) {
        this.vitalDetail = vitalDetail;
    }

    /**
     * Drops the last element. For example, 3 entries are copied as the first 2. An empty array
     * stays empty, yet the vital count is still lowered by one.
     */
    public void removeVitalAlert() {
        VitalInfo[] vitals = getVitalDetail();
        if (vitals == null) return;
        int newLength = vitals.length - 1;
        if (newLength < 0) newLength = 0;
        VitalInfo[] newArray = new VitalInfo[newLength];
        System.arraycopy(vitals, 0, newArray, 0, newLength);
        setVitalDetail(newArray);
        decreaseVitalCount(1);
    }

    public int getLab() {
        return lab;
    }

    public void setLab(int lab) {
        this.lab = lab;
    }
}
