package com.selbevan.doctor.dashboard.model;

/**
 * The server's answer with the user's alert-view preferences.
 */
public class AlertViewGetResponse {

    /**
     * Read from the answer's "message" key, since the field carries that name.
     */
    private AlertInfo message;

    public AlertInfo getMessage() {
        return message;
    }

    public void setMessage(AlertInfo message) {
        this.message = message;
    }
}
