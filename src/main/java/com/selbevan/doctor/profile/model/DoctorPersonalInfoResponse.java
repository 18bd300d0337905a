package com.selbevan.doctor.profile.model;

/**
 * The server's answer with the provider's profile under "message".
 */
public class DoctorPersonalInfoResponse {

    /**
     * Null when the answer has no message key.
     */
    private PersonalInfoModel message;

    public PersonalInfoModel getMessage() {
        return message;
    }
}
