package com.selbevan.doctor.patientmanagement.model;

/**
 * One account the user may create a patient in, as the account route lists it.
 */
public class AccountModel {

    /**
     * No setters; if the answer is parsed by field name, renaming a field drops its value.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
