/*
 * Holds the six text fields of an access request, each read and written through a plain getter and
 * setter with no checks. Every field is null until its setter runs, and nothing here validates,
 * trims or joins the values.
 */
package com.selbevan.doctor.login.model;

/**
 * A care provider's request for an account, as the registration form fills it; the phone holds
 * the country's dialling code before the number.
 */
public class AccessRequestModel {

    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String country;
    private String hospital;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The value is kept exactly as passed; nothing here adds the dialling code or checks it.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
}
