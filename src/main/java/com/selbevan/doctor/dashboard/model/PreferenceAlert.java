/*
 * Holds the on/off alert preferences for four alert kinds, with Gson filling them from JSON.
 * isAnyOneSelected reports whether at least one kind is on.
 */
package com.selbevan.doctor.dashboard.model;

import com.google.gson.annotations.SerializedName;

public class PreferenceAlert {
    private boolean healthTracker;
    private boolean inactivity;
    private boolean vital;
    /**
     * Gson reads and writes this field under the JSON key "lab", not "labs".
     */
    @SerializedName("lab")
    private boolean labs;

    public boolean isHealthTracker() {
        return healthTracker;
    }

    public void setHealthTracker(boolean healthTracker) {
        this.healthTracker = healthTracker;
    }

    public boolean isInactivity() {
        return inactivity;
    }

    public void setInactivity(boolean inactivity) {
        this.inactivity = inactivity;
    }

    public boolean isVital() {
        return vital;
    }

    public void setVital(boolean vital) {
        this.vital = vital;
    }

    public boolean isLabs() {
        return labs;
    }

    public void setLabs(boolean labs) {
        this.labs = labs;
    }

    /**
     * True as soon as any of the four flags is set; false only when health tracker, inactivity,
     * vital and labs are all off.
     */
    public boolean isAnyOneSelected(){
        if(healthTracker){
            return true;
        }else if(inactivity){
            return true;
        }else if(vital){
            return true;
        }else if(labs){
            return true;
        }
        return false;
    }
}
