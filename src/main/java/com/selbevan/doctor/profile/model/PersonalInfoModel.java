package com.selbevan.doctor.profile.model;

/**
 * The provider's profile as the server sends it: name, suffix, sex, speciality, NPI and the
 * contact details.
 */
public class PersonalInfoModel {

    private String firstName;
    private String lastName;
    private String middleInitial;
    private String nickname;
    private String suffix;
    private String sex;
    private String speciality;
    /**
     * Every field is text; any key the answer omits leaves its field null.
     */
    private String npi;
    private String email;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleInitial() {
        return middleInitial;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSuffix() {
        return suffix;
    }

    /** "Male", "Female" or empty when not given. */
    public String getSex() {
        return sex;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getNpi() {
        return npi;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
