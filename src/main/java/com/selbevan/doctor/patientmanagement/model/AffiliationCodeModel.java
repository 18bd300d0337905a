package com.selbevan.doctor.patientmanagement.model;

/**
 * One affiliation code a patient may be invited with, as the affiliation code route lists it.
 */
public class AffiliationCodeModel {

    /**
     * No setters; if the answer is parsed by field name, renaming the field drops its value.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
