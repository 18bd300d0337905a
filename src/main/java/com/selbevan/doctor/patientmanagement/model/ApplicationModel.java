package com.selbevan.doctor.patientmanagement.model;

/**
 * One patient application a patient may be invited to, as the application route lists it.
 */
public class ApplicationModel {

    /**
     * No setters; if the answer is parsed by field name, renaming the field drops its value.
     */
    private String name;

    public String getName() {
        return name;
    }
}
