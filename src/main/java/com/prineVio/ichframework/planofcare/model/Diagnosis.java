package com.prineVio.ichframework.planofcare.model;

/**
 * A diagnosis (problem) of a patient's plan of care, or one of its goals; its children are goals
 * or tasks.
 */
public class Diagnosis extends Base {

    /**
     * Fixed at construction; every other node reports false through Base.
     */
    private final boolean patientAdded;

    public Diagnosis(String title, boolean patientAdded) {
        this.titleNode = title;
        this.patientAdded = patientAdded;
    }

    @Override
    public boolean isPatientAddedPlanOfCare() {
        return patientAdded;
    }
}
