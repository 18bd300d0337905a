/*
 * Holds which of three graph groups (vitals, health trackers, labs) are switched on, with Gson
 * mapping each flag to a short JSON key. isAnyOneSelected and totaltGraphsCount both read the same
 * three flags: one answers whether any flag is on, the other counts how many are on.
 */
package com.selbevan.doctor.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GraphModel implements Serializable {
    @SerializedName("vitals")
    private boolean isVitalsSelected;
    @SerializedName("healthTrackers")
    private boolean isHealthTrackersSelected;
    @SerializedName("labs")
    private boolean isLabsSelected;

    public boolean isVitalsSelected() {
        return isVitalsSelected;
    }

    public void setVitalsSelected(boolean vitalsSelected) {
        isVitalsSelected = vitalsSelected;
    }

    public boolean isHealthTrackersSelected() {
        return isHealthTrackersSelected;
    }

    public void setHealthTrackersSelected(boolean healthTrackersSelected) {
        isHealthTrackersSelected = healthTrackersSelected;
    }

    public boolean isLabsSelected() {
        return isLabsSelected;
    }

    public void setLabsSelected(boolean labsSelected) {
        isLabsSelected = labsSelected;
    }

    /**
     * True as soon as one of the three flags is set, checked in the order vitals, health trackers,
     * labs; false only when all three are off.
     */
    public boolean isAnyOneSelected(){
        if(isVitalsSelected){
            return true;
        }else if(isHealthTrackersSelected){
            return true;
        }else if(isLabsSelected){
            return true;
        }
        return false;
    }

    /**
     * Adds one for each flag that is set, so the result is always between 0 and 3; for example,
     * labs and vitals on with trackers off gives 2.
     */
    public int totaltGraphsCount() {
        int count = 0;
        if (isLabsSelected) count++;
        if (isVitalsSelected) count++;
        if (isHealthTrackersSelected) count++;
        return count;
    }
}
