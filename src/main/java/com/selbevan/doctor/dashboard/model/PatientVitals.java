/*
 * Holds one latest VitalInfo reading for each of six vital types of a patient, with a getter and
 * setter per type and no logic.
 */
package com.selbevan.doctor.dashboard.model;

public class PatientVitals {
    /**
     * Any of these may be null when no reading of that type was set.
     */
    private VitalInfo weight, bloodPressure, heartRate, temperature, bloodSugar, oxygen;

    public VitalInfo getWeight() {
        return weight;
    }

    public void setWeight(VitalInfo weight) {
        this.weight = weight;
    }

    public VitalInfo getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(VitalInfo bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public VitalInfo getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(VitalInfo heartRate) {
        this.heartRate = heartRate;
    }

    public VitalInfo getTemperature() {
        return temperature;
    }

    public void setTemperature(VitalInfo temperature) {
        this.temperature = temperature;
    }

    public VitalInfo getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(VitalInfo bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public VitalInfo getOxygen() {
        return oxygen;
    }

    public void setOxygen(VitalInfo oxygen) {
        this.oxygen = oxygen;
    }
}
